/*
 * Holds one inventory entry of a commodity in serializable form: its own id, the club and
 * commodity ids it is tied to, a title, a stock count, a price and a VIP price, plus created and
 * updated times. CommodityInfo keeps a list of these in inventoryList. Fields are public and the
 * accessors copy values in and out with no checks.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * commodity_inventory
 */
public class CommodityInventoryInfo implements Serializable {
    public static final long serialVersionUID = 1L;
    public int id;
    public int clubId;
    /**
     * A plain int; nothing here links it to a CommodityInfo object, so matching it with the owning
     * commodity's id is up to the code that builds the entry.
     */
    public int commodityId;
    public String title;
    public int inventory;
    public float price;
    /**
     * price and vipPrice are set separately, and neither is derived from the other.
     */
    public float vipPrice;
    public int createdTime;
    public int updatedTime;

    /**
     * With no no-argument constructor, every instance needs all nine values at creation, passed in
     * field order; adjacent ints like id, clubId and commodityId can be swapped without a compile
     * error.
     */
    public CommodityInventoryInfo(int id, int clubId, int commodityId, String title, int inventory, float price, float vipPrice, int createdTime, int updatedTime) {
        this.id = id;
        this.clubId = clubId;
        this.commodityId = commodityId;
        this.title = title;
        this.inventory = inventory;
        this.price = price;
        this.vipPrice = vipPrice;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
    }

    public int getClubId() {
        return clubId;
    }

    public int getCommodityId() {
        return commodityId;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public int getId() {
        return id;
    }

    public int getInventory() {
        return inventory;
    }

    public float getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdatedTime() {
        return updatedTime;
    }

    public float getVipPrice() {
        return vipPrice;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setVipPrice(float vipPrice) {
        this.vipPrice = vipPrice;
    }


    @Override
    public String toString() {
        // title is the only value printed in single quotes, so a null title shows as title='null';
        // the other eight fields are numbers.
        return "CommodityInventoryInfo{" +
                "id=" + id +
                ", clubId=" + clubId +
                ", commodityId=" + commodityId +
                ", title='" + title + '\'' +
                ", inventory=" + inventory +
                ", price=" + price +
                ", vipPrice=" + vipPrice +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
