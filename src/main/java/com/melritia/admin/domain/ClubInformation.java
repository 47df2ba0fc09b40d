/*
 * Typed reply whose value is a single ClubInfo, alongside code and message.
 */
package com.melritia.admin.domain;

/**
 * 俱乐部信息
 */
public class ClubInformation extends PostMessage<ClubInfo> {

    public ClubInformation(int code, String message, ClubInfo value) {
        super(code, message, value);
    }
}
