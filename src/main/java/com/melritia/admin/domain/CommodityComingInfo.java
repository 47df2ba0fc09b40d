/*
 * Groups an incoming commodity order as the table it belongs to, the member who placed it and its
 * list of CommodityComingGoodsInfo lines, in serializable form, with plain getters and setters and
 * no checks.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * commodity_order 商品订单信息
 */
public class CommodityComingInfo implements Serializable {
    public static final long serialVersionUID = 1L;
    public TableInfo tableInfo;
    public MemberInfo userInfo;
    /**
     * The empty list from this initializer is always replaced, since the only constructor assigns
     * goods; passing null there leaves goods null.
     */
    public ArrayList<CommodityComingGoodsInfo> goods = new ArrayList<>();

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show through getGoods.
     */
    public CommodityComingInfo(TableInfo tableInfo, MemberInfo userInfo, ArrayList<CommodityComingGoodsInfo> goods) {
        this.tableInfo = tableInfo;
        this.userInfo = userInfo;
        this.goods = goods;
    }

    public ArrayList<CommodityComingGoodsInfo> getGoods() {
        return goods;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    public MemberInfo getUserInfo() {
        return userInfo;
    }

    public void setGoods(ArrayList<CommodityComingGoodsInfo> goods) {
        this.goods = goods;
    }

    public void setTableInfo(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }

    public void setUserInfo(MemberInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // tableInfo and userInfo print through their own toString, and goods prints as the list's
        // bracketed elements, each via CommodityComingGoodsInfo.toString.
        return "CommodityComingInfo{" +
                "tableInfo=" + tableInfo +
                ", userInfo=" + userInfo +
                ", goods=" + goods +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
