/*
 * Typed reply carrying one LockerLogInfo record as its value.
 */
package com.melritia.admin.domain;

/**
 * 储物柜租借记录
 */
public class LockerLogInfoData extends PostMessage<LockerLogInfo> {

    public LockerLogInfoData(int code, String message, LockerLogInfo value) {
        super(code, message, value);
    }
}
