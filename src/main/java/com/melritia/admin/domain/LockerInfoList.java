package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 储物柜列表
 */
public class LockerInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public LockerInfoListValue value;

    public class LockerInfoListValue {
        public ArrayList<LockerInfo> data = new ArrayList<LockerInfo>();

        public LockerInfoListValue(ArrayList<LockerInfo> data) {
            this.data = data;
        }

        public ArrayList<LockerInfo> getData() {
            return data;
        }

        public void setData(ArrayList<LockerInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "LockerInfoListValue{" +
                    "data=" + data +
                    '}';
        }
    }

    public LockerInfoList(int code, String message, LockerInfoListValue value) {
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

    public LockerInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(LockerInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "LockerInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
