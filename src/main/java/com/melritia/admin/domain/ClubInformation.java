package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 俱乐部信息
 */
public class ClubInformation implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public ClubInfo value;

    public ClubInformation(int code, String message, ClubInfo value) {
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

    public ClubInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(ClubInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ClubInformation{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
