/*
 * Typed reply holding a ListValue page of NotificationInfo with its total.
 */
package com.melritia.admin.domain;

/**
 * 消息通知列表
 */
public class NotificationInfoList extends PostMessage<ListValue<NotificationInfo>> {

    public NotificationInfoList(int code, String message, ListValue<NotificationInfo> value) {
        super(code, message, value);
    }
}
