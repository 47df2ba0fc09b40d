package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 员工角色信息
 */
public class RoleInfoData implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public RoleInfo value;

    public RoleInfoData(int code, String message, RoleInfo value) {
        this.code = code;
        this.message = message;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public RoleInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(RoleInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "RoleInfoData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
