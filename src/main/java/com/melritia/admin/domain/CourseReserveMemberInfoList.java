/*
 * Wraps a response made of a numeric code, a message and one payload, where the payload holds two
 * counts and a list of member records. The payload type is a non-static inner class, so each
 * instance has to be created through an existing outer object, as outer.new
 * CourseReserveMemberInfoListValue(...), and keeps a hidden reference to that object. Every field
 * is public, with a matching getter and setter and no validation.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 教练约课成员列表
 */
public class CourseReserveMemberInfoList implements Serializable {

    /**
     * Fixed at 1; changing it stops forms serialized under the old value from deserializing.
     */
    public static final long serialVersionUID = 1L;
    public int code;
    public String message;

    /**
     * Being non-static, serializing this value also serializes the enclosing list object it was
     * created from.
     */
    public class CourseReserveMemberInfoListValue implements Serializable {
        public int courseNum;
        public int reserveNum;
        /**
         * The constructor overwrites this empty list with its argument, so passing null leaves
         * list null rather than empty.
         */
        public ArrayList<CourseReserveMemberInfo> list = new ArrayList<CourseReserveMemberInfo>();

        /**
         * courseNum and reserveNum are stored exactly as given; nothing checks them against
         * list.size().
         */
        public CourseReserveMemberInfoListValue(int courseNum, int reserveNum, ArrayList<CourseReserveMemberInfo> list) {
            this.courseNum = courseNum;
            this.reserveNum = reserveNum;
            this.list = list;
        }

        public int getCourseNum() {
            return courseNum;
        }

        public ArrayList<CourseReserveMemberInfo> getList() {
            return list;
        }

        public int getReserveNum() {
            return reserveNum;
        }

        public void setCourseNum(int courseNum) {
            this.courseNum = courseNum;
        }

        public void setList(ArrayList<CourseReserveMemberInfo> list) {
            this.list = list;
        }

        public void setReserveNum(int reserveNum) {
            this.reserveNum = reserveNum;
        }

        @Override
        public String toString() {
            return "CourseReserveMemberInfoListValue{" +
                    "courseNum=" + courseNum +
                    ", reserveNum=" + reserveNum +
                    ", list=" + list +
                    '}';
        }
    }

    public CourseReserveMemberInfoListValue value;

    public CourseReserveMemberInfoList(int code, String message, CourseReserveMemberInfoListValue value) {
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

    public CourseReserveMemberInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(CourseReserveMemberInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CourseReserveMemberInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
