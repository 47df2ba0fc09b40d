/*
 * Holds one order record as a serializable value object whose fields are all public and are also
 * exposed through plain getter/setter pairs. The single constructor fills every field, and
 * `toString` renders every field. No method validates or derives a value: amounts, discounts,
 * flags and time values are stored exactly as passed, and related fields such as `sn` and
 * `snPrefix`, or `coupon` and `couponCode`, are never reconciled with each other. The class is
 * also nested inside `OrderShowInfo`, so serializing that type writes an instance of this one too.
 */
package com.melritia.admin.domain;

public class OrderInfo  implements java.io.Serializable {
    /**
     * Java serialization checks this value when reading a stream back, so changing it makes bytes
     * written with the old value fail with an `InvalidClassException`.
     */
    public static final long serialVersionUID = 1L;
    public int id;
    public String sn;
    /**
     * `status` is an int and `payStatus` is a string, and nothing in the class keeps the two
     * consistent, so a caller that changes one must update the other itself.
     */
    public int status;
    public String payStatus;
    public String title;
    public String targetType;
    /**
     * Every other identifier here is an int, but `targetId` is a string, so any value, including
     * null or an empty string, is accepted unchecked.
     */
    public String targetId;
    public int clubId;
    public int distributeClubId;
    /**
     * Money values are floats, so whole amounts above 16777216 lose precision: `16777217f` is
     * stored as `16777216.0`.
     */
    public float amount;
    public float totalPrice;
    /**
     * The `is...` fields are ints rather than booleans, so any int value can be stored; nothing
     * here limits them to 0 and 1.
     */
    public int isGift;
    public int isReview;
    public int giftTo;
    public int discountId;
    public float discount;
    public int refundId;
    public int userId;
    public String transactionId;
    public String coupon;
    public float couponDiscount;
    public String payment;
    public float coinAmount;
    public float coinRate;
    public String priceType;
    public String bank;
    /**
     * Times are plain ints stored as given; the class applies no unit or conversion, and an int
     * tops out at 2147483647.
     */
    public int paidTime;
    public int cashSn;
    public String note;
    public String promotionCode;
    public String data;
    public int createdTime;
    public String token;
    /**
     * `snPrefix` is stored independently, and `sn` is never built from it here.
     */
    public String snPrefix;
    public String couponCode;
    public int operator;
    /**
     * `parentId` and `isParentOrder` are set separately, so the class does not enforce any link
     * between an order being a parent and having a parent id.
     */
    public int parentId;
    public int  isParentOrder;
    public float prePay;
    public float pointDiscount;
    public String qrCode;

    /**
     * Arguments are positional and follow field declaration order. Many neighbouring parameters
     * share a type, such as `isGift`, `isReview` and `giftTo`, or `coinAmount` and `coinRate`, so
     * swapping two of them still compiles and silently stores values in the wrong fields.
     */
    public OrderInfo(int id, String sn, int status, String payStatus, String title, String targetType, String targetId,
                     int clubId, int distributeClubId, float amount, float totalPrice, int isGift, int isReview,
                     int giftTo, int discountId, float discount, int refundId, int userId, String transactionId,
                     String coupon, float couponDiscount, String payment, float coinAmount, float coinRate,
                     String priceType, String bank, int paidTime, int cashSn, String note, String promotionCode,
                     String data, int createdTime, String token, String snPrefix, String couponCode, int operator,
                     int parentId, int isParentOrder, float prePay, float pointDiscount, String qrCode) {
        this.id = id;
        this.sn = sn;
        this.status = status;
        this.payStatus = payStatus;
        this.title = title;
        this.targetType = targetType;
        this.targetId = targetId;
        this.clubId = clubId;
        this.distributeClubId = distributeClubId;
        this.amount = amount;
        this.totalPrice = totalPrice;
        this.isGift = isGift;
        this.isReview = isReview;
        this.giftTo = giftTo;
        this.discountId = discountId;
        this.discount = discount;
        this.refundId = refundId;
        this.userId = userId;
        this.transactionId = transactionId;
        this.coupon = coupon;
        this.couponDiscount = couponDiscount;
        this.payment = payment;
        this.coinAmount = coinAmount;
        this.coinRate = coinRate;
        this.priceType = priceType;
        this.bank = bank;
        this.paidTime = paidTime;
        this.cashSn = cashSn;
        this.note = note;
        this.promotionCode = promotionCode;
        this.data = data;
        this.createdTime = createdTime;
        this.token = token;
        this.snPrefix = snPrefix;
        this.couponCode = couponCode;
        this.operator = operator;
        this.parentId = parentId;
        this.isParentOrder = isParentOrder;
        this.prePay = prePay;
        this.pointDiscount = pointDiscount;
        this.qrCode = qrCode;
    }

    /**
     * The getters below are in alphabetical order and each returns its public field directly, so
     * reading the field and calling the getter always give the same value.
     */
    public float getAmount() {
        return amount;
    }

    public String getBank() {
        return bank;
    }

    public int getCashSn() {
        return cashSn;
    }

    public int getClubId() {
        return clubId;
    }

    public float getCoinAmount() {
        return coinAmount;
    }

    public float getCoinRate() {
        return coinRate;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public float getCouponDiscount() {
        return couponDiscount;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public String getData() {
        return data;
    }

    public float getDiscount() {
        return discount;
    }

    public int getDiscountId() {
        return discountId;
    }

    public int getDistributeClubId() {
        return distributeClubId;
    }

    public int getGiftTo() {
        return giftTo;
    }

    public int getId() {
        return id;
    }

    public int getIsGift() {
        return isGift;
    }

    public int getIsParentOrder() {
        return isParentOrder;
    }

    public int getIsReview() {
        return isReview;
    }

    public String getNote() {
        return note;
    }

    public int getOperator() {
        return operator;
    }

    public int getPaidTime() {
        return paidTime;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayment() {
        return payment;
    }

    public float getPointDiscount() {
        return pointDiscount;
    }

    public float getPrePay() {
        return prePay;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public int getRefundId() {
        return refundId;
    }

    public String getSn() {
        return sn;
    }

    public String getSnPrefix() {
        return snPrefix;
    }

    public int getStatus() {
        return status;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * The setters assign with no checks or side effects, which makes them equivalent to writing
     * the public field directly; they are ordered alphabetically like the getters.
     */
    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setCashSn(int cashSn) {
        this.cashSn = cashSn;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCoinAmount(float coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setCoinRate(float coinRate) {
        this.coinRate = coinRate;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponDiscount(float couponDiscount) {
        this.couponDiscount = couponDiscount;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * `discount` and `discountId` are set separately, so a new id does not recompute the discount
     * amount.
     */
    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public void setDiscountId(int discountId) {
        this.discountId = discountId;
    }

    public void setDistributeClubId(int distributeClubId) {
        this.distributeClubId = distributeClubId;
    }

    public void setGiftTo(int giftTo) {
        this.giftTo = giftTo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public void setIsParentOrder(int isParentOrder) {
        this.isParentOrder = isParentOrder;
    }

    public void setIsReview(int isReview) {
        this.isReview = isReview;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setPaidTime(int paidTime) {
        this.paidTime = paidTime;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    /**
     * `pointDiscount` is kept alongside `discount` and `couponDiscount` without being summed into
     * `amount` or `totalPrice`; any totals are the caller's job.
     */
    public void setPointDiscount(float pointDiscount) {
        this.pointDiscount = pointDiscount;
    }

    public void setPrePay(float prePay) {
        this.prePay = prePay;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setRefundId(int refundId) {
        this.refundId = refundId;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSnPrefix(String snPrefix) {
        this.snPrefix = snPrefix;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so a null `sn` prints as
        // `sn='null'` and an `amount` of `12.5f` prints as `amount=12.5`. The output includes
        // `token` and `transactionId` as they are, so it reaches wherever the string is logged.
        return "OrderInfo{" +
                "id=" + id +
                ", sn='" + sn + '\'' +
                ", status=" + status +
                ", payStatus='" + payStatus + '\'' +
                ", title='" + title + '\'' +
                ", targetType='" + targetType + '\'' +
                ", targetId='" + targetId + '\'' +
                ", clubId=" + clubId +
                ", distributeClubId=" + distributeClubId +
                ", amount=" + amount +
                ", totalPrice=" + totalPrice +
                ", isGift=" + isGift +
                ", isReview=" + isReview +
                ", giftTo=" + giftTo +
                ", discountId=" + discountId +
                ", discount=" + discount +
                ", refundId=" + refundId +
                ", userId=" + userId +
                ", transactionId='" + transactionId + '\'' +
                ", coupon='" + coupon + '\'' +
                ", couponDiscount=" + couponDiscount +
                ", payment='" + payment + '\'' +
                ", coinAmount=" + coinAmount +
                ", coinRate=" + coinRate +
                ", priceType='" + priceType + '\'' +
                ", bank='" + bank + '\'' +
                ", paidTime=" + paidTime +
                ", cashSn=" + cashSn +
                ", note='" + note + '\'' +
                ", promotionCode='" + promotionCode + '\'' +
                ", data='" + data + '\'' +
                ", createdTime=" + createdTime +
                ", token='" + token + '\'' +
                ", snPrefix='" + snPrefix + '\'' +
                ", couponCode='" + couponCode + '\'' +
                ", operator=" + operator +
                ", parentId=" + parentId +
                ", isParentOrder=" + isParentOrder +
                ", prePay=" + prePay +
                ", pointDiscount=" + pointDiscount +
                ", qrCode='" + qrCode + '\'' +
                '}';
    }

    /**
     * This is a static accessor for the constant above and always returns 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
