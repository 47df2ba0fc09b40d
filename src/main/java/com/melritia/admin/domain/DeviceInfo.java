/*
 * Describes one device record as plain public fields: its id and club link, network details (ip,
 * port, ssid), status values, two version strings, timing and audit ints, a light mode, and an
 * optional nested TableInfo. The constructor copies its 17 arguments into fields in declaration
 * order, and each getter and setter touches one field. toString prints all of them. Nothing is
 * validated or derived.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 场台信息
 */
public class DeviceInfo implements Serializable {

    /**
     * Fixed at 1; changing it stops previously serialized records from deserializing.
     */
    public static final long serialVersionUID = 1L;

    public int id;
    public int clubId;
    public String title;
    public String clientId;
    public String ssid;
    public int ssidTime;
    public int type;
    /**
     * ip is free text and portNum an int with no range check, so an unparsable address or a port
     * outside 0 to 65535 is accepted as is.
     */
    public String ip;
    public int portNum;
    /**
     * status is a String while switchStatus is an int; the two are stored independently and
     * nothing reconciles them.
     */
    public String status;
    public int switchStatus;
    public int createdTime;
    public int updatedTime;
    /**
     * version and versionNew are only stored; nothing here compares them.
     */
    public String version;
    public String versionNew;
    public int lightMode;

    /**
     * May be null; getTableInfo returns the stored reference itself, so changes made through it
     * affect this record.
     */
    public TableInfo tableInfo;

    /**
     * Argument order matches the field order, and several neighbours share a type (title,
     * clientId, ssid; createdTime, updatedTime; version, versionNew), so swapping two of them
     * compiles unnoticed.
     */
    public DeviceInfo(int id, int clubId, String title, String clientId, String ssid, int ssidTime, int type, String ip, int portNum, String status, int switchStatus, int createdTime, int updatedTime, String version, String versionNew, int lightMode, TableInfo tableInfo) {
        this.id = id;
        this.clubId = clubId;
        this.title = title;
        this.clientId = clientId;
        this.ssid = ssid;
        this.ssidTime = ssidTime;
        this.type = type;
        this.ip = ip;
        this.portNum = portNum;
        this.status = status;
        this.switchStatus = switchStatus;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.version = version;
        this.versionNew = versionNew;
        this.lightMode = lightMode;
        this.tableInfo = tableInfo;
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

    public int getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public int getLightMode() {
        return lightMode;
    }

    public int getPortNum() {
        return portNum;
    }

    public String getSsid() {
        return ssid;
    }

    public int getSsidTime() {
        return ssidTime;
    }

    public String getStatus() {
        return status;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getUpdatedTime() {
        return updatedTime;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionNew() {
        return versionNew;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLightMode(int lightMode) {
        this.lightMode = lightMode;
    }

    public void setPortNum(int portNum) {
        this.portNum = portNum;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSsidTime(int ssidTime) {
        this.ssidTime = ssidTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public void setTableInfo(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionNew(String versionNew) {
        this.versionNew = versionNew;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "id=" + id +
                ", clubId=" + clubId +
                ", title='" + title + '\'' +
                ", clientId='" + clientId + '\'' +
                ", ssid='" + ssid + '\'' +
                ", ssidTime=" + ssidTime +
                ", type=" + type +
                ", ip='" + ip + '\'' +
                ", portNum=" + portNum +
                ", status='" + status + '\'' +
                ", switchStatus=" + switchStatus +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                ", version='" + version + '\'' +
                ", versionNew='" + versionNew + '\'' +
                ", lightMode=" + lightMode +
                ", tableInfo=" + tableInfo +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
