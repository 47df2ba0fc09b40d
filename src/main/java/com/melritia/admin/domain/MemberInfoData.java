package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 会员信息
 */
public class MemberInfoData implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public MemberInfo value;

    public MemberInfoData(int code, String message, MemberInfo value) {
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

    public MemberInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(MemberInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "MemberInfoData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
