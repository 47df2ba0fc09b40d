package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateInfoMain implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public UpdateInfo value;

    public UpdateInfoMain(int code, String message, UpdateInfo value) {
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

    public UpdateInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(UpdateInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "UpdateInfoMain{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
