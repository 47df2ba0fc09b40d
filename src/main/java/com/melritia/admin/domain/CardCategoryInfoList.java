package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会员卡分类列表
 */
public class CardCategoryInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public CardCategoryInfoListValue value;

    public class CardCategoryInfoListValue {
        public ArrayList<CardCategoryInfo> data = new ArrayList<CardCategoryInfo>();

        public CardCategoryInfoListValue(ArrayList<CardCategoryInfo> data) {
            this.data = data;
        }

        public ArrayList<CardCategoryInfo> getData() {
            return data;
        }

        public void setData(ArrayList<CardCategoryInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "CardCategoryInfoListValue{" +
                    "data=" + data +
                    '}';
        }
    }

    public CardCategoryInfoList(int code, String message, CardCategoryInfoListValue value) {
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

    public CardCategoryInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(CardCategoryInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CardCategoryInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
