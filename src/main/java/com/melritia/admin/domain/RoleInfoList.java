package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 员工角色列表
 */
public class RoleInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public RoleInfoListValue value;

    public class RoleInfoListValue {
        public ArrayList<RoleInfo> data = new ArrayList<RoleInfo>();

        public RoleInfoListValue(ArrayList<RoleInfo> data) {
            this.data = data;
        }

        public ArrayList<RoleInfo> getData() {
            return data;
        }

        public void setData(ArrayList<RoleInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "RoleInfoListValue{" +
                    "data=" + data +
                    '}';
        }
    }

    public RoleInfoList(int code, String message, RoleInfoListValue value) {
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

    public RoleInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(RoleInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "RoleInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
