/*
 * Carries a batch of ordered goods lines together with a delivery type string. Fields are public
 * and have accessors. A no-arg constructor allows filling field by field, and a two-arg
 * constructor sets both fields at once.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
* @description 添加用户已点的商品信息
*/
public class CommodityAddTableGoodsData implements Serializable {
    
    
    public static final long serialVersionUID = 1L;

    /**
    * 派送类型
    */
    public String deliveryType;
    
    /**
    * 点菜信息
    */
    public ArrayList<CommodityAddTableGoodsInfo> goods = new ArrayList<CommodityAddTableGoodsInfo>();

    /**
     * Stores the caller's list itself in place of the empty default. A null argument leaves goods
     * null.
     */
    public CommodityAddTableGoodsData(String deliveryType, ArrayList<CommodityAddTableGoodsInfo> goods) {
        this.deliveryType = deliveryType;
        this.goods = goods;
    }


    public String getDeliveryType() {
        return deliveryType;
    }
    
    public ArrayList<CommodityAddTableGoodsInfo> getGoods() {
        return goods;
    }
    
    
    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }
    
    
    public void setGoods(ArrayList<CommodityAddTableGoodsInfo> goods) {
        this.goods = goods;
    }
    
    
    @Override
    public String toString() {
        // goods prints through ArrayList.toString, which calls each line's own toString. An empty
        // list shows as goods=[].
        return "CommodityAddTableGoodsData{deliveryType='" + deliveryType + "', goods=" + goods + "}";
    }
    
    /**
     * Keeps goods as the empty list from its initializer and leaves deliveryType null.
     */
    public CommodityAddTableGoodsData()
    {
        
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
