/*
 * Pairs a card category id with a custom price as a plain serializable value. Both fields are
 * public and are also exposed through getters and setters, with no checks on either.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class CardPriceInfo implements Serializable {


    public static final long serialVersionUID = 1L;

    /**
    * 卡项分类id
    */
    public int categoryId;
    
    /**
    * 自定义价格
    */
    public float price;

    public CardPriceInfo(int categoryId, float price) {
        this.categoryId = categoryId;
        this.price = price;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public float getPrice() {
        return price;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setPrice(float price) {
        this.price = price;
    }


    /**
     * Produces text such as CardPriceInfo{categoryId=3, price=20.0}, since Java prints a float
     * like 20f as 20.0.
     */
    @Override
    public String toString() {
        return "CardPriceInfo{" +
                "categoryId=" + categoryId +
                ", price=" + price +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
