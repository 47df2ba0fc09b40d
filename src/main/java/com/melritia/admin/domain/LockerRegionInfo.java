/*
 * Holds one locker region row for a club as a plain serializable data object, with one all-field
 * constructor and a getter and setter per field that only read or assign. It holds no other
 * objects, and LockerLogInfo embeds it as its nested region, so this toString and serialization
 * also run whenever a log is printed or serialized.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

// 储物柜分区表(无关联)
public class LockerRegionInfo implements Serializable {

    public int  id;			// 自增ID
    public int  clubId;		// 关联: 门店ID
    public String name;		// 储物柜分区名称
    /**
     * Any int is stored; nothing compares this count with the lockers actually present or rejects
     * a negative value.
     */
    public int  lockerCount;	// 设定柜子数量
    public int  operator;		// 管理员(关联: 门店会员表ID)
    public int  createdTime;	// 添加时间
    public int  updatedTime;	// 最后编辑时间

    public LockerRegionInfo(int id, int clubId, String name, int lockerCount, int operator, int createdTime,
                            int updatedTime) {
        this.id = id;
        this.clubId = clubId;
        this.name = name;
        this.lockerCount = lockerCount;
        this.operator = operator;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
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

    public int getLockerCount() {
        return lockerCount;
    }

    public String getName() {
        return name;
    }

    public int getOperator() {
        return operator;
    }

    public int getUpdatedTime() {
        return updatedTime;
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

    public void setLockerCount(int lockerCount) {
        this.lockerCount = lockerCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    /**
     * The name is wrapped in single quotes, so a region with a null name prints as name='null'
     * while the int fields print bare.
     */
    @Override
    public String toString() {
        return "LockerRegionInfo{" + "id=" + id + ", clubId=" + clubId + ", name='" + name + '\'' + ", lockerCount="
               + lockerCount + ", operator=" + operator + ", createdTime=" + createdTime + ", updatedTime=" + updatedTime
               + '}';
    }

    /**
     * Fixed at 1, so field changes do not change the serialized id on their own.
     */
    public static final long serialVersionUID = 1L;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
