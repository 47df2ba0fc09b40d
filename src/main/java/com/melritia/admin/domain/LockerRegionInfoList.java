/*
 * Typed reply holding a ListValue of LockerRegionInfo, so the regions come with a total.
 */
package com.melritia.admin.domain;

/**
 * 储物柜区域列表
 */
public class LockerRegionInfoList extends PostMessage<ListValue<LockerRegionInfo>> {

    public LockerRegionInfoList(int code, String message, ListValue<LockerRegionInfo> value) {
        super(code, message, value);
    }
}
