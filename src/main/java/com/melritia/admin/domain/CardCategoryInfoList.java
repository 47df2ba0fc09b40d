/*
 * Gson target for a card-category reply: code, message, and a ListValue page with its total.
 */
package com.melritia.admin.domain;

/**
 * 会员卡分类列表
 */
public class CardCategoryInfoList extends PostMessage<ListValue<CardCategoryInfo>> {

    public CardCategoryInfoList(int code, String message, ListValue<CardCategoryInfo> value) {
        super(code, message, value);
    }
}
