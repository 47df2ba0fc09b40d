/*
 * Typed reply holding a ListValue page of CardInfo with its total.
 */
package com.melritia.admin.domain;

/**
 * 会员卡列表
 */
public class CardInfoList extends PostMessage<ListValue<CardInfo>> {

    public CardInfoList(int code, String message, ListValue<CardInfo> value) {
        super(code, message, value);
    }
}
