package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInformation implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public UserInfo value;

    public UserInformation(int code, String message, UserInfo value) {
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

    public UserInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(UserInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "UserInformation{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
