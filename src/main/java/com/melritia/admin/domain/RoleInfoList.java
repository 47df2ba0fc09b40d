/*
 * Typed reply holding a ListValue page of RoleInfo with its total.
 */
package com.melritia.admin.domain;

/**
 * 员工角色列表
 */
public class RoleInfoList extends PostMessage<ListValue<RoleInfo>> {

    public RoleInfoList(int code, String message, ListValue<RoleInfo> value) {
        super(code, message, value);
    }
}
