/*
 * Holds one goods line of an incoming commodity order as a serializable value object: quantity,
 * unit price, amount, total price, distribution flag and value, the commodity id it points to, and
 * a title and picture for display. All fields are public and mutable, and the getters and setters
 * read and write them directly with no checks. Nothing here derives totalPrice or amount from num
 * and price. It has the same fields as CommodityOrderGoodsInfo, but its constructor takes title
 * and picture last.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * commodity_order_data商品信息
 */
public class CommodityComingGoodsInfo implements Serializable {
    /**
     * Fixed at 1 so bytes serialized earlier still deserialize after fields are added or removed;
     * changing the value makes those earlier bytes fail to load with an InvalidClassException.
     */
    public static final long serialVersionUID = 1L;
    public int id;
    public int num;
    public float price;
    public float amount;
    public float totalPrice;
    public boolean isDistribute;
    public int commodityId;
    public float distributionValue;
    public String title;//商品标题
    public String picture;//商品图片

    /**
     * Arguments follow field order with title and picture last, unlike CommodityOrderGoodsInfo
     * where they come second and third, so a call copied between the two must be reordered;
     * Strings are stored as given, null included.
     */
    public CommodityComingGoodsInfo(int id, int num, float price, float amount, float totalPrice, boolean isDistribute, int commodityId, float distributionValue, String title, String picture) {
        this.id = id;
        this.num = num;
        this.price = price;
        this.amount = amount;
        this.totalPrice = totalPrice;
        this.isDistribute = isDistribute;
        this.commodityId = commodityId;
        this.distributionValue = distributionValue;
        this.title = title;
        this.picture = picture;
    }

    public float getAmount() {
        return amount;
    }

    public int getCommodityId() {
        return commodityId;
    }

    public float getDistributionValue() {
        return distributionValue;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public String getPicture() {
        return picture;
    }

    public float getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    /**
     * Under JavaBeans naming this getter and setDistribute expose a boolean property called
     * distribute, while the public field keeps the name isDistribute.
     */
    public boolean isDistribute() {
        return isDistribute;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public void setDistribute(boolean distribute) {
        isDistribute = distribute;
    }

    public void setDistributionValue(float distributionValue) {
        this.distributionValue = distributionValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null title prints as title='null';
        // floats use Float.toString, so a price of 12.5f prints as price=12.5.
        return "CommodityComingGoodsInfo{" +
                "id=" + id +
                ", num=" + num +
                ", price=" + price +
                ", amount=" + amount +
                ", totalPrice=" + totalPrice +
                ", isDistribute=" + isDistribute +
                ", commodityId=" + commodityId +
                ", distributionValue=" + distributionValue +
                ", title='" + title + '\'' +
                ", picture='" + picture + '\'' +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
