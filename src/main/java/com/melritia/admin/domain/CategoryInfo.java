/*
 * Describes one category record with an id, code, display data, a weight, a parent link, a club
 * link, the operator and two timestamps. The constructor fills every field in one call, and all
 * fields stay public with matching getters and setters. Nothing checks that parentId matches any
 * existing id. CommodityCategoryInfo extends this class and hands its eleven values straight
 * through to the constructor.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
* @description 分类信息
*/
public class CategoryInfo implements Serializable {

    /**
     * Public and static, so this field and getSerialVersionUID give the same value. Java
     * serialization reads it from the class when it checks that a stream is compatible.
     */
    public static final long serialVersionUID = 1L;

    /**
    * 自增id
    */
    public int id;
    
    /**
    * 编码
    */
    public String code;
    
    /**
    * 分类名称
    */
    public String name;
    
    /**
    * 分类icon
    */
    public String icon;
    
    /**
    * 分类权重
    */
    public int weight;
    
    /**
    * 父id
    */
    public int parentId;
    
    /**
    * 关联俱乐部id
    */
    public int clubId;
    
    /**
    * 分类描述
    */
    public String description;
    
    /**
    * 操作人id
    */
    public int operator;
    
    /**
    * 创建时间
    */
    public int createdTime;
    
    /**
    * 最后修改时间
    */
    public int updatedTime;
    
    /**
     * Argument order matters here. weight, parentId and clubId are adjacent ints, as are operator,
     * createdTime and updatedTime, so swapping two of them still compiles and silently stores the
     * wrong value.
     */
    public CategoryInfo(int id, String code, String name, String icon, int weight, int parentId, int clubId,
    String description, int operator, int createdTime, int updatedTime) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.icon = icon;
        this.weight = weight;
        this.parentId = parentId;
        this.clubId = clubId;
        this.description = description;
        this.operator = operator;
        // Timestamps are kept as int exactly as passed. No clock is read here, so a caller that
        // passes 0 gets 0.
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
    }
        
    public int getClubId() {
        return clubId;
    }
        
    public String getCode() {
        return code;
    }
        
    public int getCreatedTime() {
        return createdTime;
    }
        
    public String getDescription() {
        return description;
    }
        
    public String getIcon() {
        return icon;
    }
        
    public int getId() {
        return id;
    }
        
    public String getName() {
        return name;
    }
        
    public int getOperator() {
        return operator;
    }
        
    public int getParentId() {
        return parentId;
    }
        
    public int getUpdatedTime() {
        return updatedTime;
    }
        
    public int getWeight() {
        return weight;
    }
        
    public void setClubId(int clubId) {
        this.clubId = clubId;
    }
        
    public void setCode(String code) {
        this.code = code;
    }
        
    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }
        
    public void setDescription(String description) {
        this.description = description;
    }
        
    public void setIcon(String icon) {
        this.icon = icon;
    }
        
    public void setId(int id) {
        this.id = id;
    }
        
    public void setName(String name) {
        this.name = name;
    }
        
    public void setOperator(int operator) {
        this.operator = operator;
    }
        
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
        
    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }
        
    public void setWeight(int weight) {
        this.weight = weight;
    }

        
    /**
     * String fields are wrapped in quotes and ints are left bare. As a result, a null code prints
     * as 'null' inside quotes and looks the same as the text null.
     */
    @Override
    public String toString() {
        return "CategoryInfo{id=" + id + ", code='" + code + "', name='" + name + "', icon='" + icon + "', weight="
                + weight + ", parentId=" + parentId + ", clubId=" + clubId + ", description='" + description
                + "', operator=" + operator + ", createdTime=" + createdTime + ", updatedTime=" + updatedTime + "}";
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
