/*
 * Typed reply carrying one MemberInfo as its value.
 */
package com.melritia.admin.domain;

/**
 * 会员信息
 */
public class MemberInfoData extends PostMessage<MemberInfo> {

    public MemberInfoData(int code, String message, MemberInfo value) {
        super(code, message, value);
    }
}
