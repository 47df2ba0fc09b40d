package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 台桌使用记录列表
 */
public class TableUserRelationCodeInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public TableUserRelationCodeInfoListValue value;

    public class TableUserRelationCodeInfoListValue {
        public ArrayList<TableUserRelationCodeInfo> data = new ArrayList<TableUserRelationCodeInfo>();

        public TableUserRelationCodeInfoListValue(ArrayList<TableUserRelationCodeInfo> data) {
            this.data = data;
        }

        public ArrayList<TableUserRelationCodeInfo> getData() {
            return data;
        }

        public void setData(ArrayList<TableUserRelationCodeInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "TableUserRelationCodeInfoListValue{" +
                    "data=" + data +
                    '}';
        }
    }

    public TableUserRelationCodeInfoList(int code, String message, TableUserRelationCodeInfoListValue value) {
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

    public TableUserRelationCodeInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(TableUserRelationCodeInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "TableUserRelationCodeInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
