package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 储物柜租借记录列表
 */
public class LockerLogInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public LockerLogInfoListValue value;

    public class LockerLogInfoListValue {
        public ArrayList<LockerLogInfo> data = new ArrayList<LockerLogInfo>();

        public LockerLogInfoListValue(ArrayList<LockerLogInfo> data) {
            this.data = data;
        }

        public ArrayList<LockerLogInfo> getData() {
            return data;
        }

        public void setData(ArrayList<LockerLogInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "LockerLogInfoListValue{" +
                    "data=" + data +
                    '}';
        }
    }

    public LockerLogInfoList(int code, String message, LockerLogInfoListValue value) {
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

    public LockerLogInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(LockerLogInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "LockerLogInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
