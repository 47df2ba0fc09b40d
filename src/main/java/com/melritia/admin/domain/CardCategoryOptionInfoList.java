/*
 * Gson target for a reply whose value is a ListValue of CardCategoryOptionInfo, total included.
 */
package com.melritia.admin.domain;

/**
 * 会员卡分类选项列表
 */
public class CardCategoryOptionInfoList extends PostMessage<ListValue<CardCategoryOptionInfo>> {

    public CardCategoryOptionInfoList(int code, String message, ListValue<CardCategoryOptionInfo> value) {
        super(code, message, value);
    }
}
