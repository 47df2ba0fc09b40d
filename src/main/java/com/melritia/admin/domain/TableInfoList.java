/*
 * Typed reply holding a ListValue page of TableInfo with its total.
 */
package com.melritia.admin.domain;

/**
 * 台桌列表
 */
public class TableInfoList extends PostMessage<ListValue<TableInfo>> {

    public TableInfoList(int code, String message, ListValue<TableInfo> value) {
        super(code, message, value);
    }
}
