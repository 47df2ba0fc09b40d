/*
 * Holds one barcode scan outcome: the decoded text, the format name, the result type, locator
 * points, extra data, a label and timing data. Every field is public and is set by plain setters
 * that do no checks. index, timestamp, duration and mode start at -1, and that value stays until a
 * setter is called, so -1 marks a field that was never assigned.
 */
package unnamed;

final public class ScanResult {
    public String text;
    public String format;
    /**
     * Starts at 0 until setResultType is called.
     */
    public int resultType;
    public int index = -1;          //结果索引
    public long timestamp = -1;     //结果时间戳
    public long duration = -1;      //解析耗时
    public String extra;           //扩展信息
    /**
     * Starts false until setSuccess(true) is called.
     */
    public boolean success;
    public int mode = -1;
    public String label;
    /**
     * 返回定位点的坐标
     */
    public int[] points;

    /**
     * @hide
     */
    @Deprecated
    public void setPoints(int[] points) {
        // Stores the caller's array reference, so later changes to that array show up through
        // getPoints.
        this.points = points;
    }

    /**
     * @hide
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @hide
     */
    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    /**
     * @hide
     */
    public void setFormat(String format) {
        this.format = format;
    }


    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @hide
     */
    @Deprecated
    public int[] getPoints() {
        // Returns the same array that was stored, not a copy.
        return points;
    }

    public int getIndex() {
        return index;
    }

    /**
     * 返回barcode解析匹配内容的类型
     */
    public int getResultType() {
        return resultType;
    }

    /**
     * 返回条码的名称
     */
    public String getFormat() {
        return format;
    }

    /**
     * 返回解析条码(图像)内容的耗时
     */
    public long getDuration() {
        return duration;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * @hide
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * @hide
     */
    public void setIndex(int index) {
        this.index = index;
    }


    /**
     * 返回barcode解析匹配的内容
     */
    public String getText() {
        return text;
    }

    /**
     * 返回扩展数据
     */
    public String getExtra() {
        return extra;
    }

    /**
     * 获取标签
     */
    public String getLabel() {
        return label;
    }

    /**
     * @hide
     */
    public int getMode() {
        return mode;
    }

    /**
     * @hide
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * @hide
     */
    public void setLabel(String label) {
        this.label = label;
    }
    /**
     * @hide
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }
    /**
     * @hide
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    /**
     * @hide
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
