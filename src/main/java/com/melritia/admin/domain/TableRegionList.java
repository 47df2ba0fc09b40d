package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 台桌区域列表
 */
public class TableRegionList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public TableRegionListValue value;

    public class TableRegionListValue {
        public ArrayList<TableRegionInfo> data = new ArrayList<TableRegionInfo>();

        public TableRegionListValue(ArrayList<TableRegionInfo> data) {
            this.data = data;
        }

        public ArrayList<TableRegionInfo> getData() {
            return data;
        }

        public void setData(ArrayList<TableRegionInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "TableRegionListValue{" +
                    "data=" + data +
                    '}';
        }
    }

    public TableRegionList(int code, String message, TableRegionListValue value) {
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

    public TableRegionListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(TableRegionListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "TableRegionList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
