/*
 * Mutable order record with a getter and setter for each of its 22 fields. The fields cover
 * identifiers, type and status codes, a user id, outside trade and nonce numbers, a total amount,
 * body text, an app id and a promoter code. There is also a timestamp and an info string for each
 * of four stages named create, channel, notify and query, plus two spare strings. It only holds
 * values; no method validates a field, derives one from another or links them.
 */
package com.zaltadex.bean;

public class OrderInfo {

    /**
     * Every field uses a wrapper type, so an unset value reads back as null, not 0. For example,
     * int id = info.getOrderId() on a new OrderInfo throws NullPointerException when the result is
     * unboxed.
     */
    private Integer orderId;
    private Integer orderType;
    private Integer orderStatus;
    private Integer orderUserId;
    private String orderOutTradeNo;
    private Integer orderOutTradeTargetId;
    private Integer orderOutTradeTargetType;
    /**
     * Stored as an Integer, so only whole numbers fit. The class does no conversion or range check
     * on it.
     */
    private Integer orderTotalAmount;
    private String orderBody;
    private String orderAppId;
    private String orderPromoterCode;
    /**
     * The four timestamps are Long objects that start as null. For example,
     * getOrderTimestampOfNotify() - getOrderTimestampOfCreate() throws if either one was never
     * set, so test for null before arithmetic.
     */
    private Long orderTimestampOfCreate;
    private Long orderTimestampOfChannel;
    private Long orderTimestampOfNotify;
    private Long orderTimestampOfQuery;
    /**
     * Each info string pairs with the timestamp of the same suffix (Create, Channel, Notify,
     * Query). Nothing ties a pair together, so setting one leaves the other unchanged.
     */
    private String orderInfoOfCreate;
    private String orderInfoOfChannel;
    private String orderInfoOfNotify;
    private String orderInfoOfQuery;
    private String orderOutNonceNo;
    private String orderOther1;
    private String orderOther2;

    /**
     * Getters return the stored references as they are. The setters accept null, so passing null
     * clears a field.
     */
    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getOrderUserId() {
        return orderUserId;
    }

    public void setOrderUserId(Integer orderUserId) {
        this.orderUserId = orderUserId;
    }

    public String getOrderOutTradeNo() {
        return orderOutTradeNo;
    }

    public void setOrderOutTradeNo(String orderOutTradeNo) {
        this.orderOutTradeNo = orderOutTradeNo;
    }

    public void setOrderOutTradeTargetId(Integer orderOutTradeTargetId) {
        this.orderOutTradeTargetId = orderOutTradeTargetId;
    }

    public void setOrderOutTradeTargetType(Integer orderOutTradeTargetType) {
        this.orderOutTradeTargetType = orderOutTradeTargetType;
    }

    public Integer getOrderOutTradeTargetId() {
        return orderOutTradeTargetId;
    }

    public Integer getOrderOutTradeTargetType() {
        return orderOutTradeTargetType;
    }

    /**
     * The returned Integer may be null; unbox it only after a null check.
     */
    public Integer getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public void setOrderTotalAmount(Integer orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public String getOrderBody() {
        return orderBody;
    }

    public void setOrderBody(String orderBody) {
        this.orderBody = orderBody;
    }

    public String getOrderAppId() {
        return orderAppId;
    }

    public void setOrderAppId(String orderAppId) {
        this.orderAppId = orderAppId;
    }

    public void setOrderPromoterCode(String orderPromoterCode) {
        this.orderPromoterCode = orderPromoterCode;
    }

    public String getOrderPromoterCode() {
        return orderPromoterCode;
    }

    public Long getOrderTimestampOfCreate() {
        return orderTimestampOfCreate;
    }

    public void setOrderTimestampOfCreate(Long orderTimestampOfCreate) {
        this.orderTimestampOfCreate = orderTimestampOfCreate;
    }

    public Long getOrderTimestampOfChannel() {
        return orderTimestampOfChannel;
    }

    public void setOrderTimestampOfChannel(Long orderTimestampOfChannel) {
        this.orderTimestampOfChannel = orderTimestampOfChannel;
    }

    public Long getOrderTimestampOfNotify() {
        return orderTimestampOfNotify;
    }

    public void setOrderTimestampOfNotify(Long orderTimestampOfNotify) {
        this.orderTimestampOfNotify = orderTimestampOfNotify;
    }

    public Long getOrderTimestampOfQuery() {
        return orderTimestampOfQuery;
    }

    public void setOrderTimestampOfQuery(Long orderTimestampOfQuery) {
        this.orderTimestampOfQuery = orderTimestampOfQuery;
    }

    public String getOrderInfoOfCreate() {
        return orderInfoOfCreate;
    }

    public void setOrderInfoOfCreate(String orderInfoOfCreate) {
        this.orderInfoOfCreate = orderInfoOfCreate;
    }

    public String getOrderInfoOfChannel() {
        return orderInfoOfChannel;
    }

    public void setOrderInfoOfChannel(String orderInfoOfChannel) {
        this.orderInfoOfChannel = orderInfoOfChannel;
    }

    public String getOrderInfoOfNotify() {
        return orderInfoOfNotify;
    }

    public void setOrderInfoOfNotify(String orderInfoOfNotify) {
        this.orderInfoOfNotify = orderInfoOfNotify;
    }

    public String getOrderInfoOfQuery() {
        return orderInfoOfQuery;
    }

    public void setOrderInfoOfQuery(String orderInfoOfQuery) {
        this.orderInfoOfQuery = orderInfoOfQuery;
    }

    public void setOrderOutNonceNo(String orderOutNonceNo) {
        this.orderOutNonceNo = orderOutNonceNo;
    }

    public String getOrderOutNonceNo() {
        return orderOutNonceNo;
    }

    public String getOrderOther1() {
        return orderOther1;
    }

    public void setOrderOther1(String orderOther1) {
        this.orderOther1 = orderOther1;
    }

    public String getOrderOther2() {
        return orderOther2;
    }

    public void setOrderOther2(String orderOther2) {
        this.orderOther2 = orderOther2;
    }
}
