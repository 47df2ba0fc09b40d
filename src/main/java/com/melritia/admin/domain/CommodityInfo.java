/*
 * Holds one commodity record in serializable form: ids for the commodity, club, categories and
 * brand; title, pictures, description and bar code; status, weight, delivery, VIP and distribution
 * settings; stock counts, a price range, sales, operator and times. It also keeps a list of
 * CommodityInventoryInfo entries in inventoryList. It can be built empty with the no-argument
 * constructor and filled by setters, or all at once with the full constructor. Each accessor reads
 * or writes its field directly; nothing here computes one field from another.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * commodity
 */
public class CommodityInfo implements Serializable {
    /**
     * Fixed at 1 so earlier serialized instances still load after fields change; a different value
     * makes them fail to deserialize.
     */
    public static final long serialVersionUID = 1L;
    public int id;
    public int clubId;
    public String title;
    public String picture;
    /**
     * Kept as one String beside the single picture; this class never splits or parses it, so any
     * list format inside it is set by whoever fills the field.
     */
    public String pictures;
    public int categoryId;//一级分类
    public int subCategoryId;//二级分类
    public int brand;
    public String status;
    public int weight;
    /**
     * deliveryTypes, like status, vipCardTypes and distributionType, is a plain String with no
     * parsing or checking here, so any value set is kept as is.
     */
    public String deliveryTypes;
    public int vipPay;
    public String vipCardTypes;
    /**
     * inventory is a count held separately from inventoryList; neither setter updates the other,
     * so the two can differ unless the caller keeps them in step.
     */
    public int inventory;
    public int inventoryId;
    /**
     * maxPrice and minPrice are set independently and are not derived from the prices in
     * inventoryList; their order and their match with those entries are up to the caller.
     */
    public float maxPrice;
    public float minPrice;
    public String desc;
    public String distributionType;
    public float distributionValue;
    public int sales;
    /**
     * A String, not a collection, despite the name; it is stored and printed exactly as given.
     */
    public String specificationList;
    public int operator;
    /**
     * publishedTime, createdTime and updatedTime are int fields assigned as given, with no
     * conversion or clock reading in this class.
     */
    public int publishedTime;
    public String barCode;
    public int createdTime;
    public int updatedTime;

    /**
     * Starts as an empty list, so an object from the no-argument constructor never has a null
     * inventoryList; the full constructor and setInventoryList replace it with whatever reference
     * they receive, null included.
     */
    public ArrayList<CommodityInventoryInfo> inventoryList = new ArrayList<>();

    public String getBarCode() {
        return barCode;
    }

    public int getBrand() {
        return brand;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getClubId() {
        return clubId;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public String getDeliveryTypes() {
        return deliveryTypes;
    }

    public String getDesc() {
        return desc;
    }

    public String getDistributionType() {
        return distributionType;
    }

    public float getDistributionValue() {
        return distributionValue;
    }

    public int getId() {
        return id;
    }

    public int getInventory() {
        return inventory;
    }

    public int getInventoryId() {
        return inventoryId;
    }

    /**
     * Returns the live list, so adding or removing entries through it changes this object.
     */
    public ArrayList<CommodityInventoryInfo> getInventoryList() {
        return inventoryList;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public int getOperator() {
        return operator;
    }

    public String getPicture() {
        return picture;
    }

    public String getPictures() {
        return pictures;
    }

    public int getPublishedTime() {
        return publishedTime;
    }

    public int getSales() {
        return sales;
    }

    public String getSpecificationList() {
        return specificationList;
    }

    public String getStatus() {
        return status;
    }

    public int getSubCategoryId() {
        return subCategoryId;
    }

    public String getTitle() {
        return title;
    }

    public int getUpdatedTime() {
        return updatedTime;
    }

    public String getVipCardTypes() {
        return vipCardTypes;
    }

    public int getVipPay() {
        return vipPay;
    }

    public int getWeight() {
        return weight;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setDeliveryTypes(String deliveryTypes) {
        this.deliveryTypes = deliveryTypes;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDistributionType(String distributionType) {
        this.distributionType = distributionType;
    }

    public void setDistributionValue(float distributionValue) {
        this.distributionValue = distributionValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public void setInventoryId(int inventoryId) {
        this.inventoryId = inventoryId;
    }

    public void setInventoryList(ArrayList<CommodityInventoryInfo> inventoryList) {
        this.inventoryList = inventoryList;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public void setPublishedTime(int publishedTime) {
        this.publishedTime = publishedTime;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setSpecificationList(String specificationList) {
        this.specificationList = specificationList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setVipCardTypes(String vipCardTypes) {
        this.vipCardTypes = vipCardTypes;
    }

    public void setVipPay(int vipPay) {
        this.vipPay = vipPay;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Takes all 28 fields in declaration order and stores each as given, with inventoryList kept
     * as the caller's list, not a copy. Neighbouring parameters of one type, such as categoryId,
     * subCategoryId and brand or maxPrice and minPrice, compile in either order, so a swapped
     * argument is not caught.
     */
    public CommodityInfo(int id, int clubId, String title, String picture, String pictures, int categoryId, int subCategoryId, int brand, String status, int weight, String deliveryTypes, int vipPay, String vipCardTypes, int inventory, int inventoryId, float maxPrice, float minPrice, String desc, String distributionType, float distributionValue, int sales, String specificationList, int operator, int publishedTime, String barCode, int createdTime, int updatedTime, ArrayList<CommodityInventoryInfo> inventoryList) {
        this.id = id;
        this.clubId = clubId;
        this.title = title;
        this.picture = picture;
        this.pictures = pictures;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.brand = brand;
        this.status = status;
        this.weight = weight;
        this.deliveryTypes = deliveryTypes;
        this.vipPay = vipPay;
        this.vipCardTypes = vipCardTypes;
        this.inventory = inventory;
        this.inventoryId = inventoryId;
        this.maxPrice = maxPrice;
        this.minPrice = minPrice;
        this.desc = desc;
        this.distributionType = distributionType;
        this.distributionValue = distributionValue;
        this.sales = sales;
        this.specificationList = specificationList;
        this.operator = operator;
        this.publishedTime = publishedTime;
        this.barCode = barCode;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.inventoryList = inventoryList;
    }

    /**
     * Leaves every number at 0, every String null and inventoryList as the empty list from its
     * initializer; fields are then filled through setters or direct writes.
     */
    public CommodityInfo() {
    }

    @Override
    public String toString() {
        // inventoryList prints through each CommodityInventoryInfo.toString, so one commodity's
        // output includes every inventory entry in full.
        return "CommodityInfo{" +
                "id=" + id +
                ", clubId=" + clubId +
                ", title='" + title + '\'' +
                ", picture='" + picture + '\'' +
                ", pictures='" + pictures + '\'' +
                ", categoryId=" + categoryId +
                ", subCategoryId=" + subCategoryId +
                ", brand=" + brand +
                ", status='" + status + '\'' +
                ", weight=" + weight +
                ", deliveryTypes='" + deliveryTypes + '\'' +
                ", vipPay=" + vipPay +
                ", vipCardTypes='" + vipCardTypes + '\'' +
                ", inventory=" + inventory +
                ", inventoryId=" + inventoryId +
                ", maxPrice=" + maxPrice +
                ", minPrice=" + minPrice +
                ", desc='" + desc + '\'' +
                ", distributionType='" + distributionType + '\'' +
                ", distributionValue=" + distributionValue +
                ", sales=" + sales +
                ", specificationList='" + specificationList + '\'' +
                ", operator=" + operator +
                ", publishedTime=" + publishedTime +
                ", barCode='" + barCode + '\'' +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                ", inventoryList=" + inventoryList +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
