/*
 * Serializable record of one card held by a user at a club. It combines ids, timing and status
 * ints, purchase text, five float money fields and four nested objects: the operator, seller and
 * holder as MemberInfo, and the card's CardCategoryInfo. An instance is filled through the
 * 26-argument constructor and then read or changed through public fields, getters and setters.
 * Serializing or printing it reaches the whole category tree, including its clubs and options.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class CardInfo implements Serializable{
	/**
	 * Serializing a card also writes every non-null referenced object, so MemberInfo and the
	 * category's clubs and options must be Serializable too, or writeObject throws
	 * NotSerializableException.
	 */
	public static final long serialVersionUID = 1L;
	public int id;
	/**
	 * userId, sellerId, operator and categoryId are set apart from userInfo, sellerUser,
	 * operatorUser and categoryInfo. Nothing here keeps an id and its object in agreement, so
	 * updating one leaves the other as it was.
	 */
	public int userId;
	public int clubId;
	public int categoryId;
	public int cardType;
	/**
	 * startTime and endTime are plain ints; no check here keeps endTime after startTime.
	 */
	public int startTime;
	public int endTime;
	public int status;
	public int isAutoStart;
	/**
	 * boughtType is free text, and cardNo is a String, so leading zeros in a card number survive.
	 */
	public String boughtType;
	public String cardNo;
	/**
	 * The five money fields are floats, so amounts such as 0.1 are approximate, and repeated
	 * additions to balance can drift by small fractions.
	 */
	public float amount;
	public float real_amount;
	public float balance;
	public float real_balance;
	public float ratio;
	public int boughtTime;
	public int deadlineNotified;
	public int operator;
	public int sellerId;
	public int createdTime;
	public int updatedTime;
	public MemberInfo operatorUser;
	public MemberInfo sellerUser;
	public MemberInfo userInfo;
	public CardCategoryInfo categoryInfo;

	/**
	 * Positional and mostly int or float. The five floats follow cardNo in the order amount,
	 * real_amount, balance, real_balance, ratio. The four objects come last in the order
	 * operatorUser, sellerUser, userInfo, categoryInfo. Swapping same-typed arguments still
	 * compiles.
	 */
	public CardInfo(int id, int userId, int clubId, int categoryId, int cardType, int startTime, int endTime,
					int status, int isAutoStart, String boughtType, String cardNo, float amount, float real_amount,
					float balance, float real_balance, float ratio, int boughtTime, int deadlineNotified, int operator,
					int sellerId, int createdTime, int updatedTime, MemberInfo operatorUser, MemberInfo sellerUser,
					MemberInfo userInfo, CardCategoryInfo categoryInfo) {
		super();
		this.id = id;
		this.userId = userId;
		this.clubId = clubId;
		this.categoryId = categoryId;
		this.cardType = cardType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.status = status;
		this.isAutoStart = isAutoStart;
		this.boughtType = boughtType;
		this.cardNo = cardNo;
		this.amount = amount;
		this.real_amount = real_amount;
		this.balance = balance;
		this.real_balance = real_balance;
		this.ratio = ratio;
		this.boughtTime = boughtTime;
		this.deadlineNotified = deadlineNotified;
		this.operator = operator;
		this.sellerId = sellerId;
		this.createdTime = createdTime;
		this.updatedTime = updatedTime;
		this.operatorUser = operatorUser;
		this.sellerUser = sellerUser;
		this.userInfo = userInfo;
		// All four objects are stored by reference, so one CardCategoryInfo shared by many cards
		// is the same instance in each.
		this.categoryInfo = categoryInfo;
	}

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public int getClubId() {
		return clubId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getCardType() {
		return cardType;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public int getStatus() {
		return status;
	}

	public int getIsAutoStart() {
		return isAutoStart;
	}

	public String getBoughtType() {
		return boughtType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public float getAmount() {
		return amount;
	}

	/**
	 * The name keeps the field's underscore (getReal_amount), following the field rather than
	 * camel case.
	 */
	public float getReal_amount() {
		return real_amount;
	}

	public float getBalance() {
		return balance;
	}

	public float getReal_balance() {
		return real_balance;
	}

	public float getRatio() {
		return ratio;
	}

	public int getBoughtTime() {
		return boughtTime;
	}

	public int getDeadlineNotified() {
		return deadlineNotified;
	}

	public int getOperator() {
		return operator;
	}

	public int getSellerId() {
		return sellerId;
	}

	public int getCreatedTime() {
		return createdTime;
	}

	public int getUpdatedTime() {
		return updatedTime;
	}

	public MemberInfo getOperatorUser() {
		return operatorUser;
	}

	public MemberInfo getSellerUser() {
		return sellerUser;
	}

	public MemberInfo getUserInfo() {
		return userInfo;
	}

	public CardCategoryInfo getCategoryInfo() {
		return categoryInfo;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setClubId(int clubId) {
		this.clubId = clubId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIsAutoStart(int isAutoStart) {
		this.isAutoStart = isAutoStart;
	}

	public void setBoughtType(String boughtType) {
		this.boughtType = boughtType;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public void setReal_amount(float real_amount) {
		this.real_amount = real_amount;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public void setReal_balance(float real_balance) {
		this.real_balance = real_balance;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setBoughtTime(int boughtTime) {
		this.boughtTime = boughtTime;
	}

	public void setDeadlineNotified(int deadlineNotified) {
		this.deadlineNotified = deadlineNotified;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public void setSellerId(int sellerId) {
		this.sellerId = sellerId;
	}

	public void setCreatedTime(int createdTime) {
		this.createdTime = createdTime;
	}

	public void setUpdatedTime(int updatedTime) {
		this.updatedTime = updatedTime;
	}

	public void setOperatorUser(MemberInfo operatorUser) {
		this.operatorUser = operatorUser;
	}

	public void setSellerUser(MemberInfo sellerUser) {
		this.sellerUser = sellerUser;
	}

	public void setUserInfo(MemberInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setCategoryInfo(CardCategoryInfo categoryInfo) {
		this.categoryInfo = categoryInfo;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Embeds the full toString of three MemberInfo objects and of categoryInfo, which in turn
		// lists its clubs and options, so one card prints the whole category tree.
		return "CardInfo{" +
				"id=" + id +
				", userId=" + userId +
				", clubId=" + clubId +
				", categoryId=" + categoryId +
				", cardType=" + cardType +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", status=" + status +
				", isAutoStart=" + isAutoStart +
				", boughtType='" + boughtType + '\'' +
				", cardNo='" + cardNo + '\'' +
				", amount=" + amount +
				", real_amount=" + real_amount +
				", balance=" + balance +
				", real_balance=" + real_balance +
				", ratio=" + ratio +
				", boughtTime=" + boughtTime +
				", deadlineNotified=" + deadlineNotified +
				", operator=" + operator +
				", sellerId=" + sellerId +
				", createdTime=" + createdTime +
				", updatedTime=" + updatedTime +
				", operatorUser=" + operatorUser +
				", sellerUser=" + sellerUser +
				", userInfo=" + userInfo +
				", categoryInfo=" + categoryInfo +
				'}';
	}
}
