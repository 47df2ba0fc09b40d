package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 台桌信息
 */
public class TableInfoData implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public TableInfo value;

    public TableInfoData(int code, String message, TableInfo value) {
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

    public TableInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(TableInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "TableInfoData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
