/*
 * Typed reply carrying one CommodityOrderInfo as its value, alongside code and message.
 */
package com.melritia.admin.domain;

/**
 * 商品订单信息
 */
public class CommodityOrderInfoData extends PostMessage<CommodityOrderInfo> {

    public CommodityOrderInfoData(int code, String message, CommodityOrderInfo value) {
        super(code, message, value);
    }
}
