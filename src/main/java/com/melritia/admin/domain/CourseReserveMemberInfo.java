/*
 * Describes one scheduled course session together with the reservations made against it: batch,
 * club, coach and course identifiers, nested RoleInfo and CourseInfo objects, date and time
 * values, pricing and rule strings, capacity counts and a list of CourseReserveInfo entries. As in
 * CourseReserveInfo, fields, constructor parameters and getters are all in alphabetical order.
 * Values are stored exactly as given with no checks or derivation, and toString walks the whole
 * structure, printing the nested course, the coach and every reservation.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseReserveMemberInfo implements Serializable {
	public static final long serialVersionUID = 1L;
	public int batchId;
	public int clubId;
	public int coachId;
	/**
	 * coachInfo and courseInfo sit beside the plain coachId and courseId. Updating one of a pair
	 * never touches the other, and either object may be null.
	 */
	public RoleInfo coachInfo;
	public int courseId;
	public CourseInfo courseInfo;
	public int createdTime;
	/**
	 * An int here, while CourseReserveDateInfo keeps dates as Strings; this class does no
	 * conversion between the two.
	 */
	public int date;
	public float dynamicPrice;
	/**
	 * end and start are floats, separate from the int endTime and startTime; all four are set
	 * independently and nothing relates or orders them.
	 */
	public float end;
	public int endTime;
	public int id;
	public int num;
	public int openReserveTime;
	public String openRule;
	public int operator;
	public String payRule;
	/**
	 * The initializer creates an empty list, but the only constructor overwrites it with its
	 * argument, so a null passed in leaves reserveList null and getReserveList returns null. With
	 * a real list, the getter hands back the same live object, so adding to it changes this
	 * instance.
	 */
	public ArrayList<CourseReserveInfo> reserveList = new ArrayList<>();
	/**
	 * reservedStudentNum and studentNum are plain counts. Neither is computed from
	 * reserveList.size() or from the CourseInfo min and max, so a session with three reservations
	 * in its list can report any number.
	 */
	public int reservedStudentNum;
	public int settle;
	public int slice;
	public float start;
	public int startTime;
	public int studentNum;
	public String type;
	public int updatedTime;
	public int weekday;

	/**
	 * Takes 27 positional arguments in alphabetical order. Same-typed runs, for example endTime,
	 * id, num and openReserveTime, or reservedStudentNum, settle and slice, compile in any order,
	 * so a misordered call stores values in the wrong fields without error.
	 */
	public CourseReserveMemberInfo(int batchId, int clubId, int coachId, RoleInfo coachInfo, int courseId, CourseInfo courseInfo, int createdTime, int date, float dynamicPrice, float end, int endTime, int id, int num, int openReserveTime, String openRule, int operator, String payRule, ArrayList<CourseReserveInfo> reserveList, int reservedStudentNum, int settle, int slice, float start, int startTime, int studentNum, String type, int updatedTime, int weekday) {
		this.batchId = batchId;
		this.clubId = clubId;
		this.coachId = coachId;
		this.coachInfo = coachInfo;
		this.courseId = courseId;
		this.courseInfo = courseInfo;
		this.createdTime = createdTime;
		this.date = date;
		this.dynamicPrice = dynamicPrice;
		this.end = end;
		this.endTime = endTime;
		this.id = id;
		this.num = num;
		this.openReserveTime = openReserveTime;
		this.openRule = openRule;
		this.operator = operator;
		this.payRule = payRule;
		this.reserveList = reserveList;
		this.reservedStudentNum = reservedStudentNum;
		this.settle = settle;
		this.slice = slice;
		this.start = start;
		this.startTime = startTime;
		this.studentNum = studentNum;
		this.type = type;
		this.updatedTime = updatedTime;
		this.weekday = weekday;
	}

	public int getBatchId() {
		return this.batchId;
	}

	public int getClubId() {
		return this.clubId;
	}

	public int getCoachId() {
		return this.coachId;
	}

	public RoleInfo getCoachInfo() {
		return this.coachInfo;
	}

	public int getCourseId() {
		return this.courseId;
	}

	public CourseInfo getCourseInfo() {
		return this.courseInfo;
	}

	public int getCreatedTime() {
		return this.createdTime;
	}

	public int getDate() {
		return this.date;
	}

	public float getDynamicPrice() {
		return this.dynamicPrice;
	}

	public float getEnd() {
		return this.end;
	}

	public int getEndTime() {
		return this.endTime;
	}

	public int getId() {
		return this.id;
	}

	public int getNum() {
		return this.num;
	}

	public int getOpenReserveTime() {
		return this.openReserveTime;
	}

	public String getOpenRule() {
		return this.openRule;
	}

	public int getOperator() {
		return this.operator;
	}

	public String getPayRule() {
		return this.payRule;
	}

	public ArrayList<CourseReserveInfo> getReserveList() {
		return this.reserveList;
	}

	public int getReservedStudentNum() {
		return this.reservedStudentNum;
	}

	public int getSettle() {
		return this.settle;
	}

	public int getSlice() {
		return this.slice;
	}

	public float getStart() {
		return this.start;
	}

	public int getStartTime() {
		return this.startTime;
	}

	public int getStudentNum() {
		return this.studentNum;
	}

	public String getType() {
		return this.type;
	}

	public int getUpdatedTime() {
		return this.updatedTime;
	}

	public int getWeekday() {
		return this.weekday;
	}

	public void setBatchId(int batchId) {
		this.batchId = batchId;
	}

	public void setClubId(int clubId) {
		this.clubId = clubId;
	}

	public void setCoachId(int coachId) {
		this.coachId = coachId;
	}

	public void setCoachInfo(RoleInfo coachInfo) {
		this.coachInfo = coachInfo;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setCourseInfo(CourseInfo courseInfo) {
		this.courseInfo = courseInfo;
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

	public void setPayRule(String payRule) {
		this.payRule = payRule;
	}

	public void setReserveList(ArrayList<CourseReserveInfo> reserveList) {
		this.reserveList = reserveList;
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
		// Prints reserveList through ArrayList.toString, which calls toString on each
		// CourseReserveInfo and through it on each nested MemberInfo, so the output grows with the
		// number of reservations. openRule, payRule and type are quoted; numbers are not.
		return "CourseReserveMemberInfo{" +
				"batchId=" + this.batchId +
				", clubId=" + this.clubId +
				", coachId=" + this.coachId +
				", coachInfo=" + this.coachInfo +
				", courseId=" + this.courseId +
				", courseInfo=" + this.courseInfo +
				", createdTime=" + this.createdTime +
				", date=" + this.date +
				", dynamicPrice=" + this.dynamicPrice +
				", end=" + this.end +
				", endTime=" + this.endTime +
				", id=" + this.id +
				", num=" + this.num +
				", openReserveTime=" + this.openReserveTime +
				", openRule='" + this.openRule + '\'' +
				", operator=" + this.operator +
				", payRule='" + this.payRule + '\'' +
				", reserveList=" + this.reserveList +
				", reservedStudentNum=" + this.reservedStudentNum +
				", settle=" + this.settle +
				", slice=" + this.slice +
				", start=" + this.start +
				", startTime=" + this.startTime +
				", studentNum=" + this.studentNum +
				", type='" + this.type + '\'' +
				", updatedTime=" + this.updatedTime +
				", weekday=" + this.weekday +
				'}';
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
