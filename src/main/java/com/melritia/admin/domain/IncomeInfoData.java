package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 收入信息
 */
public class IncomeInfoData implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public IncomeInfo value;

    public IncomeInfoData(int code, String message, IncomeInfo value) {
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

    public IncomeInfo getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(IncomeInfo value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "IncomeInfoData{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
