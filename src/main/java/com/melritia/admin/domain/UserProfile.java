/*
 * Holds a location profile: numeric province, city and area ids beside their names, an addr
 * string, longitude and latitude, and url and about strings. It can be built empty and filled
 * through setters, or filled at once by the eleven-argument constructor. Neither path checks that
 * an id matches its name.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

public class UserProfile implements Serializable {

	public static final long serialVersionUID = 1L;
	public int province_id;
	public int city_id;
	public int area_id;
	
	public String province;
	public String city;
	public String area;
	public String addr;

	/**
	 * longitude and latitude are longs, so they hold whole numbers only. Any scaling of
	 * coordinates into that form is left to whoever sets them.
	 */
	public long longitude;
	public long latitude;
	
	public String url;
	public String about;
	
	/**
	 * In this parameter order longitude comes before latitude, and the three ids precede the three
	 * names, so adjacent same-typed arguments are easy to swap unnoticed.
	 */
	public UserProfile(int province_id, int city_id, int area_id, String province, String city, String area, String addr, long longitude, long latitude, String url, String about) {
		this.province_id = province_id;
		this.city_id = city_id;
		this.area_id = area_id;
		this.province = province;
		this.city = city;
		this.area = area;
		this.addr = addr;
		this.longitude = longitude;
		this.latitude = latitude;
		this.url = url;
		this.about = about;
	}

	public String getAbout() {
		return about;
	}

	public String getAddr() {
		return addr;
	}

	public String getArea() {
		return area;
	}

	public int getArea_id() {
		return area_id;
	}

	public String getCity() {
		return city;
	}

	public int getCity_id() {
		return city_id;
	}

	public long getLatitude() {
		return latitude;
	}

	public long getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public int getProvince_id() {
		return province_id;
	}

	public String getUrl() {
		return url;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public void setLatitude(long latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(long longitude) {
		this.longitude = longitude;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Prints all fields unquoted, so a null field and the string "null" look alike in the output.
	 */
	@Override
	public String toString() {
		return "UserProfile [province_id=" + province_id + ", city_id=" + city_id + ", area_id=" + area_id + ", province=" + province + ", city=" + city + ", area=" + area + ", addr=" + addr + ", longitude=" + longitude + ", latitude=" + latitude + ", url=" + url + ", about=" + about + "]";
	}

	/**
	 * Leaves the ints and longs at 0 and the strings null, for callers that fill the fields
	 * afterwards.
	 */
	public UserProfile() {
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
