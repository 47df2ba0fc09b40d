package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会员卡列表
 */
public class CardInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public CardInfoListValue value;

    public class CardInfoListValue {
        public int total;
        public ArrayList<CardInfo> data = new ArrayList<CardInfo>();

        public CardInfoListValue(int total, ArrayList<CardInfo> data) {
            this.total = total;
            this.data = data;
        }

        public ArrayList<CardInfo> getData() {
            return data;
        }

        public int getTotal() {
            return total;
        }

        public void setData(ArrayList<CardInfo> data) {
            this.data = data;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        @Override
        public String toString() {
            return "CardInfoListValue{" +
                    "total=" + total +
                    ", data=" + data +
                    '}';
        }
    }

    public CardInfoList(int code, String message, CardInfoListValue value) {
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

    public CardInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(CardInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CardInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
