package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 订单预览信息
 */
public class OrderShowInfoData implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public OrderShowInfo value;

    public OrderShowInfoData(int code, String message, OrderShowInfo value) {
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

    public OrderShowInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(OrderShowInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "OrderShowInfoData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
