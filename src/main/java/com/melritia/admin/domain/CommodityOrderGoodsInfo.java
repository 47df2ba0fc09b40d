/*
 * Holds one goods line inside a commodity order's data, as listed in the goods of
 * CommodityOrderInfo.CommodityOrderDataInfo: ids, title, picture, quantity, unit price, amount,
 * total price, and distribution flag and value. It has the same fields and accessors as
 * CommodityComingGoodsInfo; only the order of constructor arguments and of toString output
 * differs, with title and picture second and third here. Nothing computes totalPrice or amount
 * from num and price; each is stored as given.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * commodity_order_data商品信息
 */
public class CommodityOrderGoodsInfo implements Serializable {
    /**
     * Fixed at 1 so serialized lines keep loading after fields change; altering it makes earlier
     * bytes fail to deserialize.
     */
    public static final long serialVersionUID = 1L;
    public int id;
    public String title;
    public String picture;
    public int num;
    public float price;
    public float amount;
    public float totalPrice;
    public boolean isDistribute;
    public int commodityId;
    public float distributionValue;

    /**
     * Same-typed neighbours such as price, amount and totalPrice can be swapped without a compile
     * error, so calls must follow this exact order, which differs from CommodityComingGoodsInfo's
     * constructor.
     */
    public CommodityOrderGoodsInfo(int id, String title, String picture, int num, float price, float amount, float totalPrice, boolean isDistribute, int commodityId, float distributionValue) {
        this.id = id;
        this.title = title;
        this.picture = picture;
        this.num = num;
        this.price = price;
        this.amount = amount;
        this.totalPrice = totalPrice;
        this.isDistribute = isDistribute;
        this.commodityId = commodityId;
        this.distributionValue = distributionValue;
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
     * With setDistribute this forms the JavaBeans boolean property distribute, while the public
     * field is named isDistribute.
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
        // Fields print in declaration order; Strings are single-quoted, so a null picture shows as
        // picture='null', and floats use Float.toString, so 3.0f prints as 3.0.
        return "CommodityOrderGoodsInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", picture='" + picture + '\'' +
                ", num=" + num +
                ", price=" + price +
                ", amount=" + amount +
                ", totalPrice=" + totalPrice +
                ", isDistribute=" + isDistribute +
                ", commodityId=" + commodityId +
                ", distributionValue=" + distributionValue +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
