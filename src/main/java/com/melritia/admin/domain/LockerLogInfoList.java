/*
 * Typed reply holding a ListValue page of LockerLogInfo records and their total.
 */
package com.melritia.admin.domain;

/**
 * 储物柜租借记录列表
 */
public class LockerLogInfoList extends PostMessage<ListValue<LockerLogInfo>> {

    public LockerLogInfoList(int code, String message, ListValue<LockerLogInfo> value) {
        super(code, message, value);
    }
}
