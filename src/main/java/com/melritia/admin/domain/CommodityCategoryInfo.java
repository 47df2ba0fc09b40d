/*
 * Extends CategoryInfo with a list of CommodityInfo items. It passes the eleven category values
 * straight to the parent constructor and stores the list as given.
 */
package com.melritia.admin.domain;

import java.util.ArrayList;

/**
* @description 销售的商品分类
*/
public class CommodityCategoryInfo extends CategoryInfo{
    
    /**
    * 商品信息
    */
    public ArrayList<CommodityInfo> commodityList = new ArrayList<CommodityInfo>();
    
    public CommodityCategoryInfo(int id, String code, String name, String icon, int weight, int parentId, int clubId,
    String description, int operator, int createdTime, int updatedTime,
    ArrayList<CommodityInfo> commodityList) {
        super(id, code, name, icon, weight, parentId, clubId, description, operator, createdTime, updatedTime);
        // Keeps the caller's list reference in place of the empty default. A null argument leaves
        // commodityList null.
        this.commodityList = commodityList;
    }
        
        
        
    public ArrayList<CommodityInfo> getCommodityList() {
        return commodityList;
    }
        
    
    public void setCommodityList(ArrayList<CommodityInfo> commodityList) {
        this.commodityList = commodityList;
    }



    /**
     * Prints only commodityList. Inherited category fields such as id and name do not appear in
     * the text.
     */
    @Override
    public String toString() {
        return "CommodityCategoryInfo{commodityList=" + commodityList + "}";
    }
    
}
