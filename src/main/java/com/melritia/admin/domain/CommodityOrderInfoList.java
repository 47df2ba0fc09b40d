/*
 * Holds a response envelope of an int code, a message and a nested value that pairs a total count
 * with a list of CommodityOrderInfo entries. Every field is public and also has a plain getter and
 * setter, and nothing here validates or derives any value.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class CommodityOrderInfoList implements Serializable {
	public static final long serialVersionUID = 1L;
	public int code;
	public String message;
	public CommodityOrderInfoListValue value;

	public CommodityOrderInfoList(int code, String message, CommodityOrderInfoListValue value) {
		this.code = code;
		this.message = message;
		this.value = value;
	}

	public int getCode() {
		return this.code;
	}

	public String getMessage() {
		return this.message;
	}

	public CommodityOrderInfoListValue getValue() {
		return this.value;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setValue(CommodityOrderInfoListValue value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "CommodityOrderInfoList{" +
				"code=" + this.code +
				", message='" + this.message + '\'' +
				", value=" + this.value +
				'}';
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Non-static inner class, so each instance can only be created through an enclosing
	 * CommodityOrderInfoList, and Java serialization writes that enclosing object along with it.
	 */
	public class CommodityOrderInfoListValue implements Serializable {
		public int total;
		public ArrayList<CommodityOrderInfo> list = new ArrayList<>();

		/**
		 * Stores the caller's list reference as is, so a null argument leaves list null and later
		 * changes to the caller's list show up here. The total is kept separately and is never
		 * checked against list.size().
		 */
		public CommodityOrderInfoListValue(int total, ArrayList<CommodityOrderInfo> list) {
			this.total = total;
			this.list = list;
		}

		public ArrayList<CommodityOrderInfo> getList() {
			return this.list;
		}

		public int getTotal() {
			return this.total;
		}

		public void setList(ArrayList<CommodityOrderInfo> list) {
			this.list = list;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		@Override
		public String toString() {
			return "CommodityOrderInfoListValue{" +
					"total=" + this.total +
					", list=" + this.list +
					'}';
		}
	}
}
