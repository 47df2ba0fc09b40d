package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息通知列表
 */
public class NotificationInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public NotificationInfoListValue value;

    public class NotificationInfoListValue {
        public int total;
        public ArrayList<NotificationInfo> data = new ArrayList<NotificationInfo>();

        public NotificationInfoListValue(int total, ArrayList<NotificationInfo> data) {
            this.total = total;
            this.data = data;
        }

        public ArrayList<NotificationInfo> getData() {
            return data;
        }

        public int getTotal() {
            return total;
        }

        public void setData(ArrayList<NotificationInfo> data) {
            this.data = data;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        @Override
        public String toString() {
            return "NotificationInfoListValue{" +
                    "total=" + total +
                    ", data=" + data +
                    '}';
        }
    }

    public NotificationInfoList(int code, String message, NotificationInfoListValue value) {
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

    public NotificationInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(NotificationInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "NotificationInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
