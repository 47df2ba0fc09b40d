/*
 * Describes one ordered goods line: the goods id, a count, a total amount, a list price, a member
 * price, a member-spend flag, a title and a picture. All values are stored as given. Nothing
 * computes amount from num with price or vipPrice, so a caller that changes num has to update
 * amount itself to keep them consistent.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
* @description 用户已点的商品信息
*/
public class CommodityAddTableGoodsInfo implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
    * 商品编号
    */
    public int id;
    
    /**
    * 点餐数目
    */
    public int num;
    
    /**
    * 总价钱
    */
    public float amount;
    
    /**
    * 商品原价
    */
    public float price;
    
    /**
    * 商品vip价格
    */
    public float vipPrice;
    
    /**
    * 商品金额是否计入会员消费
    */
    public int vipPay;
    
    /**
    * 商品名称
    */
    public String title;
    
    /**
    * 商品图片
    */
    public String picture;

    /**
     * Three floats sit together as amount, price and vipPrice, so swapping them compiles without
     * warning. num and vipPay are ints and can be confused the same way.
     */
    public CommodityAddTableGoodsInfo(int id, int num, float amount, float price, float vipPrice, int vipPay,
            String title, String picture) {
        this.id = id;
        this.num = num;
        this.amount = amount;
        this.price = price;
        this.vipPrice = vipPrice;
        this.vipPay = vipPay;
        this.title = title;
        this.picture = picture;
    }

    public float getAmount() {
        return amount;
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

    public int getVipPay() {
        return vipPay;
    }

    public float getVipPrice() {
        return vipPrice;
    }

    /**
     * Only overwrites the stored total. num, price and vipPrice are left as they were.
     */
    public void setAmount(float amount) {
        this.amount = amount;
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

    public void setVipPay(int vipPay) {
        this.vipPay = vipPay;
    }

    public void setVipPrice(float vipPrice) {
        this.vipPrice = vipPrice;
    }

    /**
     * Floats print in Java's default form, for example amount=31.0 for 31f. title and picture are
     * quoted, so a null one shows as 'null'.
     */
    @Override
    public String toString() {
        return "CommodityAddTableGoodsInfo{id=" + id + ", num=" + num + ", amount=" + amount + ", price=" + price
                + ", vipPrice=" + vipPrice + ", vipPay=" + vipPay + ", title='" + title + "', picture='" + picture
                + "'}";
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
    
}
