/*
 * Bundles one check-in booking: a log number, a class date, and references to the time slot, the
 * member and the card used. The constructor and setters store those references directly, without
 * copying. Later changes made through a shared CheckInSlotInfo, MemberInfo or CardInfo therefore
 * also show up here.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
* @description 应约打卡信息
*/
public class CheckInApplyInfo implements Serializable {
    
    
    public static final long serialVersionUID = 1L;
    
    /**
    * 约课打卡日志编号
    */
    public int logId;
    
    /**
    * 上课日期
    */
    public int time;
    
    /**
    * 约课打卡时间段信息
    */
    public CheckInSlotInfo slotInfo;
    
    /**
    * 约课打卡学员信息
    */
    public MemberInfo member;
    
    /**
    * 用户购买的电子卡
    */
    public CardInfo card;

    public CheckInApplyInfo(int logId, int time, CheckInSlotInfo slotInfo, MemberInfo member,
            CardInfo card) {
        this.logId = logId;
        this.time = time;
        this.slotInfo = slotInfo;
        this.member = member;
        this.card = card;
    }

    public CardInfo getCard() {
        return card;
    }

    public int getLogId() {
        return logId;
    }

    public MemberInfo getMember() {
        return member;
    }

    public CheckInSlotInfo getSlotInfo() {
        return slotInfo;
    }

    public int getTime() {
        return time;
    }

    public void setCard(CardInfo card) {
        this.card = card;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public void setMember(MemberInfo member) {
        this.member = member;
    }

    public void setSlotInfo(CheckInSlotInfo slotInfo) {
        this.slotInfo = slotInfo;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Each nested object prints through its own toString, so the text grows with the slot's card
     * price list. A null slot, member or card prints as null.
     */
    @Override
    public String toString() {
        return "CheckInApplyInfo{logId=" + logId + ", time=" + time + ", slotInfo=" + slotInfo + ", member=" + member
                + ", card=" + card + "}";
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
    
}
