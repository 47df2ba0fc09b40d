package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会员列表
 */
public class MemberInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public MemberInfoListValue value;

    public class MemberInfoListValue {
        public ArrayList<MemberInfo> data = new ArrayList<MemberInfo>();

        public MemberInfoListValue(ArrayList<MemberInfo> data) {
            this.data = data;
        }

        public ArrayList<MemberInfo> getData() {
            return data;
        }

        public void setData(ArrayList<MemberInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "MemberInfoListValue{" +
                    "data=" + data +
                    '}';
        }
    }

    public MemberInfoList(int code, String message, MemberInfoListValue value) {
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

    public MemberInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(MemberInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "MemberInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
