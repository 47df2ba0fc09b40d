/*
 * Typed reply whose value is a plain ArrayList of CourseReserveInfo, without a total count.
 */
package com.melritia.admin.domain;

import java.util.ArrayList;

/**
 * 课程预约列表
 */
public class CourseReserveInfoList extends PostMessage<ArrayList<CourseReserveInfo>> {

    public CourseReserveInfoList(int code, String message, ArrayList<CourseReserveInfo> value) {
        super(code, message, value);
    }
}
