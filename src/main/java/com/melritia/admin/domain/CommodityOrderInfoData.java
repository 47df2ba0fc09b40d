package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 商品订单信息
 */
public class CommodityOrderInfoData implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public CommodityOrderInfo value;

    public CommodityOrderInfoData(int code, String message, CommodityOrderInfo value) {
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

    public CommodityOrderInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(CommodityOrderInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CommodityOrderInfoData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
