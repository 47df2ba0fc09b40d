package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程可预约时间列表
 */
public class CourseReserveTimeInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public ArrayList<CourseReserveTimeInfo> value;

    public class CourseReserveTimeInfo {
        public int start;   // 可预约的开始时间（时间戳，秒）

        public CourseReserveTimeInfo(int start) {
            this.start = start;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        @Override
        public String toString() {
            return "CourseReserveTimeInfo{" +
                    "start=" + start +
                    '}';
        }
    }

    public CourseReserveTimeInfoList(int code, String message, ArrayList<CourseReserveTimeInfo> value) {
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

    public ArrayList<CourseReserveTimeInfo> getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(ArrayList<CourseReserveTimeInfo> value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CourseReserveTimeInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
