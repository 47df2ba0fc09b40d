/*
 * Typed reply carrying one OrderShowInfo as its value, alongside code and message.
 */
package com.melritia.admin.domain;

/**
 * 订单预览信息
 */
public class OrderShowInfoData extends PostMessage<OrderShowInfo> {

    public OrderShowInfoData(int code, String message, OrderShowInfo value) {
        super(code, message, value);
    }
}
