/*
 * Holds a schedule's payment rule: an online setting kept as a String and a list of CardPayInfo
 * entries, with plain accessors and a toString.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 排课支付规则
 */
public class CourseSchedulePayRuleInfo implements Serializable {

    public static final long serialVersionUID = 1L;
    public String online;
    /**
     * The constructor replaces this empty default with its argument, so null passed in stays null,
     * and the setter stores the caller's list itself.
     */
    public ArrayList<CardPayInfo> card = new ArrayList<CardPayInfo>();

    public CourseSchedulePayRuleInfo(String online, ArrayList<CardPayInfo> card) {
        this.online = online;
        this.card = card;
    }

    public ArrayList<CardPayInfo> getCard() {
        return card;
    }

    public String getOnline() {
        return online;
    }

    public void setCard(ArrayList<CardPayInfo> card) {
        this.card = card;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    @Override
    public String toString() {
        return "CourseSchedulePayRuleInfo{" +
                "online='" + online + '\'' +
                ", card=" + card +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
