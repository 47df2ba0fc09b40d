/*
 * Typed reply holding a ListValue page of TableUserRelationCodeInfo records together with their
 * total.
 */
package com.melritia.admin.domain;

/**
 * 台桌使用记录列表
 */
public class TableUserRelationCodeInfoList extends PostMessage<ListValue<TableUserRelationCodeInfo>> {

    public TableUserRelationCodeInfoList(int code, String message, ListValue<TableUserRelationCodeInfo> value) {
        super(code, message, value);
    }
}
