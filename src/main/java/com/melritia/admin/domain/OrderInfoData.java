/*
 * Typed reply carrying one OrderInfo as its value.
 */
package com.melritia.admin.domain;

/**
 * 订单信息
 */
public class OrderInfoData extends PostMessage<OrderInfo> {

    public OrderInfoData(int code, String message, OrderInfo value) {
        super(code, message, value);
    }
}
