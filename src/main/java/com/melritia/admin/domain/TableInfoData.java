/*
 * Typed reply carrying one TableInfo as its value.
 */
package com.melritia.admin.domain;

/**
 * 台桌信息
 */
public class TableInfoData extends PostMessage<TableInfo> {

    public TableInfoData(int code, String message, TableInfo value) {
        super(code, message, value);
    }
}
