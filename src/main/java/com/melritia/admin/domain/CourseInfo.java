/*
 * Holds one course definition as public fields: club, picture and title strings, a duration, a
 * type string, a student-number range, a description, the operator and two timestamps. The
 * constructor assigns all twelve fields in declared order, accessors expose each one without
 * checks, and toString prints every field with strings in single quotes. CourseReserveMemberInfo
 * nests an instance, and its toString includes this one.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class CourseInfo implements Serializable {
	public static final long serialVersionUID = 1L;
	public int id;
	public int clubId;
	public String picture;
	public String title;
	/**
	 * A plain int; no unit or range is enforced here.
	 */
	public int duration;
	public String type;
	/**
	 * maxStudentNum is declared, and taken by the constructor, before minStudentNum. Nothing
	 * checks min <= max, so passing (2, 10) stores max 2 and min 10 without error.
	 */
	public int maxStudentNum;
	public int minStudentNum;
	public String about;
	public int operator;
	public int createdTime;
	public int updatedTime;

	/**
	 * Arguments mix ints and strings after id and clubId. Adjacent int pairs such as
	 * maxStudentNum/minStudentNum and createdTime/updatedTime can be swapped at a call site
	 * without a compile error.
	 */
	public CourseInfo(int id, int clubId, String picture, String title, int duration, String type, int maxStudentNum, int minStudentNum, String about, int operator, int createdTime, int updatedTime) {
		this.id = id;
		this.clubId = clubId;
		this.picture = picture;
		this.title = title;
		this.duration = duration;
		this.type = type;
		this.maxStudentNum = maxStudentNum;
		this.minStudentNum = minStudentNum;
		this.about = about;
		this.operator = operator;
		this.createdTime = createdTime;
		this.updatedTime = updatedTime;
	}

	public String getAbout() {
		return this.about;
	}

	public int getClubId() {
		return this.clubId;
	}

	public int getCreatedTime() {
		return this.createdTime;
	}

	public int getDuration() {
		return this.duration;
	}

	public int getId() {
		return this.id;
	}

	public int getMaxStudentNum() {
		return this.maxStudentNum;
	}

	public int getMinStudentNum() {
		return this.minStudentNum;
	}

	public int getOperator() {
		return this.operator;
	}

	public String getPicture() {
		return this.picture;
	}

	public String getTitle() {
		return this.title;
	}

	public String getType() {
		return this.type;
	}

	public int getUpdatedTime() {
		return this.updatedTime;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public void setClubId(int clubId) {
		this.clubId = clubId;
	}

	public void setCreatedTime(int createdTime) {
		this.createdTime = createdTime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMaxStudentNum(int maxStudentNum) {
		this.maxStudentNum = maxStudentNum;
	}

	public void setMinStudentNum(int minStudentNum) {
		this.minStudentNum = minStudentNum;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdatedTime(int updatedTime) {
		this.updatedTime = updatedTime;
	}

	@Override
	public String toString() {
		return "CourseInfo{" +
				"id=" + this.id +
				", clubId=" + this.clubId +
				", picture='" + this.picture + '\'' +
				", title='" + this.title + '\'' +
				", duration=" + this.duration +
				", type='" + this.type + '\'' +
				", maxStudentNum=" + this.maxStudentNum +
				", minStudentNum=" + this.minStudentNum +
				", about='" + this.about + '\'' +
				", operator=" + this.operator +
				", createdTime=" + this.createdTime +
				", updatedTime=" + this.updatedTime +
				'}';
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
