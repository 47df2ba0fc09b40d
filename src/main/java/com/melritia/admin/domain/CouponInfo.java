/*
 * Carries one coupon record as public fields: identifiers for the coupon, its owner, club and
 * target, int status and type codes, a rate and an amount, details of the order it was applied to,
 * timestamps, and nested objects for the operator and the user. The constructor fills every field,
 * getters and setters read and write single fields with no checks, and toString renders all of
 * them, including the nested objects through their own toString.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class CouponInfo implements Serializable {
	public static final long serialVersionUID = 1L;
	public int id;
	/**
	 * A String here, unlike the int code of CommodityOrderInfoList, so compare it with equals;
	 * nothing stops it being null.
	 */
	public String code;
	public int userId;
	public int clubId;
	public int couponId;
	public int couponType;
	public String targetType;
	public int targetId;
	/**
	 * An int code here, while CourseReserveInfo keeps status as a String; this class gives no
	 * meaning to particular values.
	 */
	public int status;
	public int openAutoType;
	public int deadline;
	/**
	 * rate and amount are stored side by side with no rule between them; nothing here applies the
	 * rate to the amount or checks either for range.
	 */
	public float rate;
	public float amount;
	public int orderId;
	/**
	 * Set independently of rate and amount; the class computes no discount itself.
	 */
	public float orderDiscount;
	public int orderTime;
	public String orderTitle;
	public int operator;
	public int updatedTime;
	public int createdTime;
	/**
	 * operatorInfo and userInfo sit beside the plain operator and userId numbers. Setting one of a
	 * pair never updates the other, and either reference may be null, which toString prints as
	 * null.
	 */
	public RoleInfo operatorInfo;
	public MemberInfo userInfo;

	/**
	 * Takes 22 arguments by position. Many neighbours share a type, such as the int run userId,
	 * clubId, couponId, couponType, or the floats rate and amount, so a call that swaps two of
	 * them still compiles and stores values in the wrong fields. updatedTime comes before
	 * createdTime here, the reverse of CourseInfo.
	 */
	public CouponInfo(int id, String code, int userId, int clubId, int couponId, int couponType, String targetType, int targetId, int status, int openAutoType, int deadline, float rate, float amount, int orderId, float orderDiscount, int orderTime, String orderTitle, int operator, int updatedTime, int createdTime, RoleInfo operatorInfo, MemberInfo userInfo) {
		this.id = id;
		this.code = code;
		this.userId = userId;
		this.clubId = clubId;
		this.couponId = couponId;
		this.couponType = couponType;
		this.targetType = targetType;
		this.targetId = targetId;
		this.status = status;
		this.openAutoType = openAutoType;
		this.deadline = deadline;
		this.rate = rate;
		this.amount = amount;
		this.orderId = orderId;
		this.orderDiscount = orderDiscount;
		this.orderTime = orderTime;
		this.orderTitle = orderTitle;
		this.operator = operator;
		this.updatedTime = updatedTime;
		this.createdTime = createdTime;
		this.operatorInfo = operatorInfo;
		this.userInfo = userInfo;
	}

	public float getAmount() {
		return this.amount;
	}

	public int getClubId() {
		return this.clubId;
	}

	public String getCode() {
		return this.code;
	}

	public int getCouponId() {
		return this.couponId;
	}

	public int getCouponType() {
		return this.couponType;
	}

	public int getCreatedTime() {
		return this.createdTime;
	}

	public int getDeadline() {
		return this.deadline;
	}

	public int getId() {
		return this.id;
	}

	public int getOpenAutoType() {
		return this.openAutoType;
	}

	public int getOperator() {
		return this.operator;
	}

	public RoleInfo getOperatorInfo() {
		return this.operatorInfo;
	}

	public float getOrderDiscount() {
		return this.orderDiscount;
	}

	public int getOrderId() {
		return this.orderId;
	}

	public int getOrderTime() {
		return this.orderTime;
	}

	public String getOrderTitle() {
		return this.orderTitle;
	}

	public float getRate() {
		return this.rate;
	}

	public int getStatus() {
		return this.status;
	}

	public int getTargetId() {
		return this.targetId;
	}

	public String getTargetType() {
		return this.targetType;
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

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setClubId(int clubId) {
		this.clubId = clubId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public void setCreatedTime(int createdTime) {
		this.createdTime = createdTime;
	}

	public void setDeadline(int deadline) {
		this.deadline = deadline;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOpenAutoType(int openAutoType) {
		this.openAutoType = openAutoType;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public void setOperatorInfo(RoleInfo operatorInfo) {
		this.operatorInfo = operatorInfo;
	}

	public void setOrderDiscount(float orderDiscount) {
		this.orderDiscount = orderDiscount;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setOrderTime(int orderTime) {
		this.orderTime = orderTime;
	}

	public void setOrderTitle(String orderTitle) {
		this.orderTitle = orderTitle;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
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
		// Wraps code and targetType in single quotes but prints orderTitle bare. Nested
		// operatorInfo and userInfo are expanded through their own toString.
		return "CouponInfo{" +
				"id=" + this.id +
				", code='" + this.code + '\'' +
				", userId=" + this.userId +
				", clubId=" + this.clubId +
				", couponId=" + this.couponId +
				", couponType=" + this.couponType +
				", targetType='" + this.targetType + '\'' +
				", targetId=" + this.targetId +
				", status=" + this.status +
				", openAutoType=" + this.openAutoType +
				", deadline=" + this.deadline +
				", rate=" + this.rate +
				", amount=" + this.amount +
				", orderId=" + this.orderId +
				", orderDiscount=" + this.orderDiscount +
				", orderTime=" + this.orderTime +
				", orderTitle=" + this.orderTitle +
				", operator=" + this.operator +
				", updatedTime=" + this.updatedTime +
				", createdTime=" + this.createdTime +
				", operatorInfo=" + this.operatorInfo +
				", userInfo=" + this.userInfo +
				'}';
	}

	/**
	 * Static accessor for the class-wide serialization constant; the value is the same for every
	 * instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
