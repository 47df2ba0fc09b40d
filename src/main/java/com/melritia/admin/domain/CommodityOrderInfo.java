/*
 * Holds one commodity order in serializable form: ids for the order, club, merchant club, agent
 * user, user, table and operator; orderSn, targetId, payment and note strings; mobile, address,
 * name and expressInfo strings; total price, amount and agent profit; status; times; and related
 * MemberInfo and TableInfo objects. Its goods lines and delivery type sit in data, an instance of
 * the inner class CommodityOrderDataInfo holding CommodityOrderGoodsInfo entries. Every field is
 * public and every accessor reads or writes it directly, with no checks and no value worked out
 * from another.
 */
package com.melritia.admin.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * commodity_order 商品订单信息
 */
public class CommodityOrderInfo implements Serializable {
    /**
     * Fixed at 1 so earlier serialized orders still load after fields change; a different value
     * makes them fail to deserialize.
     */
    public static final long serialVersionUID = 1L;
    public int id;
    public int clubId;
    public int agentUserId;
    public int merchantClubId;
    public int userId;
    /**
     * orderId and orderSn are held apart from id; this class fills none of them from another.
     */
    public int orderId;
    /**
     * tableId and table are set independently, as are userId and userInfo and operator and
     * operatorInfo; changing an id does not update its matching object, so both must be set
     * together to stay in step.
     */
    public int tableId;
    public String orderSn;
    public String targetId;
    public String payment;
    public String note;
    /**
     * Its type is a non-static inner class, so a value can only be created through an existing
     * CommodityOrderInfo, as in order.new CommodityOrderDataInfo(goods, type).
     */
    public CommodityOrderDataInfo data;
    /**
     * totalPrice, amount and agentProfit are stored as given; none is computed from the goods
     * lines in data.
     */
    public float totalPrice;
    public float amount;
    public float agentProfit;
    public String mobile;
    public String address;
    public String name;
    public String expressInfo;
    public String status;
    public int operator;
    public MemberInfo operatorInfo;
    public MemberInfo userInfo;
    public int createdTime;
    public int updatedTime;
    public TableInfo table;

    /**
     * Takes all 26 fields in declaration order and stores each as given. Because data needs an
     * enclosing CommodityOrderInfo, the data argument must come from another order instance or be
     * null; it can be built on this order afterwards and attached with setData.
     */
    public CommodityOrderInfo(int id, int clubId, int agentUserId, int merchantClubId, int userId, int orderId, int tableId, String orderSn, String targetId, String payment, String note, CommodityOrderDataInfo data, float totalPrice, float amount, float agentProfit, String mobile, String address, String name, String expressInfo, String status, int operator, MemberInfo operatorInfo, MemberInfo userInfo, int createdTime, int updatedTime, TableInfo table) {
        this.id = id;
        this.clubId = clubId;
        this.agentUserId = agentUserId;
        this.merchantClubId = merchantClubId;
        this.userId = userId;
        this.orderId = orderId;
        this.tableId = tableId;
        this.orderSn = orderSn;
        this.targetId = targetId;
        this.payment = payment;
        this.note = note;
        this.data = data;
        this.totalPrice = totalPrice;
        this.amount = amount;
        this.agentProfit = agentProfit;
        this.mobile = mobile;
        this.address = address;
        this.name = name;
        this.expressInfo = expressInfo;
        this.status = status;
        this.operator = operator;
        this.operatorInfo = operatorInfo;
        this.userInfo = userInfo;
        this.createdTime = createdTime;
        this.updatedTime = updatedTime;
        this.table = table;
    }

    public String getAddress() {
        return address;
    }

    public float getAgentProfit() {
        return agentProfit;
    }

    public int getAgentUserId() {
        return agentUserId;
    }

    public float getAmount() {
        return amount;
    }

    public int getClubId() {
        return clubId;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public CommodityOrderDataInfo getData() {
        return data;
    }

    public String getExpressInfo() {
        return expressInfo;
    }

    public int getId() {
        return id;
    }

    public int getMerchantClubId() {
        return merchantClubId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public int getOperator() {
        return operator;
    }

    public MemberInfo getOperatorInfo() {
        return operatorInfo;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getPayment() {
        return payment;
    }

    public String getStatus() {
        return status;
    }

    public TableInfo getTable() {
        return table;
    }

    public int getTableId() {
        return tableId;
    }

    public String getTargetId() {
        return targetId;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public int getUpdatedTime() {
        return updatedTime;
    }

    public int getUserId() {
        return userId;
    }

    public MemberInfo getUserInfo() {
        return userInfo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAgentProfit(float agentProfit) {
        this.agentProfit = agentProfit;
    }

    public void setAgentUserId(int agentUserId) {
        this.agentUserId = agentUserId;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public void setCreatedTime(int createdTime) {
        this.createdTime = createdTime;
    }

    public void setData(CommodityOrderDataInfo data) {
        this.data = data;
    }

    public void setExpressInfo(String expressInfo) {
        this.expressInfo = expressInfo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMerchantClubId(int merchantClubId) {
        this.merchantClubId = merchantClubId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setOperatorInfo(MemberInfo operatorInfo) {
        this.operatorInfo = operatorInfo;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTable(TableInfo table) {
        this.table = table;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUpdatedTime(int updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserInfo(MemberInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // data, operatorInfo, userInfo and table print through their own toString; data's class
        // overrides none, so it shows as CommodityOrderInfo$CommodityOrderDataInfo followed by @
        // and a hash code, not its goods.
        return "CommodityOrderInfo{" +
                "id=" + id +
                ", clubId=" + clubId +
                ", agentUserId=" + agentUserId +
                ", merchantClubId=" + merchantClubId +
                ", userId=" + userId +
                ", orderId=" + orderId +
                ", tableId=" + tableId +
                ", orderSn='" + orderSn + '\'' +
                ", targetId='" + targetId + '\'' +
                ", payment='" + payment + '\'' +
                ", note='" + note + '\'' +
                ", data=" + data +
                ", totalPrice=" + totalPrice +
                ", amount=" + amount +
                ", agentProfit=" + agentProfit +
                ", mobile='" + mobile + '\'' +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", expressInfo='" + expressInfo + '\'' +
                ", status='" + status + '\'' +
                ", operator=" + operator +
                ", operatorInfo=" + operatorInfo +
                ", userInfo=" + userInfo +
                ", createdTime=" + createdTime +
                ", updatedTime=" + updatedTime +
                ", table=" + table +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * commodity_order_data
     */
    public class CommodityOrderDataInfo implements Serializable {
        /**
         * Each instance holds a hidden reference to the CommodityOrderInfo it was created through,
         * so serializing it also serializes that order; this empty list is always replaced, since
         * the only constructor assigns goods.
         */
        public ArrayList<CommodityOrderGoodsInfo> goods = new ArrayList<>();
        public String deliveryType;

        /**
         * Stores the goods list reference as given, so the caller's list and this object share the
         * same elements and later changes.
         */
        public CommodityOrderDataInfo(ArrayList<CommodityOrderGoodsInfo> goods, String deliveryType) {
            this.goods = goods;
            this.deliveryType = deliveryType;
        }

        public String getDeliveryType() {
            return deliveryType;
        }

        /**
         * Returns the live list, so edits through it change this order's goods.
         */
        public ArrayList<CommodityOrderGoodsInfo> getGoods() {
            return goods;
        }

        public void setDeliveryType(String deliveryType) {
            this.deliveryType = deliveryType;
        }

        public void setGoods(ArrayList<CommodityOrderGoodsInfo> goods) {
            this.goods = goods;
        }
    }
}
