/*
 * Typed reply carrying a single LockerInfo as its value.
 */
package com.melritia.admin.domain;

/**
 * 储物柜信息
 */
public class LockerInfoData extends PostMessage<LockerInfo> {

    public LockerInfoData(int code, String message, LockerInfo value) {
        super(code, message, value);
    }
}
