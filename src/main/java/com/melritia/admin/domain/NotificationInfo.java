/*
 * Holds one notification row as a plain serializable data object: whom it is for and from, which
 * club, what it points at, its PushInfo content, a batch id, a read flag and timestamps. The
 * single constructor sets all fifteen fields in order, and each field is public and has a getter
 * and setter that only read or assign. Its content field is the same PushInfo type that
 * MessageInfo carries as detail.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class NotificationInfo implements Serializable {

    public int  id;
    public int  type;
    public int  userId;
    public int  clubId;
    public int  fromId;
    /**
     * targetType is a String while targetId is an int and targetUrl is separate; nothing here
     * requires the id or the url to be set or keeps the three consistent.
     */
    public String targetType;
    public int  targetId;
    public String targetUrl;
    /**
     * Content is a structured PushInfo rather than text, so serializing a notification also writes
     * it, and a non-null value must be serializable.
     */
    public PushInfo content;
    public String image;
    /**
     * Stored as given; no link to other rows is checked here.
     */
    public int  batchId;
    public int  createdTime;
    public int  updatedTime;
    public int  operator;
    /**
     * An int rather than a boolean, so any value can be stored, and toString prints it as a number
     * such as isRead=0.
     */
    public int  isRead;

    /**
     * Fifteen positional parameters with runs of ints, such as userId, clubId and fromId, so
     * passing them out of order still compiles and stores the ids in the wrong fields.
     */
    public NotificationInfo(int id, int type, int userId, int clubId, int fromId, String targetType, int targetId,
                            String targetUrl, PushInfo content, String image, int batchId, int createdTime, int updatedTime, int operator,
                            int isRead) {
        this.id = id;
        this.type = type;
        this.userId = userId;
        this.clubId = clubId;
        this.fromId = fromId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.targetUrl = targetUrl;
        this.content = content;
        this.image = image;
        this.batchId = batchId;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.operator = operator;
        this.isRead = isRead;
    }


    public int getBatchId() {
        return batchId;
    }

    public int getClubId() {
        return clubId;
    }

    public PushInfo getContent() {
        return content;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public int getFromId() {
        return fromId;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getOperator() {
        return operator;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetUrl() {
        return targetUrl;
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

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setContent(PushInfo content) {
        this.content = content;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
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

    /**
     * targetType, targetUrl and image are quoted while content goes through PushInfo's own
     * toString unquoted, so a null content shows as content=null and a null image as image='null'.
     */
    @Override
    public String toString() {
        return "NotificationInfo{" + "id=" + id + ", type=" + type + ", userId=" + userId + ", clubId=" + clubId
               + ", fromId=" + fromId + ", targetType='" + targetType + '\'' + ", targetId=" + targetId + ", targetUrl='"
               + targetUrl + '\'' + ", content=" + content + ", image='" + image + '\'' + ", batchId=" + batchId + ", createdTime="
               + createdTime + ", updatedTime=" + updatedTime + ", operator=" + operator + ", isRead=" + isRead + '}';
    }

    /**
     * Fixed at 1, so field changes do not alter the serialized id.
     */
    public static final long serialVersionUID = 1L;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
