package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 储物柜区域列表
 */
public class LockerRegionInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public LockerRegionInfoListValue value;

    public class LockerRegionInfoListValue {
        public ArrayList<LockerRegionInfo> data = new ArrayList<LockerRegionInfo>();

        public LockerRegionInfoListValue(ArrayList<LockerRegionInfo> data) {
            this.data = data;
        }

        public ArrayList<LockerRegionInfo> getData() {
            return data;
        }

        public void setData(ArrayList<LockerRegionInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "LockerRegionInfoListValue{" +
                    "data=" + data +
                    '}';
        }
    }

    public LockerRegionInfoList(int code, String message, LockerRegionInfoListValue value) {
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

    public LockerRegionInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(LockerRegionInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "LockerRegionInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
