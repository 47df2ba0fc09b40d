/*
 * Holds one region record for a club as a mutable serializable bean: a name, price, minPrice,
 * freeTime, cardPrice, a table count, and operator and created/updated time fields. The
 * constructor takes every field by position and stores it unchanged, and each field has a getter
 * and a setter. toString renders all of them. TableInfo carries one of these in its regionInfo
 * field.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class TableRegionInfo implements Serializable {

    /**
     * Serialization stream version; changing it breaks deserialization of data written with the
     * old value.
     */
    public static final long serialVersionUID = 1;

    public int id;
    public int clubId;
    public String name;
    public float price;
    public float minPrice;
    public int freeTime;
    public String cardPrice;
    /**
     * A stored number, not a derived one; nothing here recounts tables or updates it when tables
     * change.
     */
    public int tableCount;
    public int operator;
    public int createdTime;
    public int updatedTime;


    /**
     * Order matters here. price and minPrice are both float, and freeTime, tableCount, operator
     * and the two time values are all int, so a swapped pair compiles without any warning.
     */
    public TableRegionInfo(int id, int clubId, String name, float price, float minPrice, int freeTime, String cardPrice, int tableCount, int operator, int createdTime, int updatedTime) {
        this.id = id;
        this.clubId = clubId;
        this.name = name;
        this.price = price;
        this.minPrice = minPrice;
        this.freeTime = freeTime;
        this.cardPrice = cardPrice;
        this.tableCount = tableCount;
        this.operator = operator;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
    }

    /**
     * Getters return fields directly and apply no defaults.
     */
    public int getId() {
        return id;
    }

    public int getClubId() {
        return clubId;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public String getCardPrice() {
        return cardPrice;
    }

    public int getTableCount() {
        return tableCount;
    }

    public int getOperator() {
        return operator;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public int getUpdatedTime() {
        return updatedTime;
    }


    // setter
    public void setId(int id) {
        // Setters assign without validation; for example, setMinPrice does not compare the new
        // value with price.
        this.id = id;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public void setCardPrice(String cardPrice) {
        this.cardPrice = cardPrice;
    }

    public void setTableCount(int tableCount) {
        this.tableCount = tableCount;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    @Override
    public String toString() {
        // Strings are single-quoted, a null name or cardPrice prints as null, and floats use
        // Java's default formatting.
        return "TableRegionInfo{" +
                "id=" + id +
                ", clubId=" + clubId +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", minPrice=" + minPrice +
                ", freeTime=" + freeTime +
                ", cardPrice='" + cardPrice + '\'' +
                ", tableCount=" + tableCount +
                ", operator=" + operator +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                '}';
    }

    /**
     * Static accessor for the serialization constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
