package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程预约列表
 */
public class CourseReserveInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public ArrayList<CourseReserveInfo> value;

    public CourseReserveInfoList(int code, String message, ArrayList<CourseReserveInfo> value) {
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

    public ArrayList<CourseReserveInfo> getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(ArrayList<CourseReserveInfo> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CourseReserveInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
