/*
 * Typed reply holding a ListValue page of LockerInfo with its total.
 */
package com.melritia.admin.domain;

/**
 * 储物柜列表
 */
public class LockerInfoList extends PostMessage<ListValue<LockerInfo>> {

    public LockerInfoList(int code, String message, ListValue<LockerInfo> value) {
        super(code, message, value);
    }
}
