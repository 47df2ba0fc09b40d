/*
 * Stores one code record tied to a table and a club, with its `code` and `url` strings, the
 * `operator`, and created and updated times, as a serializable object. All values pass through the
 * constructor or setters unchanged, and nothing here generates the code or URL or checks that they
 * match the table.
 */
package com.melritia.admin.domain;

public class TableCodeInfo  implements java.io.Serializable {
    public static final long serialVersionUID = 1L;
    public int id;
    /**
     * `code` and `url` are independent strings, and setting one never updates the other.
     */
    public String code;
    public String url;
    public int clubId;
    public int tableId;
    public int operator;
    public int createdTime;
    public int updatedTime;
    /**
     * The six int parameters sit in field order. Swapping `clubId` with `tableId`, or
     * `createdTime` with `updatedTime`, compiles silently and stores the wrong values.
     */
    public TableCodeInfo(int id, String code, String url, int clubId, int tableId, int operator, int createdTime, int updatedTime) {
        this.id = id;
        this.code = code;
        this.url = url;
        this.clubId = clubId;
        this.tableId = tableId;
        this.operator = operator;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
    }

    public int getClubId() {
        return clubId;
    }

    public String getCode() {
        return code;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public int getId() {
        return id;
    }

    public int getOperator() {
        return operator;
    }

    public int getTableId() {
        return tableId;
    }

    /**
     * `updatedTime` is never changed automatically by the setters; callers must set it themselves
     * when they modify the record.
     */
    public int getUpdatedTime() {
        return updatedTime;
    }

    public String getUrl() {
        return url;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    @Override
    public String toString() {
        // `code` and `url` are quoted, so a null url prints as `url='null'`, while the int fields
        // print unquoted.
        return "TableCodeInfo{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", url='" + url + '\'' +
                ", clubId=" + clubId +
                ", tableId=" + tableId +
                ", operator=" + operator +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                '}';
    }

    /**
     * Static accessor that always returns the class's serialization constant of 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
