package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会员卡分类选项列表
 */
public class CardCategoryOptionInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public CardCategoryOptionInfoListValue value;

    public class CardCategoryOptionInfoListValue {
        public ArrayList<CardCategoryOptionInfo> data = new ArrayList<CardCategoryOptionInfo>();

        public CardCategoryOptionInfoListValue(ArrayList<CardCategoryOptionInfo> data) {
            this.data = data;
        }

        public ArrayList<CardCategoryOptionInfo> getData() {
            return data;
        }

        public void setData(ArrayList<CardCategoryOptionInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "CardCategoryOptionInfoListValue{" +
                    "data=" + data +
                    '}';
        }
    }

    public CardCategoryOptionInfoList(int code, String message, CardCategoryOptionInfoListValue value) {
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

    public CardCategoryOptionInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(CardCategoryOptionInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CardCategoryOptionInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
