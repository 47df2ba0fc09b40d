package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 台桌用户关系列表，不带总数
 */
public class TableUserRelationInfoListWithOutTotal implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public ArrayList<TableUserRelationInfo> value;

    public TableUserRelationInfoListWithOutTotal(int code, String message, ArrayList<TableUserRelationInfo> value) {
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

    public ArrayList<TableUserRelationInfo> getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(ArrayList<TableUserRelationInfo> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "TableUserRelationInfoListWithOutTotal{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
