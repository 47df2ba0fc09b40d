/*
 * Wraps a schedule-list response: a code and message plus a payload whose total is a String and
 * whose list holds CourseScheduleInfo records. The payload is a non-static inner class, so it is
 * built through an outer instance (outer.new CourseScheduleInfoListValue(...)) and carries a
 * hidden reference to that instance into serialization.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 排课列表
 */
public class CourseScheduleInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public CourseScheduleInfoListValue value;

    public class CourseScheduleInfoListValue implements Serializable {
        /**
         * Kept as text and unrelated to list.size(); any numeric use needs parsing, and
         * Integer.parseInt throws NumberFormatException for null or non-digit text.
         */
        public String total;
        /**
         * The constructor replaces this empty list with its argument, so a null argument leaves
         * list null.
         */
        public ArrayList<CourseScheduleInfo> list = new ArrayList<CourseScheduleInfo>();

        public CourseScheduleInfoListValue(String total, ArrayList<CourseScheduleInfo> list) {
            this.total = total;
            this.list = list;
        }

        public ArrayList<CourseScheduleInfo> getList() {
            return list;
        }

        public String getTotal() {
            return total;
        }

        public void setList(ArrayList<CourseScheduleInfo> list) {
            this.list = list;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        @Override
        public String toString() {
            return "CourseScheduleInfoListValue{" +
                    "total='" + total + '\'' +
                    ", list=" + list +
                    '}';
        }
    }

    public CourseScheduleInfoList(int code, String message, CourseScheduleInfoListValue value) {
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

    public CourseScheduleInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(CourseScheduleInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A null message prints as message='null', and value is rendered by the inner toString,
        // e.g. value=CourseScheduleInfoListValue{total='3', list=[...]}.
        return "CourseScheduleInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
