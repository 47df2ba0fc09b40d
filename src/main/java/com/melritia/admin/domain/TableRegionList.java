/*
 * Typed reply holding a ListValue of TableRegionInfo, with its total count.
 */
package com.melritia.admin.domain;

/**
 * 台桌区域列表
 */
public class TableRegionList extends PostMessage<ListValue<TableRegionInfo>> {

    public TableRegionList(int code, String message, ListValue<TableRegionInfo> value) {
        super(code, message, value);
    }
}
