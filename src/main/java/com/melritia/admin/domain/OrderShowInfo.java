/*
 * Pairs an `OrderInfo` with three extra display values, `payment`, `pointDiscountValue` and
 * `maxDiscount`, in one serializable object. The class only stores what its constructor or setters
 * are given; `payment` here is a separate field from `orderFields.payment`, and nothing copies one
 * into the other.
 */
package com.melritia.admin.domain;

public class OrderShowInfo  implements java.io.Serializable {
    public static final long serialVersionUID = 1L;
    public String payment;
    public float pointDiscountValue;
    public float maxDiscount;
    /**
     * Serializing this object also writes the referenced `OrderInfo`, which implements
     * `Serializable`. A null reference is allowed and is written as null.
     */
    public OrderInfo orderFields;

    public OrderShowInfo(String payment, float pointDiscountValue, float maxDiscount, OrderInfo orderFields) {
        this.payment = payment;
        this.pointDiscountValue = pointDiscountValue;
        this.maxDiscount = maxDiscount;
        this.orderFields = orderFields;
    }

    public float getMaxDiscount() {
        return maxDiscount;
    }

    public OrderInfo getOrderFields() {
        return orderFields;
    }

    public String getPayment() {
        return payment;
    }

    public float getPointDiscountValue() {
        return pointDiscountValue;
    }

    public void setMaxDiscount(float maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public void setOrderFields(OrderInfo orderFields) {
        this.orderFields = orderFields;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setPointDiscountValue(float pointDiscountValue) {
        this.pointDiscountValue = pointDiscountValue;
    }

    @Override
    public String toString() {
        // The nested order is rendered through string concatenation, which uses
        // `OrderInfo.toString`, so a null `orderFields` prints as `orderFields=null`.
        return "OrderShowInfo{" +
                "payment='" + payment + '\'' +
                ", pointDiscountValue=" + pointDiscountValue +
                ", maxDiscount=" + maxDiscount +
                ", orderFields=" + orderFields +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
