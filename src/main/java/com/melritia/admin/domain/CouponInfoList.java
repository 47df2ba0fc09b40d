/*
 * Typed reply holding a ListValue of CouponInfo, so the page comes with a total.
 */
package com.melritia.admin.domain;

/**
 * 优惠券列表
 */
public class CouponInfoList extends PostMessage<ListValue<CouponInfo>> {

    public CouponInfoList(int code, String message, ListValue<CouponInfo> value) {
        super(code, message, value);
    }
}
