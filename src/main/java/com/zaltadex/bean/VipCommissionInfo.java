/*
 * Holds one commission record: the user ids it comes from and goes to, three integer amounts,
 * status and type codes, creation and settlement times, and the settlement month it falls in. It
 * also carries the order's trade and nonce numbers and display data for a user. All members are
 * plain fields with getters and setters, and nothing is computed or checked here, so any relation
 * between the three amounts is kept by whoever fills the object.
 */
package com.zaltadex.bean;

/**
 * vip推广员佣金模型信息
 */
public class VipCommissionInfo {

    /**
     * Int ids and codes default to 0 when never set, so 0 cannot be told apart from a missing
     * value.
     */
    private int commissionId;
    private int commissionStatus;
    private int commissionType;
    private int commissionUserIdFrom;
    private int commissionUserIdTo;
    /**
     * The three amounts are plain ints; the class does no arithmetic, rounding or unit conversion
     * between the original, paid and commission values.
     */
    private int commissionPriceOriginal;
    private int commissionPricePay;
    private int commissionPriceCommission;
    /**
     * Boxed Long so that a time can be absent; it stays null until set, and unboxing a null into a
     * long throws NullPointerException.
     */
    private Long commissionCreateDate;
    private Long commissionSettlementDate;
    /**
     * Kept as a String, the same type as settlementMonthId in VipSettlementInfo.
     */
    private String commissionMonthId; //结算月份id

    private String commissionOther1;
    private String commissionOther2;

    /**
     * Order numbers are stored as strings with no format check.
     */
    private String orderOutTradeNo;
    private String orderOutNonceNo;

    /**
     * These user fields stand alone; nothing in the class ties them to commissionUserIdFrom or
     * commissionUserIdTo.
     */
    private String userHeadImage;
    private String userName;
    private String userPhone;

    public int getCommissionId() {
        return commissionId;
    }

    public void setCommissionId(int commissionId) {
        this.commissionId = commissionId;
    }

    public int getCommissionStatus() {
        return commissionStatus;
    }

    public void setCommissionStatus(int commissionStatus) {
        this.commissionStatus = commissionStatus;
    }

    public int getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(int commissionType) {
        this.commissionType = commissionType;
    }

    public int getCommissionUserIdFrom() {
        return commissionUserIdFrom;
    }

    public void setCommissionUserIdFrom(int commissionUserIdFrom) {
        this.commissionUserIdFrom = commissionUserIdFrom;
    }

    public int getCommissionUserIdTo() {
        return commissionUserIdTo;
    }

    public void setCommissionUserIdTo(int commissionUserIdTo) {
        this.commissionUserIdTo = commissionUserIdTo;
    }

    public int getCommissionPriceOriginal() {
        return commissionPriceOriginal;
    }

    public void setCommissionPriceOriginal(int commissionPriceOriginal) {
        this.commissionPriceOriginal = commissionPriceOriginal;
    }

    public int getCommissionPricePay() {
        return commissionPricePay;
    }

    public void setCommissionPricePay(int commissionPricePay) {
        this.commissionPricePay = commissionPricePay;
    }

    public void setCommissionPriceCommission(int commissionPriceCommission) {
        this.commissionPriceCommission = commissionPriceCommission;
    }

    public int getCommissionPriceCommission() {
        return commissionPriceCommission;
    }

    public Long getCommissionCreateDate() {
        return commissionCreateDate;
    }

    public void setCommissionCreateDate(Long commissionCreateDate) {
        this.commissionCreateDate = commissionCreateDate;
    }

    public Long getCommissionSettlementDate() {
        return commissionSettlementDate;
    }

    public void setCommissionSettlementDate(Long commissionSettlementDate) {
        this.commissionSettlementDate = commissionSettlementDate;
    }

    public String getCommissionMonthId() {
        return commissionMonthId;
    }

    public void setCommissionMonthId(String commissionMonthId) {
        this.commissionMonthId = commissionMonthId;
    }

    public String getCommissionOther1() {
        return commissionOther1;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setCommissionOther1(String commissionOther1) {
        this.commissionOther1 = commissionOther1;
    }

    public String getCommissionOther2() {
        return commissionOther2;
    }

    public void setCommissionOther2(String commissionOther2) {
        this.commissionOther2 = commissionOther2;
    }

    public void setOrderOutNonceNo(String orderOutNonceNo) {
        this.orderOutNonceNo = orderOutNonceNo;
    }

    public void setOrderOutTradeNo(String orderOutTradeNo) {
        this.orderOutTradeNo = orderOutTradeNo;
    }

    public String getOrderOutNonceNo() {
        return orderOutNonceNo;
    }

    public String getOrderOutTradeNo() {
        return orderOutTradeNo;
    }
}
