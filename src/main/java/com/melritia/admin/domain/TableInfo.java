/*
 * Holds one table record as a mutable serializable bean: plain columns plus references to a
 * member, lists of user relations and cards, a region and a table code. Every instance field is
 * public and also has a plain getter and setter, so callers may use either route and both touch
 * the same state. The constructor takes all fields in declaration order and stores each one as
 * given, and toString renders all of them, recursing into the nested objects and lists.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class TableInfo implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes data written under the old
     * value fail to deserialize with InvalidClassException. It is also returned by the static
     * getter at the end.
     */
    public static final long serialVersionUID = 1;

    public int id;
    /**
     * clubId, regionId and deviceId are bare int keys; nothing here checks that regionId agrees
     * with regionInfo.id.
     */
    public int clubId;
    public int regionId;
    public int deviceId;

    public String clientId;
    public int port;
    public String deviceStatus;

    public String title;
    public String status;
    public String detail;

    /**
     * All three are float and stored unchanged; toString prints them with Java's float formatting,
     * e.g. 15f appears as 15.0.
     */
    public float price;
    public float cost;
    public float minPrice;
    public int freeTime;
    /**
     * Unlike price, this is free text; this class neither parses it nor checks its format.
     */
    public String cardPrice;

    public int weight;
    /**
     * Stored as an int rather than a boolean, and any int is accepted; no value has a meaning
     * defined in this class.
     */
    public int canReserve;
    public int startTime;

    public int operator;
    public int createdTime;
    public int updatedTime;

    public String code;
    public String type;
    public int delayTime;

    /**
     * Nested objects are held by reference and may be null, in which case toString prints the text
     * null for them.
     */
    public MemberInfo operatorUser;

    /**
     * This empty-list initializer is always overwritten, because the constructor assigns
     * userRelations from its argument, null included.
     */
    public ArrayList<TableUserRelationInfo> userRelations = new ArrayList<>();

    /**
     * Same as userRelations: the constructor argument replaces this initial list.
     */
    public ArrayList<CardInfo> cardInfo = new ArrayList<>();

    /**
     * The region has its own price, minPrice, freeTime and cardPrice. Nothing in this class keeps
     * those in step with the table's fields of the same names.
     */
    public TableRegionInfo regionInfo;

    public TableCodeInfo tableCode;


    // constructor
    public TableInfo(int id, int clubId, int regionId, int deviceId, String clientId, int port, String deviceStatus, String title, String status, String detail, float price, float cost, float minPrice, int freeTime, String cardPrice, int weight, int canReserve, int startTime, int operator, int createdTime, int updatedTime, String code, String type, int delayTime, MemberInfo operatorUser, ArrayList<TableUserRelationInfo> userRelations, ArrayList<CardInfo> cardInfo, TableRegionInfo regionInfo, TableCodeInfo tableCode) {
        // Arguments are positional, and many neighbours share a type (price, cost and minPrice are
        // floats, and runs of ints), so a swapped pair still compiles. Keep call sites in
        // declaration order.
        this.id = id;
        this.clubId = clubId;
        this.regionId = regionId;
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.port = port;
        this.deviceStatus = deviceStatus;
        this.title = title;
        this.status = status;
        this.detail = detail;
        this.price = price;
        this.cost = cost;
        this.minPrice = minPrice;
        this.freeTime = freeTime;
        this.cardPrice = cardPrice;
        this.weight = weight;
        this.canReserve = canReserve;
        this.startTime = startTime;
        this.operator = operator;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.code = code;
        this.type = type;
        this.delayTime = delayTime;
        this.operatorUser = operatorUser;
        // Stores the caller's list reference directly, without copying, so later changes through
        // either reference show up in both.
        this.userRelations = userRelations;
        this.cardInfo = cardInfo;
        this.regionInfo = regionInfo;
        this.tableCode = tableCode;
    }

    // getter
    public int getId() {
        // Getters return fields directly, with no defaulting or copying.
        return id;
    }

    public int getClubId() {
        return clubId;
    }

    public int getRegionId() {
        return regionId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public int getPort() {
        return port;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }

    public float getPrice() {
        return price;
    }

    public float getCost() {
        return cost;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public String getCardPrice() {
        return cardPrice;
    }

    public int getWeight() {
        return weight;
    }

    public int getCanReserve() {
        return canReserve;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getOperator() {
        return operator;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public int getUpdatedTime() {
        return updatedTime;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public MemberInfo getOperatorUser() {
        return operatorUser;
    }

    /**
     * Returns the live list, so a caller that adds or removes entries changes this object's state.
     */
    public ArrayList<TableUserRelationInfo> getUserRelations() {
        return userRelations;
    }

    public ArrayList<CardInfo> getCardInfo() {
        return cardInfo;
    }

    public TableRegionInfo getRegionInfo() {
        return regionInfo;
    }

    public TableCodeInfo getTableCode() {
        return tableCode;
    }

    // setter
    public void setId(int id) {
        // Setters assign without validation; negative or zero ids are accepted as they are.
        this.id = id;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public void setCardPrice(String cardPrice) {
        this.cardPrice = cardPrice;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setCanReserve(int canReserve) {
        this.canReserve = canReserve;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setOperatorUser(MemberInfo operatorUser) {
        this.operatorUser = operatorUser;
    }

    /**
     * Replaces the list reference outright; after setUserRelations(null), getUserRelations returns
     * null.
     */
    public void setUserRelations(ArrayList<TableUserRelationInfo> userRelations) {
        this.userRelations = userRelations;
    }

    public void setCardInfo(ArrayList<CardInfo> cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setRegionInfo(TableRegionInfo regionInfo) {
        this.regionInfo = regionInfo;
    }

    public void setTableCode(TableCodeInfo tableCode) {
        this.tableCode = tableCode;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and nulls print as null. Nested objects and lists
        // use their own toString, so two user relations print as userRelations=[a, b], with each
        // entry rendered by TableUserRelationInfo.
        return "TableInfo{" +
                "id=" + id +
                ", clubId=" + clubId +
                ", regionId=" + regionId +
                ", deviceId=" + deviceId +
                ", clientId='" + clientId + '\'' +
                ", port=" + port +
                ", deviceStatus='" + deviceStatus + '\'' +
                ", title='" + title + '\'' +
                ", status='" + status + '\'' +
                ", detail='" + detail + '\'' +
                ", price=" + price +
                ", cost=" + cost +
                ", minPrice=" + minPrice +
                ", freeTime=" + freeTime +
                ", cardPrice='" + cardPrice + '\'' +
                ", weight=" + weight +
                ", canReserve=" + canReserve +
                ", startTime=" + startTime +
                ", operator=" + operator +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                ", code='" + code + '\'' +
                ", type='" + type + '\'' +
                ", delayTime=" + delayTime +
                ", operatorUser=" + operatorUser +
                ", userRelations=" + userRelations +
                ", cardInfo=" + cardInfo +
                ", regionInfo=" + regionInfo +
                ", tableCode=" + tableCode +
                '}';
    }

    /**
     * Static accessor for the serialization constant; it needs no instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
