/*
 * Holds a club id, a table id, a user id, a table title, an int length and a float cost as a
 * mutable serializable bean. The constructor, the getters, the setters and toString each cover all
 * six fields.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class TableRelationInfo implements Serializable {

    public static final long serialVersionUID = 1;

    public int clubId;
    public int tableId;
    public int userId;
    public String tableTitle;
    /**
     * length and cost are both stored as given; cost is not computed from length or from any price
     * in this class.
     */
    public int length;
    public float cost;

    /**
     * Parameters follow field order; tableId and userId are adjacent ints, so swapping them still
     * compiles.
     */
    public TableRelationInfo(int clubId, int tableId, int userId, String tableTitle, int length, float cost) {
        this.clubId = clubId;
        this.tableId = tableId;
        this.userId = userId;
        this.tableTitle = tableTitle;
        this.length = length;
        this.cost = cost;
    }

    /**
     * Accessors appear in alphabetical order, not field order; each one only reads or assigns.
     */
    public int getClubId() {
        return clubId;
    }

    public float getCost() {
        return cost;
    }

    public int getLength() {
        return length;
    }

    public int getTableId() {
        return tableId;
    }

    public String getTableTitle() {
        return tableTitle;
    }

    public int getUserId() {
        return userId;
    }


    // setter
    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setTableTitle(String tableTitle) {
        this.tableTitle = tableTitle;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // tableTitle is single-quoted and prints as null when unset.
        return "TableRelationInfo{" +
                "clubId=" + clubId +
                ", tableId=" + tableId +
                ", userId=" + userId +
                ", tableTitle='" + tableTitle + '\'' +
                ", length=" + length +
                ", cost=" + cost +
                '}';
    }

    /**
     * Static accessor for the serialization constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
