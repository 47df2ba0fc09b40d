/*
 * Describes one bookable check-in time slot: its id, club id, a base price, a list of per-category
 * card prices, a valid-time value, the operator and two timestamps. The card price list ties the
 * slot to CardPriceInfo entries by category id. CheckInApplyInfo holds one slot of this type per
 * booking. Every value is stored as given, and nothing relates price to the entries in cardPrice.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
* @description 签到时间段信息
*/
public class CheckInSlotInfo implements Serializable {

    public static final long serialVersionUID = 1L;
    
    public int id;
    
    public int clubId;
    
    /**
    * 所需费用
    */
    public float price;
    
    /**
    * 可用卡项及其价格
    */
    public ArrayList<CardPriceInfo> cardPrice = new ArrayList<CardPriceInfo>();
    
    /**
    * 可约时间
    */
    public int validTime;
    
    /**
    * 操作人id
    */
    public int operator;
    
    /**
    * 修改时间
    */
    public int updatedTime;
    
    /**
    * 创建时间
    */
    public int createdTime;

    /**
     * This order puts updatedTime before createdTime, the reverse of CategoryInfo. Both are ints
     * next to operator, so a swapped pair compiles unnoticed.
     */
    public CheckInSlotInfo(int id, int clubId, float price, ArrayList<CardPriceInfo> cardPrice, int validTime,
            int operator, int updatedTime, int createdTime) {
        this.id = id;
        this.clubId = clubId;
        this.price = price;
        // Stores the caller's list without copying it. Passing null replaces the empty default,
        // and getCardPrice then returns null.
        this.cardPrice = cardPrice;
        this.validTime = validTime;
        this.operator = operator;
        this.updatedTime = updatedTime;
        this.createdTime = createdTime;
    }

    public ArrayList<CardPriceInfo> getCardPrice() {
        return cardPrice;
    }

    public int getClubId() {
        return clubId;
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

    public float getPrice() {
        return price;
    }

    public int getUpdatedTime() {
        return updatedTime;
    }

    public int getValidTime() {
        return validTime;
    }

    public void setCardPrice(ArrayList<CardPriceInfo> cardPrice) {
        this.cardPrice = cardPrice;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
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

    public void setPrice(float price) {
        this.price = price;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    /**
     * cardPrice prints through ArrayList.toString. One entry gives, for example,
     * cardPrice=[CardPriceInfo{categoryId=3, price=20.0}].
     */
    @Override
    public String toString() {
        return "CheckInSlotInfo{" +
                "id=" + id +
                ", clubId=" + clubId +
                ", price=" + price +
                ", cardPrice=" + cardPrice +
                ", validTime=" + validTime +
                ", operator=" + operator +
                ", updatedTime=" + updatedTime +
                ", createdTime=" + createdTime +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
