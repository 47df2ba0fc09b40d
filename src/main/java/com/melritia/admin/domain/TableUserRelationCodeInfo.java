/*
 * Bundles a code record for a table: ids for the table, a user and an original user, a cost, code
 * and status strings, and a creation time. It also carries the loaded TableInfo, lists of
 * MemberInfo for both users and a list of TableUserRelationInfo. As a mutable serializable bean,
 * its constructor stores every argument by reference and each field has a getter and a setter.
 * toString nests the full TableInfo, so the output also includes that table's relations, cards,
 * region and code.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class TableUserRelationCodeInfo implements Serializable {

    public static final long serialVersionUID = 1;

    /**
     * userId and originUserId are separate ids; nothing here requires them to differ or to match
     * the entries in userInfo and originUserInfo.
     */
    public int tableId;
    public int userId;
    public int originUserId;
    public float cost;
    public String code;
    public String status;
    public int createdTime;
    /**
     * Kept alongside tableId with no check that tableInfo.id equals it.
     */
    public TableInfo tableInfo;

    /**
     * Member data is held as lists even though each user is a single id. These empty initializers
     * are replaced by whatever the constructor receives, null included.
     */
    public ArrayList<MemberInfo> userInfo = new ArrayList<>();
    public ArrayList<MemberInfo> originUserInfo = new ArrayList<>();
    public ArrayList<TableUserRelationInfo> relations = new ArrayList<>();


    /**
     * userInfo and originUserInfo share a type and sit side by side, so swapping them compiles.
     * All three lists are shared with the caller, not copied.
     */
    public TableUserRelationCodeInfo(int tableId, int userId, int originUserId, float cost, String code, String status, int createdTime, TableInfo tableInfo, ArrayList<MemberInfo> userInfo, ArrayList<MemberInfo> originUserInfo, ArrayList<TableUserRelationInfo> relations) {
        this.tableId = tableId;
        this.userId = userId;
        this.originUserId = originUserId;
        this.cost = cost;
        this.code = code;
        this.status = status;
        this.createdTime = createdTime;
        this.tableInfo = tableInfo;
        this.userInfo = userInfo;
        this.originUserInfo = originUserInfo;
        this.relations = relations;
    }

    /**
     * Getters return fields as they are, so mutating a returned list changes this object.
     */
    public String getCode() {
        return code;
    }

    public float getCost() {
        return cost;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public int getOriginUserId() {
        return originUserId;
    }

    public ArrayList<MemberInfo> getOriginUserInfo() {
        return originUserInfo;
    }

    public ArrayList<TableUserRelationInfo> getRelations() {
        return relations;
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

    public int getUserId() {
        return userId;
    }

    public ArrayList<MemberInfo> getUserInfo() {
        return userInfo;
    }


    // setter
    public void setCode(String code) {
        // Setters assign without validation or copying.
        this.code = code;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setOriginUserId(int originUserId) {
        this.originUserId = originUserId;
    }

    public void setOriginUserInfo(ArrayList<MemberInfo> originUserInfo) {
        this.originUserInfo = originUserInfo;
    }

    public void setRelations(ArrayList<TableUserRelationInfo> relations) {
        this.relations = relations;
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

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserInfo(ArrayList<MemberInfo> userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Renders tableInfo through TableInfo's toString and each list as [a, b], so one instance
        // with a fully loaded table yields a long single line.
        return "TableUserRelationCodeInfo{" +
                "tableId=" + tableId +
                ", userId=" + userId +
                ", originUserId=" + originUserId +
                ", cost=" + cost +
                ", code='" + code + '\'' +
                ", status='" + status + '\'' +
                ", createdTime=" + createdTime +
                ", tableInfo=" + tableInfo +
                ", userInfo=" + userInfo +
                ", originUserInfo=" + originUserInfo +
                ", relations=" + relations +
                '}';
    }

    /**
     * Static accessor for the serialization constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
