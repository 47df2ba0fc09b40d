/*
 * Holds one binding record: a type and a realType, a string fromId beside a numeric toId, an
 * openId, a username, token strings and two long time stamps. It declares no constructor, so
 * instances start with zero and null fields and are filled through setters or the public fields.
 * UserInfo keeps a list of these and searches it by type.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class UserBind implements Serializable {
    public static final long serialVersionUID = 1L;
    public long id;
    /**
     * type is the field UserInfo.getWeChatBind and isBindWeChat compare against "weixin". realType
     * is stored separately and read by neither.
     */
    public String type;
    public String realType;
    public String fromId;
    public long toId;
    public String openId;
    public String token;
    public String username;
    public String refreshToken;
    /**
     * expiredTime and createdTime are longs stored as given. Nothing here compares expiredTime
     * with the clock, so a binding past its expiry looks the same as any other.
     */
    public long expiredTime;
    public long createdTime;

    public long getCreatedTime() {
        return createdTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getFromId() {
        return fromId;
    }

    public long getId() {
        return id;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRealType() {
        return realType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getToId() {
        return toId;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRealType(String realType) {
        this.realType = realType;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Includes every field in declaration order, token and refreshToken among them, with string
     * fields single-quoted.
     */
    @Override public String toString() {
        return "UserBind{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", realType='" + realType + '\'' +
                ", fromId='" + fromId + '\'' +
                ", toId=" + toId +
                ", openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", username='" + username + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", expiredTime=" + expiredTime +
                ", createdTime=" + createdTime +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
