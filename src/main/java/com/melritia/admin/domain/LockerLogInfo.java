/*
 * Holds one row of a locker rental log as a plain serializable data object: scalar ids, flags,
 * times and an amount, plus three nested objects for the member, the locker and its region. The
 * single constructor fills all seventeen fields at once, and there is no no-argument constructor,
 * so code that builds a log must supply every value in order. Each field is public and also has a
 * getter and setter that only read or assign with no checks, so any caller can change a record in
 * place.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

// 储物柜编号日志表
public class LockerLogInfo implements Serializable {

    public int  id;				// 自增ID
    public int  clubId;			// 门店ID
    public int  lockerId;			// 关联: 储物柜编号表ID
    public int  regionId;			// 关联: 储物柜分区表ID
    public int  userId;			// 用户(关联: 门店会员表ID)
    public int  isLongTime;		// 是否长期租借(0: 否 1: 是)
    /**
     * Any int is accepted here, so a value other than 0 or 1 is stored as given and printed by
     * toString unchanged.
     */
    public int  isUsed;			// 状态(0: 归还 1: 租借)
    /**
     * Start and end times are plain ints with no unit or order check, so an endTime earlier than
     * startTime is stored without complaint.
     */
    public int  startTime;			// 租借开始时间
    public int  endTime;			// 租借结束时间
    public int  orderId;			// 关联: 订单表ID
    /**
     * Held as a float, so decimal amounts such as 0.1 are kept only approximately, and adding many
     * of them can drift by small fractions.
     */
    public float  amount;
    public int  operator;			// 管理员(关联: 门店会员表ID)
    public int  createdTime;		// 添加时间
    public int  updatedTime;		// 最后编辑时间

    /**
     * These references sit beside the matching ids but are not kept in step with them: setting
     * userId, lockerId or regionId leaves these objects untouched. Any of them may be null, which
     * toString prints as the word null.
     */
    public MemberInfo       userInfo;
    public LockerInfo       locker;
    public LockerRegionInfo region;


    /**
     * The scalar parameters are mostly ints in a fixed order, so swapping two of them, for example
     * startTime and endTime, still compiles and silently stores the values reversed.
     */
    public LockerLogInfo(int id, int clubId, int lockerId, int regionId, int userId, int isLongTime, int isUsed,
                         int startTime, int endTime, int orderId, float amount, int operator, int createdTime,
                         int updatedTime, MemberInfo userInfo, LockerInfo locker, LockerRegionInfo region) {
        this.id = id;
        this.clubId = clubId;
        this.lockerId = lockerId;
        this.regionId = regionId;
        this.userId = userId;
        this.isLongTime = isLongTime;
        this.isUsed = isUsed;
        this.startTime = startTime;
        this.endTime = endTime;
        this.orderId = orderId;
        this.amount = amount;
        this.operator = operator;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.userInfo = userInfo;
        this.locker = locker;
        this.region = region;
    }


    public float getAmount() {
        return amount;
    }

    public int getClubId() {
        return clubId;
    }


    public int getCreatedTime() {
        return createdTime;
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


    public LockerInfo getLocker() {
        return locker;
    }

    public int getLockerId() {
        return lockerId;
    }

    public int getOperator() {
        return operator;
    }

    public int getOrderId() {
        return orderId;
    }


    public LockerRegionInfo getRegion() {
        return region;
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


    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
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

    public void setLocker(LockerInfo locker) {
        this.locker = locker;
    }

    public void setLockerId(int lockerId) {
        this.lockerId = lockerId;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setRegion(LockerRegionInfo region) {
        this.region = region;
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


    /**
     * Builds the text by concatenation and calls toString on each nested object, so a log that
     * holds a member prints that member's full field list inline.
     */
    @Override
    public String toString() {
        return "LockerLogInfo{" + "id=" + id + ", clubId=" + clubId + ", lockerId=" + lockerId + ", regionId=" + regionId
               + ", userId=" + userId + ", isLongTime=" + isLongTime + ", isUsed=" + isUsed + ", startTime=" + startTime
               + ", endTime=" + endTime + ", orderId=" + orderId + ", amount=" + amount + ", operator=" + operator
               + ", createdTime=" + createdTime + ", updatedTime=" + updatedTime + ", userInfo=" + userInfo + ", locker="
               + locker + ", region=" + region + '}';
    }

    /**
     * The id is fixed at 1, so adding or removing fields does not change it. Serializing a log
     * also writes its nested objects, so a non-null locker must itself be serializable or writing
     * fails.
     */
    public static final long serialVersionUID = 1L;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
