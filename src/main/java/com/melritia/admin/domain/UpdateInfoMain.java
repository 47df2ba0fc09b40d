/*
 * Typed reply carrying one UpdateInfo as its value, alongside code and message.
 */
package com.melritia.admin.domain;

/**
 * 版本更新信息
 */
public class UpdateInfoMain extends PostMessage<UpdateInfo> {

    public UpdateInfoMain(int code, String message, UpdateInfo value) {
        super(code, message, value);
    }
}
