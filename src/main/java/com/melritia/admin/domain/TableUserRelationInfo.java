/*
 * Carries one record tying a user to a table and region within a club, with a second "origin" set
 * of table, region and user ids, billing figures, int time stamps, and the resolved objects
 * several ids point to. Instances come only from the all-argument constructor. Afterwards they are
 * read or changed through the public fields or through getters and setters, which assign and
 * return without any check or conversion. Because the class implements Serializable, Java
 * serialization writes its nested MemberInfo, RoleInfo, TableInfo and CardInfo references along
 * with it, and succeeds only if each non-null one is serializable too.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class TableUserRelationInfo implements Serializable {
    /**
     * Fixed at 1L. Java serialization compares this value when reading a stored instance back, so
     * changing it makes streams written with the old value fail with InvalidClassException.
     */
    public static final long serialVersionUID = 1L;

    public int id;
    public int clubId;
    public int tableId;
    public int regionId;
    public int userId;
    /**
     * The origin ids form a second table, region and user triple kept beside tableId, regionId and
     * userId. Nothing here ties the two sets together or copies one into the other.
     */
    public int originTableId;
    public int originRegionId;
    public int originUserId;
    /**
     * type, isMerge and isAA are plain ints stored unchecked, so any value, not only 0 or 1, is
     * accepted.
     */
    public int type;
    public int isMerge;
    public int isAA;
    public int orderId;
    /**
     * status, cardPrice, payment and payData are free-form strings. cardPrice is therefore text
     * even though price, minPrice and cost are floats, and any arithmetic on it needs parsing by
     * the caller.
     */
    public String status;
    public float price;
    public float minPrice;
    public int freeTime;
    public String cardPrice;
    public String payment;
    public int length;
    public float cost;
    /**
     * The time fields (freeTime, startTime, endTime, costUseTime, createdTime, updatedTime) and
     * length are ints. The class neither checks their order nor computes one from another, so an
     * endTime earlier than startTime is stored as given.
     */
    public int startTime;
    public int endTime;
    public int costUseTime;
    public String payData;
    public int createdTime;
    public int updatedTime;
    public int operator;
    public String code;
    /**
     * These objects pair with ids above: userInfo with userId, originUserInfo with originUserId,
     * operatorInfo with operator, tableInfo with tableId, originTableInfo with originTableId. Each
     * setter assigns only its own field, so changing an id leaves its paired object as it was, and
     * the two disagree until both are set.
     */
    public MemberInfo userInfo;
    public MemberInfo originUserInfo;
    public RoleInfo operatorInfo;
    public TableInfo tableInfo;
    public TableInfo originTableInfo;
    public CardInfo cardInfo;

    /**
     * The class declares no other constructor, so every instance needs all thirty-four values in
     * declaration order. Long runs of adjacent ints and floats mean a swapped argument compiles
     * without complaint. Adding a field means extending this signature and every call site.
     */
    public TableUserRelationInfo(int id, int clubId, int tableId, int regionId, int userId, int originTableId, int originRegionId, int originUserId, int type, int isMerge,
            int isAA, int orderId, String status, float price, float minPrice, int freeTime, String cardPrice, String payment, int length, float cost, int startTime,
            int endTime, int costUseTime, String payData, int createdTime, int updatedTime, int operator, String code, MemberInfo userInfo, MemberInfo originUserInfo,
            RoleInfo operatorInfo, TableInfo tableInfo, TableInfo originTableInfo, CardInfo cardInfo) {
        // References are stored as passed, so a nested object shared with the caller is the same
        // instance here, and later changes the caller makes to it show through this record.
        this.id = id;
        this.clubId = clubId;
        this.tableId = tableId;
        this.regionId = regionId;
        this.userId = userId;
        this.originTableId = originTableId;
        this.originRegionId = originRegionId;
        this.originUserId = originUserId;
        this.type = type;
        this.isMerge = isMerge;
        this.isAA = isAA;
        this.orderId = orderId;
        this.status = status;
        this.price = price;
        this.minPrice = minPrice;
        this.freeTime = freeTime;
        this.cardPrice = cardPrice;
        this.payment = payment;
        this.length = length;
        this.cost = cost;
        this.startTime = startTime;
        this.endTime = endTime;
        this.costUseTime = costUseTime;
        this.payData = payData;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.operator = operator;
        this.code = code;
        this.userInfo = userInfo;
        this.originUserInfo = originUserInfo;
        this.operatorInfo = operatorInfo;
        this.tableInfo = tableInfo;
        this.originTableInfo = originTableInfo;
        this.cardInfo = cardInfo;
    }

    /**
     * This and the other object getters return the stored reference itself, not a copy, so a
     * caller that mutates the returned object changes what this record holds.
     */
    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public String getCardPrice() {
        return cardPrice;
    }

    public int getClubId() {
        return clubId;
    }

    public String getCode() {
        return code;
    }

    public float getCost() {
        return cost;
    }

    public int getCostUseTime() {
        return costUseTime;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public int getId() {
        return id;
    }

    public int getIsAA() {
        return isAA;
    }

    public int getIsMerge() {
        return isMerge;
    }

    public int getLength() {
        return length;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public int getOperator() {
        return operator;
    }

    public RoleInfo getOperatorInfo() {
        return operatorInfo;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getOriginRegionId() {
        return originRegionId;
    }

    public int getOriginTableId() {
        return originTableId;
    }

    public TableInfo getOriginTableInfo() {
        return originTableInfo;
    }

    public int getOriginUserId() {
        return originUserId;
    }

    public MemberInfo getOriginUserInfo() {
        return originUserInfo;
    }

    public String getPayData() {
        return payData;
    }

    public String getPayment() {
        return payment;
    }

    public float getPrice() {
        return price;
    }

    public int getRegionId() {
        return regionId;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public int getTableId() {
        return tableId;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    public int getType() {
        return type;
    }

    public int getUpdatedTime() {
        return updatedTime;
    }

    public int getUserId() {
        return userId;
    }

    public MemberInfo getUserInfo() {
        return userInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setCardPrice(String cardPrice) {
        this.cardPrice = cardPrice;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public void setCostUseTime(int costUseTime) {
        this.costUseTime = costUseTime;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAA(int isAA) {
        this.isAA = isAA;
    }

    public void setIsMerge(int isMerge) {
        this.isMerge = isMerge;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setOperatorInfo(RoleInfo operatorInfo) {
        this.operatorInfo = operatorInfo;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOriginRegionId(int originRegionId) {
        this.originRegionId = originRegionId;
    }

    public void setOriginTableId(int originTableId) {
        this.originTableId = originTableId;
    }

    public void setOriginTableInfo(TableInfo originTableInfo) {
        this.originTableInfo = originTableInfo;
    }

    public void setOriginUserId(int originUserId) {
        this.originUserId = originUserId;
    }

    public void setOriginUserInfo(MemberInfo originUserInfo) {
        this.originUserInfo = originUserInfo;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setTableInfo(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserInfo(MemberInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Concatenates every field in declaration order. String fields are wrapped in single quotes
     * and print as 'null' when unset, while nested objects are rendered by their own toString, so
     * the output grows with them.
     */
    @Override public String toString() {
        return "TableUserRelationInfo{" +
                "id=" + id +
                ", clubId=" + clubId +
                ", tableId=" + tableId +
                ", regionId=" + regionId +
                ", userId=" + userId +
                ", originTableId=" + originTableId +
                ", originRegionId=" + originRegionId +
                ", originUserId=" + originUserId +
                ", type=" + type +
                ", isMerge=" + isMerge +
                ", isAA=" + isAA +
                ", orderId=" + orderId +
                ", status='" + status + '\'' +
                ", price=" + price +
                ", minPrice=" + minPrice +
                ", freeTime=" + freeTime +
                ", cardPrice='" + cardPrice + '\'' +
                ", payment='" + payment + '\'' +
                ", length=" + length +
                ", cost=" + cost +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", costUseTime=" + costUseTime +
                ", payData='" + payData + '\'' +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                ", operator=" + operator +
                ", code='" + code + '\'' +
                ", userInfo=" + userInfo +
                ", originUserInfo=" + originUserInfo +
                ", operatorInfo=" + operatorInfo +
                ", tableInfo=" + tableInfo +
                ", originTableInfo=" + originTableInfo +
                ", cardInfo=" + cardInfo +
                '}';
    }

    /**
     * Static accessor for the constant above. It returns 1L whatever instance exists.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
