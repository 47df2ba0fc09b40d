package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 订单信息
 */
public class OrderInfoData implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public OrderInfo value;

    public OrderInfoData(int code, String message, OrderInfo value) {
        this.code = code;
        this.message = message;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public OrderInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(OrderInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "OrderInfoData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
