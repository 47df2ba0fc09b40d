/*
 * Typed reply holding a ListValue page of MemberInfo with its total.
 */
package com.melritia.admin.domain;

/**
 * 会员列表
 */
public class MemberInfoList extends PostMessage<ListValue<MemberInfo>> {

    public MemberInfoList(int code, String message, ListValue<MemberInfo> value) {
        super(code, message, value);
    }
}
