/*
 * Serializable record of a card category, built through its long constructor and then read or
 * changed through public fields and setters. Besides its own int flags, limits and timestamps, it
 * holds the operator's MemberInfo, the clubs it is linked to and its purchase options, so one
 * instance carries a whole tree of related objects. Getters and setters pass list references
 * straight through, and toString walks the whole tree.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class CardCategoryInfo implements Serializable{

	/**
	 * Serialized data carries this number; if it differs from the class's value when reading,
	 * deserialization fails with InvalidClassException, so it must stay 1 while old data still
	 * needs to load.
	 */
	public static final long serialVersionUID = 1L;
	public int id;
	public int cardType;
	/**
	 * Flags such as isEnable, isLimit and isChain are ints rather than booleans, so any int is
	 * accepted; nothing here limits them to 0 or 1.
	 */
	public int isEnable;
	public String name;
	public int weight;
	public String content;
	public int isLimit;
	public int limitBuy;
	public int limitPreTimes;
	public int limitDayTimes;
	public int limitWeekTimes;
	public int limitMonthTimes;
	public int isOpenServiceTerm;
	public int hasServiceTerm;
	public int newServiceTermId;
	public int isChain;
	public int operator;
	/**
	 * Timestamps are plain ints; nothing here states their unit or converts them.
	 */
	public int updatedTime;
	public int createdTime;
	public MemberInfo operatorUser;
	/**
	 * These defaults are overwritten by the constructor, which is the only one, so clubs and
	 * options end up as whatever the caller passed, null included.
	 */
	public ArrayList<ClubInfo> clubs = new ArrayList<>();
	public ArrayList<CardCategoryOptionInfo> options = new ArrayList<>();
	/**
	 * Nineteen leading parameters, all int but name and content, in a fixed order; swapping two
	 * ints still compiles, so call sites must follow this exact order.
	 */
	public CardCategoryInfo(int id, int cardType, int isEnable, String name, int weight, String content,
			int isLimit, int limitBuy, int limitPreTimes, int limitDayTimes, int limitWeekTimes, int limitMonthTimes,
			int isOpenServiceTerm,int hasServiceTerm, int newServiceTermId, int isChain, int operator, int updatedTime, int createdTime,
			 MemberInfo operatorUser,ArrayList<ClubInfo> clubs, ArrayList<CardCategoryOptionInfo> options) {
		// super() calls Object's constructor and adds nothing; it is implied even without this
		// line.
		super();
		this.id = id;
		this.cardType = cardType;
		this.isEnable = isEnable;
		this.name = name;
		this.weight = weight;
		this.content = content;
		this.isLimit = isLimit;
		this.limitBuy = limitBuy;
		this.limitPreTimes = limitPreTimes;
		this.limitDayTimes = limitDayTimes;
		this.limitWeekTimes = limitWeekTimes;
		this.limitMonthTimes = limitMonthTimes;
		this.isOpenServiceTerm = isOpenServiceTerm;
		this.hasServiceTerm=hasServiceTerm;
		this.newServiceTermId = newServiceTermId;
		this.isChain = isChain;
		this.operator = operator;
		this.updatedTime = updatedTime;
		this.createdTime = createdTime;
		this.operatorUser = operatorUser;
		// The caller's lists are stored, not copied, so later changes the caller makes to them
		// show up here, and the reverse.
		this.clubs = clubs;
		this.options = options;
	}
	public int getId() {
		return id;
	}
	public int getCardType() {
		return cardType;
	}
	public int getIsEnable() {
		return isEnable;
	}
	public String getName() {
		return name;
	}
	public int getWeight() {
		return weight;
	}
	public String getContent() {
		return content;
	}
	public int getIsLimit() {
		return isLimit;
	}
	public int getLimitBuy() {
		return limitBuy;
	}
	public int getLimitPreTimes() {
		return limitPreTimes;
	}
	public int getLimitDayTimes() {
		return limitDayTimes;
	}
	public int getLimitWeekTimes() {
		return limitWeekTimes;
	}
	public int getLimitMonthTimes() {
		return limitMonthTimes;
	}
	public int getIsOpenServiceTerm() {
		return isOpenServiceTerm;
	}
	public int getHasServiceTerm() {
		return hasServiceTerm;
	}
	public int getNewServiceTermId() {
		return newServiceTermId;
	}
	public int getIsChain() {
		return isChain;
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
	/**
	 * Returns the live list; adding or removing through it changes this object's clubs.
	 */
	public ArrayList<ClubInfo> getClubs() {
		return clubs;
	}
	public ArrayList<CardCategoryOptionInfo> getOptions() {
		return options;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setCardType(int cardType) {
		this.cardType = cardType;
	}
	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setIsLimit(int isLimit) {
		this.isLimit = isLimit;
	}
	public void setLimitBuy(int limitBuy) {
		this.limitBuy = limitBuy;
	}
	public void setLimitPreTimes(int limitPreTimes) {
		this.limitPreTimes = limitPreTimes;
	}
	public void setLimitDayTimes(int limitDayTimes) {
		this.limitDayTimes = limitDayTimes;
	}
	public void setLimitWeekTimes(int limitWeekTimes) {
		this.limitWeekTimes = limitWeekTimes;
	}
	public void setLimitMonthTimes(int limitMonthTimes) {
		this.limitMonthTimes = limitMonthTimes;
	}
	public void setIsOpenServiceTerm(int isOpenServiceTerm) {
		this.isOpenServiceTerm = isOpenServiceTerm;
	}
	public void setHasServiceTerm(int hasServiceTerm) {
		this.hasServiceTerm = hasServiceTerm;
	}
	public void setNewServiceTermId(int newServiceTermId) {
		this.newServiceTermId = newServiceTermId;
	}
	public void setIsChain(int isChain) {
		this.isChain = isChain;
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
	/**
	 * Replaces the list reference; null is accepted, and getClubs then returns null.
	 */
	public void setClubs(ArrayList<ClubInfo> clubs) {
		this.clubs = clubs;
	}
	public void setOptions(ArrayList<CardCategoryOptionInfo> options) {
		this.options = options;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// Calls toString on operatorUser and on every element of clubs and options, so the output
		// grows with the nested lists; null references print as "null".
		return "CardCategoryInfo{" +
				"id=" + id +
				", cardType=" + cardType +
				", isEnable=" + isEnable +
				", name='" + name + '\'' +
				", weight=" + weight +
				", content='" + content + '\'' +
				", isLimit=" + isLimit +
				", limitBuy=" + limitBuy +
				", limitPreTimes=" + limitPreTimes +
				", limitDayTimes=" + limitDayTimes +
				", limitWeekTimes=" + limitWeekTimes +
				", limitMonthTimes=" + limitMonthTimes +
				", isOpenServiceTerm=" + isOpenServiceTerm +
				", hasServiceTerm=" + hasServiceTerm +
				", newServiceTermId=" + newServiceTermId +
				", isChain=" + isChain +
				", operator=" + operator +
				", updatedTime=" + updatedTime +
				", createdTime=" + createdTime +
				", operatorUser=" + operatorUser +
				", clubs=" + clubs +
				", options=" + options +
				'}';
	}
}
