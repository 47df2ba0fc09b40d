package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 储物柜租借记录
 */
public class LockerLogInfoData implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public LockerLogInfo value;

    public LockerLogInfoData(int code, String message, LockerLogInfo value) {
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

    public LockerLogInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(LockerLogInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "LockerLogInfoData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
