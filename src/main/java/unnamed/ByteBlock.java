// One row of bytes for FrameBuffer, readable back with each byte repeated `scale` times.
package unnamed;

public final class ByteBlock {

    public final byte[] row;

    public ByteBlock(int width) {
        this.row = new byte[width];
    }

    /**
     * x must lie between 0 and width - 1, or the array access throws.
     */
    public void set(int x, byte value) {
        row[x] = value;
    }

    /**
     * Each source byte is copied scale times in a row: row {1, 2} at scale 3 gives {1, 1, 1, 2, 2,
     * 2}. Scale 0 gives an empty array.
     */
    public byte[] getScaledRow(int scale) {
        byte[] output = new byte[row.length * scale];
        for (int i = 0; i < output.length; i++) {
            output[i] = row[i / scale];
        }
        return output;
    }

}
