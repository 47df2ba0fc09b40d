/*
 * Carries one reservation record: card, club, coach, course, order and user identifiers, a start
 * and end time, a count, a note, a payment string, a status string, five income figures and a
 * nested MemberInfo. Fields, constructor parameters and getters all follow alphabetical order, so
 * the constructor's argument order is alphabetical too. Accessors read and write single fields
 * with no checks, and toString prints every field. Instances are collected in the reserveList of
 * CourseReserveMemberInfo.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class CourseReserveInfo implements Serializable {
	public static final long serialVersionUID = 1L;
	public int cardCategoryId;
	public int cardType;
	public int clubId;
	public int coachId;
	/**
	 * One of five float income fields, with income, onlineIncome, storedCardIncome and
	 * termCardIncome. The class never sums or compares them, so income is not derived from the
	 * other four, and a caller that needs them consistent must set each one.
	 */
	public float countingCardIncome;
	public int courseId;
	public int createdTime;
	/**
	 * endTime and startTime are separate ints with no ordering rule; an end before the start is
	 * accepted as is.
	 */
	public int endTime;
	public int id;
	public float income;
	public String note;
	public int num;
	public float onlineIncome;
	public int orderId;
	public String payment;
	public int startTime;
	/**
	 * A String here, so compare it with equals rather than ==; CouponInfo uses an int status
	 * instead.
	 */
	public String status;
	public float storedCardIncome;
	public int targetId;
	public String targetType;
	public float termCardIncome;
	public int updatedTime;
	public int userId;
	/**
	 * Nested member object beside the plain userId. The two are set independently, and userInfo
	 * may be null, which toString prints as null.
	 */
	public MemberInfo userInfo;

	/**
	 * Takes 24 positional arguments in alphabetical field order, not grouped by meaning. Swapping
	 * same-typed neighbours, such as clubId and coachId, or createdTime, endTime and id, compiles
	 * without complaint. Keeping the alphabetical order when a field is added keeps this list in
	 * step with the declarations.
	 */
	public CourseReserveInfo(int cardCategoryId, int cardType, int clubId, int coachId, float countingCardIncome, int courseId, int createdTime, int endTime, int id, float income, String note, int num, float onlineIncome, int orderId, String payment, int startTime, String status, float storedCardIncome, int targetId, String targetType, float termCardIncome, int updatedTime, int userId, MemberInfo userInfo) {
		this.cardCategoryId = cardCategoryId;
		this.cardType = cardType;
		this.clubId = clubId;
		this.coachId = coachId;
		this.countingCardIncome = countingCardIncome;
		this.courseId = courseId;
		this.createdTime = createdTime;
		this.endTime = endTime;
		this.id = id;
		this.income = income;
		this.note = note;
		this.num = num;
		this.onlineIncome = onlineIncome;
		this.orderId = orderId;
		this.payment = payment;
		this.startTime = startTime;
		this.status = status;
		this.storedCardIncome = storedCardIncome;
		this.targetId = targetId;
		this.targetType = targetType;
		this.termCardIncome = termCardIncome;
		this.updatedTime = updatedTime;
		this.userId = userId;
		this.userInfo = userInfo;
	}

	public int getCardCategoryId() {
		return this.cardCategoryId;
	}

	public int getCardType() {
		return this.cardType;
	}

	public int getClubId() {
		return this.clubId;
	}

	public int getCoachId() {
		return this.coachId;
	}

	public float getCountingCardIncome() {
		return this.countingCardIncome;
	}

	public int getCourseId() {
		return this.courseId;
	}

	public int getCreatedTime() {
		return this.createdTime;
	}

	public int getEndTime() {
		return this.endTime;
	}

	public int getId() {
		return this.id;
	}

	public float getIncome() {
		return this.income;
	}

	public String getNote() {
		return this.note;
	}

	public int getNum() {
		return this.num;
	}

	public float getOnlineIncome() {
		return this.onlineIncome;
	}

	public int getOrderId() {
		return this.orderId;
	}

	public String getPayment() {
		return this.payment;
	}

	public int getStartTime() {
		return this.startTime;
	}

	public String getStatus() {
		return this.status;
	}

	public float getStoredCardIncome() {
		return this.storedCardIncome;
	}

	public int getTargetId() {
		return this.targetId;
	}

	public String getTargetType() {
		return this.targetType;
	}

	public float getTermCardIncome() {
		return this.termCardIncome;
	}

	public int getUpdatedTime() {
		return this.updatedTime;
	}

	public int getUserId() {
		return this.userId;
	}

	public MemberInfo getUserInfo() {
		return this.userInfo;
	}

	public void setCardCategoryId(int cardCategoryId) {
		this.cardCategoryId = cardCategoryId;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setClubId(int clubId) {
		this.clubId = clubId;
	}

	public void setCoachId(int coachId) {
		this.coachId = coachId;
	}

	public void setCountingCardIncome(float countingCardIncome) {
		this.countingCardIncome = countingCardIncome;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setCreatedTime(int createdTime) {
		this.createdTime = createdTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIncome(float income) {
		this.income = income;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setOnlineIncome(float onlineIncome) {
		this.onlineIncome = onlineIncome;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStoredCardIncome(float storedCardIncome) {
		this.storedCardIncome = storedCardIncome;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public void setTermCardIncome(float termCardIncome) {
		this.termCardIncome = termCardIncome;
	}

	public void setUpdatedTime(int updatedTime) {
		this.updatedTime = updatedTime;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserInfo(MemberInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		// Quotes note, payment, status and targetType, and prints userInfo through its own
		// toString. Because CourseReserveMemberInfo prints its whole reserveList, this output is
		// repeated there once per reservation.
		return "CourseReserveInfo{" +
				"cardCategoryId=" + this.cardCategoryId +
				", cardType=" + this.cardType +
				", clubId=" + this.clubId +
				", coachId=" + this.coachId +
				", countingCardIncome=" + this.countingCardIncome +
				", courseId=" + this.courseId +
				", createdTime=" + this.createdTime +
				", endTime=" + this.endTime +
				", id=" + this.id +
				", income=" + this.income +
				", note='" + this.note + '\'' +
				", num=" + this.num +
				", onlineIncome=" + this.onlineIncome +
				", orderId=" + this.orderId +
				", payment='" + this.payment + '\'' +
				", startTime=" + this.startTime +
				", status='" + this.status + '\'' +
				", storedCardIncome=" + this.storedCardIncome +
				", targetId=" + this.targetId +
				", targetType='" + this.targetType + '\'' +
				", termCardIncome=" + this.termCardIncome +
				", updatedTime=" + this.updatedTime +
				", userId=" + this.userId +
				", userInfo=" + this.userInfo +
				'}';
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
