/*
 * Typed reply listing reservable start times as a plain ArrayList of the nested
 * CourseReserveTimeInfo, with no total.
 */
package com.melritia.admin.domain;

import java.util.ArrayList;

/**
 * 课程可预约时间列表
 */
public class CourseReserveTimeInfoList extends PostMessage<ArrayList<CourseReserveTimeInfoList.CourseReserveTimeInfo>> {

    /**
     * A non-static inner class, so creating one in code needs an enclosing list instance, as in
     * list.new CourseReserveTimeInfo(start).
     */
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
        super(code, message, value);
    }
}
