/*
 * Serializable link row joining a club id to a card category id, with its own id and creation
 * time; it holds ids only, not ClubInfo or CardCategoryInfo objects.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class CardCategoryRelationInfo implements Serializable{
	public static final long serialVersionUID = 1L;
	public int id;
	public int clubId;
	public int categoryId;
	/**
	 * Stored as an int with no unit given here; nothing converts it.
	 */
	public int createdTime;

	/**
	 * The argument order is id, clubId, categoryId, createdTime, all int, so swapped ids compile
	 * without error.
	 */
	public CardCategoryRelationInfo(int id, int clubId, int categoryId, int createdTime) {
		super();
		this.id = id;
		this.clubId = clubId;
		this.categoryId = categoryId;
		this.createdTime = createdTime;
	}

	public int getId() {
		return id;
	}

	public int getClubId() {
		return clubId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getCreatedTime() {
		return createdTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setClubId(int clubId) {
		this.clubId = clubId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCreatedTime(int createdTime) {
		this.createdTime = createdTime;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "CardCategoryRelationInfo{" +
				"id=" + id +
				", clubId=" + clubId +
				", categoryId=" + categoryId +
				", createdTime=" + createdTime +
				'}';
	}
}
