/*
 * Holds three display strings, date, dateDay and week, with public fields, accessors and a
 * toString; none is parsed or checked against the others, so any combination, nulls included, is
 * accepted.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class CourseReserveDateInfo implements Serializable {
	public static final long serialVersionUID = 1L;
	public String date;
	public String dateDay;
	public String week;

	/**
	 * Arguments go in date, dateDay, week order; all are Strings, so a swapped call still
	 * compiles.
	 */
	public CourseReserveDateInfo(String date, String dateDay, String week) {
		this.date = date;
		this.dateDay = dateDay;
		this.week = week;
	}

	public String getDate() {
		return this.date;
	}

	public String getDateDay() {
		return this.dateDay;
	}

	public String getWeek() {
		return this.week;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDateDay(String dateDay) {
		this.dateDay = dateDay;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	@Override
	public String toString() {
		return "CourseReserveDateInfo{" +
				"date='" + this.date + '\'' +
				", dateDay='" + this.dateDay + '\'' +
				", week='" + this.week + '\'' +
				'}';
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
