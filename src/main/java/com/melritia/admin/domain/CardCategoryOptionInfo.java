/*
 * Serializable record of one purchase option of a card category, linked back by categoryId, with
 * int flags, a day count, float charge and price, text content and the operator's MemberInfo. It
 * is built through the fourteen-argument constructor and then read or changed through public
 * fields, getters and setters. toString also prints the nested operator.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class CardCategoryOptionInfo implements Serializable{
	public static final long serialVersionUID = 1L;
	public int id;
	/**
	 * Only the category's id is kept, with no reference to a CardCategoryInfo, so finding the
	 * category means matching this against CardCategoryInfo.id.
	 */
	public int categoryId;
	public int canCreate;
	public int canCharge;
	public int forStaff;
	public int isDayLimit;
	public int days;
	/**
	 * charge and price are binary floats: values like 0.1 are not held exactly, and sums can
	 * drift; for example, ten additions of 0.1f do not give exactly 1.0f.
	 */
	public float charge;
	public float price;
	public String content;
	public int operator;
	public int updatedTime;
	public int createdTime;
	public MemberInfo operatorUser;
	
	/**
	 * Arguments are positional and mostly int. The two floats, charge and price, sit between days
	 * and content, and an int passed there widens to float without complaint.
	 */
	public CardCategoryOptionInfo(int id, int categoryId, int canCreate, int canCharge, int forStaff, int isDayLimit,
								  int days, float charge, float price, String content, int operator, int updatedTime,
								  int createdTime, MemberInfo operatorUser) {
		super();
		this.id = id;
		this.categoryId = categoryId;
		this.canCreate = canCreate;
		this.canCharge = canCharge;
		this.forStaff = forStaff;
		this.isDayLimit = isDayLimit;
		this.days = days;
		this.charge = charge;
		this.price = price;
		this.content = content;
		this.operator = operator;
		this.updatedTime = updatedTime;
		this.createdTime = createdTime;
		// The MemberInfo is stored by reference, so changes made to it elsewhere show in this
		// object.
		this.operatorUser = operatorUser;
	}

	public int getId() {
		return id;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getCanCreate() {
		return canCreate;
	}

	public int getCanCharge() {
		return canCharge;
	}

	public int getForStaff() {
		return forStaff;
	}

	public int getIsDayLimit() {
		return isDayLimit;
	}

	public int getDays() {
		return days;
	}

	public float getCharge() {
		return charge;
	}

	public float getPrice() {
		return price;
	}

	public String getContent() {
		return content;
	}

	public int getOperator() {
		return operator;
	}

	public int getUpdatedTime() {
		return updatedTime;
	}

	public int getCreatedTime() {
		return createdTime;
	}

	public MemberInfo getOperatorUser() {
		return operatorUser;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCanCreate(int canCreate) {
		this.canCreate = canCreate;
	}

	public void setCanCharge(int canCharge) {
		this.canCharge = canCharge;
	}

	public void setForStaff(int forStaff) {
		this.forStaff = forStaff;
	}

	public void setIsDayLimit(int isDayLimit) {
		this.isDayLimit = isDayLimit;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setCharge(float charge) {
		this.charge = charge;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public void setUpdatedTime(int updatedTime) {
		this.updatedTime = updatedTime;
	}

	public void setCreatedTime(int createdTime) {
		this.createdTime = createdTime;
	}

	public void setOperatorUser(MemberInfo operatorUser) {
		this.operatorUser = operatorUser;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Floats print in Java's shortest form; for example, 12.5f prints as "12.5" and 100f as
		// "100.0".
		return "CardCategoryOptionInfo{" +
				"id=" + id +
				", categoryId=" + categoryId +
				", canCreate=" + canCreate +
				", canCharge=" + canCharge +
				", forStaff=" + forStaff +
				", isDayLimit=" + isDayLimit +
				", days=" + days +
				", charge=" + charge +
				", price=" + price +
				", content='" + content + '\'' +
				", operator=" + operator +
				", updatedTime=" + updatedTime +
				", createdTime=" + createdTime +
				", operatorUser=" + operatorUser +
				'}';
	}
}
