package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 台桌列表
 */
public class TableInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public TableInfoListValue value;

    public class TableInfoListValue {
        public ArrayList<TableInfo> data = new ArrayList<TableInfo>();

        public TableInfoListValue(ArrayList<TableInfo> data) {
            this.data = data;
        }

        public ArrayList<TableInfo> getData() {
            return data;
        }

        public void setData(ArrayList<TableInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "TableInfoListValue{" +
                    "data=" + data +
                    '}';
        }
    }

    public TableInfoList(int code, String message, TableInfoListValue value) {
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

    public TableInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(TableInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "TableInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
