package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 优惠券列表
 */
public class CouponInfoList implements Serializable {

    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public CouponInfoListValue value;

    public class CouponInfoListValue {
        public int total;
        public ArrayList<CouponInfo> data = new ArrayList<CouponInfo>();

        public CouponInfoListValue(int total, ArrayList<CouponInfo> data) {
            this.total = total;
            this.data = data;
        }

        public ArrayList<CouponInfo> getData() {
            return data;
        }

        public int getTotal() {
            return total;
        }

        public void setData(ArrayList<CouponInfo> data) {
            this.data = data;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        @Override
        public String toString() {
            return "CouponInfoListValue{" +
                    "total=" + total +
                    ", data=" + data +
                    '}';
        }
    }

    public CouponInfoList(int code, String message, CouponInfoListValue value) {
        this.code = code;
        this.message = message;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public CouponInfoListValue getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(CouponInfoListValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CouponInfoList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", value=" + value +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
