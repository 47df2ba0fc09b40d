/*
 * Typed reply carrying one RoleInfo as its value.
 */
package com.melritia.admin.domain;

/**
 * 员工角色信息
 */
public class RoleInfoData extends PostMessage<RoleInfo> {

    public RoleInfoData(int code, String message, RoleInfo value) {
        super(code, message, value);
    }
}
