/*
 * Carries one scheduled course slot as plain public fields. The fields hold ids that link it to a
 * club, coach, course and batch, plus seat counts, a price, time and date values, opening and
 * settlement settings, a nested payment rule, audit fields, and optionally the full course and
 * coach objects. The constructor copies all 26 arguments straight into fields, and each getter and
 * setter reads or writes one field, with no checks and no derived values. toString prints every
 * field and renders nested objects through their own toString.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
 * 排课信息
 */
public class CourseScheduleInfo implements Serializable {

    /**
     * Fixed at 1; changing it stops data serialized under 1 from deserializing.
     */
    public static final long serialVersionUID = 1L;

    public int id;
    public int clubId;
    public int coachId;
    public int courseId;
    public int batchId;
    public String type;
    public int studentNum;
    /**
     * No check keeps reservedStudentNum at or below studentNum, so a caller can store a larger or
     * negative count.
     */
    public int reservedStudentNum;
    /**
     * A float holds binary fractions, so a price such as 19.9 is kept as the nearest float, and
     * sums of such prices can pick up small rounding errors.
     */
    public float dynamicPrice;
    /**
     * startTime and endTime are ints kept separately from the float start and end fields; no order
     * between them is enforced and none is derived from another.
     */
    public int startTime;
    public int endTime;
    public int date;
    /**
     * Stored as given; nothing checks that weekday agrees with date.
     */
    public int weekday;
    public int slice;
    public float start;
    public float end;
    public int num;
    public String openRule;
    public int openReserveTime;
    public int settle;
    /**
     * May be null, in which case toString prints payRule=null; the constructor and setter store
     * the caller's object itself, not a copy.
     */
    public CourseSchedulePayRuleInfo payRule;
    public int operator;
    public int createdTime;
    public int updatedTime;

    /**
     * course and coach sit alongside courseId and coachId, but nothing keeps their ids in step, so
     * changing one through its setter leaves the other as it was.
     */
    public CourseInfo course;
    public RoleInfo coach;

    /**
     * Parameters follow the field order above, and many neighbours share a type (coachId,
     * courseId, batchId as ints; start and end as floats), so swapping two of them still compiles
     * and silently fills the wrong fields.
     */
    public CourseScheduleInfo(int id, int clubId, int coachId, int courseId, int batchId, String type, int studentNum, int reservedStudentNum, float dynamicPrice, int startTime, int endTime, int date, int weekday, int slice, float start, float end, int num, String openRule, int openReserveTime, int settle, CourseSchedulePayRuleInfo payRule, int operator, int createdTime, int updatedTime, CourseInfo course, RoleInfo coach) {
        this.id = id;
        this.clubId = clubId;
        this.coachId = coachId;
        this.courseId = courseId;
        this.batchId = batchId;
        this.type = type;
        this.studentNum = studentNum;
        this.reservedStudentNum = reservedStudentNum;
        this.dynamicPrice = dynamicPrice;
        this.startTime = startTime;
        this.endTime = endTime;
        this.date = date;
        this.weekday = weekday;
        this.slice = slice;
        this.start = start;
        this.end = end;
        this.num = num;
        this.openRule = openRule;
        this.openReserveTime = openReserveTime;
        this.settle = settle;
        this.payRule = payRule;
        this.operator = operator;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.course = course;
        this.coach = coach;
    }

    public int getBatchId() {
        return batchId;
    }

    public int getClubId() {
        return clubId;
    }

    public RoleInfo getCoach() {
        return coach;
    }

    public int getCoachId() {
        return coachId;
    }

    public CourseInfo getCourse() {
        return course;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public int getDate() {
        return date;
    }

    public float getDynamicPrice() {
        return dynamicPrice;
    }

    public float getEnd() {
        return end;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public int getOpenReserveTime() {
        return openReserveTime;
    }

    public String getOpenRule() {
        return openRule;
    }

    public int getOperator() {
        return operator;
    }

    public CourseSchedulePayRuleInfo getPayRule() {
        return payRule;
    }

    public int getReservedStudentNum() {
        return reservedStudentNum;
    }

    public int getSettle() {
        return settle;
    }

    public int getSlice() {
        return slice;
    }

    public float getStart() {
        return start;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public String getType() {
        return type;
    }

    public int getUpdatedTime() {
        return updatedTime;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCoach(RoleInfo coach) {
        this.coach = coach;
    }

    public void setCoachId(int coachId) {
        this.coachId = coachId;
    }

    public void setCourse(CourseInfo course) {
        this.course = course;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDynamicPrice(float dynamicPrice) {
        this.dynamicPrice = dynamicPrice;
    }

    public void setEnd(float end) {
        this.end = end;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOpenReserveTime(int openReserveTime) {
        this.openReserveTime = openReserveTime;
    }

    public void setOpenRule(String openRule) {
        this.openRule = openRule;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setPayRule(CourseSchedulePayRuleInfo payRule) {
        this.payRule = payRule;
    }

    public void setReservedStudentNum(int reservedStudentNum) {
        this.reservedStudentNum = reservedStudentNum;
    }

    public void setSettle(int settle) {
        this.settle = settle;
    }

    public void setSlice(int slice) {
        this.slice = slice;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    @Override
    public String toString() {
        // Strings are quoted and numbers are not; with id 5 and clubId 2 the text begins
        // CourseScheduleInfo{id=5, clubId=2, and a null type shows as type='null'.
        return "CourseScheduleInfo{" +
                "id=" + id +
                ", clubId=" + clubId +
                ", coachId=" + coachId +
                ", courseId=" + courseId +
                ", batchId=" + batchId +
                ", type='" + type + '\'' +
                ", studentNum=" + studentNum +
                ", reservedStudentNum=" + reservedStudentNum +
                ", dynamicPrice=" + dynamicPrice +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", date=" + date +
                ", weekday=" + weekday +
                ", slice=" + slice +
                ", start=" + start +
                ", end=" + end +
                ", num=" + num +
                ", openRule='" + openRule + '\'' +
                ", openReserveTime=" + openReserveTime +
                ", settle=" + settle +
                ", payRule=" + payRule +
                ", operator=" + operator +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                ", course=" + course +
                ", coach=" + coach +
                '}';
    }

    /**
     * Static accessor for the constant above; it is not part of any instance's state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
