package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 储物柜信息
 */
public class LockerInfoData implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public LockerInfo value;

    public LockerInfoData(int code, String message, LockerInfo value) {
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

    public LockerInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(LockerInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "LockerInfoData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
