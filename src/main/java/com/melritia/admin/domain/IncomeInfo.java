/*
 * Holds two income figures, today's and this month's, as floats with plain accessors and a
 * toString; nothing here checks that the daily figure fits within the monthly one.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 收入信息
 */
public class IncomeInfo implements Serializable {

    public static final long serialVersionUID = 1L;
    /**
     * Float values are binary approximations, so an amount like 0.1 is stored as the nearest
     * float, and sums can drift slightly.
     */
    public float todayIncome;
    public float monthIncome;

    public IncomeInfo(float todayIncome, float monthIncome) {
        this.todayIncome = todayIncome;
        this.monthIncome = monthIncome;
    }

    public float getMonthIncome() {
        return monthIncome;
    }

    public float getTodayIncome() {
        return todayIncome;
    }

    public void setMonthIncome(float monthIncome) {
        this.monthIncome = monthIncome;
    }

    public void setTodayIncome(float todayIncome) {
        this.todayIncome = todayIncome;
    }

    @Override
    public String toString() {
        return "IncomeInfo{" +
                "todayIncome=" + todayIncome +
                ", monthIncome=" + monthIncome +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
