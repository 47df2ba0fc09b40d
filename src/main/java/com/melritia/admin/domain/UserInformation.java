/*
 * Typed reply carrying one UserInfo as its value.
 */
package com.melritia.admin.domain;

/**
 * 用户信息
 */
public class UserInformation extends PostMessage<UserInfo> {

    public UserInformation(int code, String message, UserInfo value) {
        super(code, message, value);
    }
}
