/*
 * Value of paged list replies: one page of items in data and the count in total.
 */
package com.melritia.admin.domain;

import java.util.ArrayList;

/**
 * 列表结果的 value：数据和总数（不带总数的列表 total 为 0）
 */
public class ListValue<T> {
    public int total;
    /**
     * Starts empty, but the constructor replaces it with whatever list it is given, null included.
     */
    public ArrayList<T> data = new ArrayList<T>();

    public ListValue(int total, ArrayList<T> data) {
        this.total = total;
        this.data = data;
    }

    public ArrayList<T> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "ListValue{" +
                "total=" + total +
                ", data=" + data +
                '}';
    }
}
