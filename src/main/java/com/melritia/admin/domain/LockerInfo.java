/*
 * Describes one locker as plain public fields: ids for the locker, its club, region, holder and
 * device, and two flags stored as ints. It also holds a usage time window, device connection
 * details, audit fields, a balance, and an optional nested MemberInfo for the holder. The
 * constructor copies 18 arguments into fields, each getter and setter touches one field, and
 * toString prints them all. No value is checked or derived.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 储物柜信息
 */
public class LockerInfo implements Serializable {

    public static final long serialVersionUID = 1L;
    public int id;
    public int clubId;
    public String name;
    public int regionId;
    public int userId;
    /**
     * isLongTime and isUsed are ints, not booleans, so any int is accepted; the code here attaches
     * no meaning to particular values.
     */
    public int isLongTime;
    public int isUsed;
    /**
     * No check ensures that startTime comes before endTime.
     */
    public int startTime;
    public int endTime;
    /**
     * deviceId, clientId and port describe the device link; they are stored separately and nothing
     * cross-checks them.
     */
    public int deviceId;
    public String clientId;
    public int port;
    public String deviceStatus;
    public int operator;
    public int createdTime;
    public int updatedTime;
    /**
     * An int, so it holds whole units only.
     */
    public int balance;
    /**
     * userId and userInfo are stored independently; setUserInfo does not change userId, and
     * userInfo may be null.
     */
    public MemberInfo userInfo;

    /**
     * The parameter order differs from the field order at the end: userInfo comes before balance,
     * so a call ending (..., updatedTime, member, 50) sets balance to 50. The long run of adjacent
     * int parameters (regionId through deviceId) also lets a swap compile without error.
     */
    public LockerInfo(int id, int clubId, String name, int regionId, int userId, int isLongTime, int isUsed, int startTime, int endTime, int deviceId, String clientId, int port, String deviceStatus, int operator, int createdTime, int updatedTime, MemberInfo userInfo, int balance) {
        this.id = id;
        this.clubId = clubId;
        this.name = name;
        this.regionId = regionId;
        this.userId = userId;
        this.isLongTime = isLongTime;
        this.isUsed = isUsed;
        this.startTime = startTime;
        this.endTime = endTime;
        this.deviceId = deviceId;
        this.clientId = clientId;
        this.port = port;
        this.deviceStatus = deviceStatus;
        this.operator = operator;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.userInfo = userInfo;
        this.balance = balance;
    }

    public int getBalance() {
        return balance;
    }

    public String getClientId() {
        return clientId;
    }

    public int getClubId() {
        return clubId;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public int getIsLongTime() {
        return isLongTime;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public String getName() {
        return name;
    }

    public int getOperator() {
        return operator;
    }

    public int getPort() {
        return port;
    }

    public int getRegionId() {
        return regionId;
    }

    public int getStartTime() {
        return startTime;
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

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLongTime(int isLongTime) {
        this.isLongTime = isLongTime;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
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

    @Override
    public String toString() {
        // Strings are quoted, so name A12 prints as name='A12'; userInfo is rendered through
        // MemberInfo's toString or as null, and the printed order follows the constructor, with
        // balance last.
        return "LockerInfo{" +
                "id=" + id +
                ", clubId=" + clubId +
                ", name='" + name + '\'' +
                ", regionId=" + regionId +
                ", userId=" + userId +
                ", isLongTime=" + isLongTime +
                ", isUsed=" + isUsed +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", deviceId=" + deviceId +
                ", clientId='" + clientId + '\'' +
                ", port=" + port +
                ", deviceStatus='" + deviceStatus + '\'' +
                ", operator=" + operator +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                ", userInfo=" + userInfo +
                ", balance=" + balance +
                '}';
    }

    /**
     * Static accessor for the constant above; it does not read any instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
