package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品分类列表
 */
public class CommodityCategoryInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public ArrayList<CommodityCategoryInfo> value;

    public CommodityCategoryInfoList(int code, String message, ArrayList<CommodityCategoryInfo> value) {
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

    public ArrayList<CommodityCategoryInfo> getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(ArrayList<CommodityCategoryInfo> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CommodityCategoryInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
