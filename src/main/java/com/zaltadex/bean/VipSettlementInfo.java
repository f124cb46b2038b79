/*
 * Holds one settlement record for a user: its id, type, status, month and year ids, the count of
 * commissions and their total value, and the creation and payment times. It also carries two spare
 * strings and the name, phone and head image of the person settled. Fields are set and read
 * through plain accessors, and the count and value are stored as given rather than recomputed from
 * any commission list.
 */
package com.zaltadex.bean;

public class VipSettlementInfo {
    /**
     * Int fields default to 0 when never set, so a status or type of 0 cannot be told apart from a
     * missing one.
     */
    private int settlementId;
    private int settlementType;
    private int settlementUserId;
    /**
     * The month and year ids are Strings; settlementMonthId has the same type as commissionMonthId
     * in VipCommissionInfo, and nothing here checks that the month falls inside the year.
     */
    private String settlementMonthId;
    private int settlementStatus;
    /**
     * settlementCommissionCount counts items, while settlementCommissionValue holds an amount.
     * Both are ints and are not tied together here, so a count of 0 can sit beside a nonzero
     * value.
     */
    private int settlementCommissionCount;
    private int settlementCommissionValue;
    private String settlementYearId;
    /**
     * Boxed Long times stay null until set; unboxing a null one into a long throws
     * NullPointerException.
     */
    private Long settlementCreateDate;
    private Long settlementPayDate;
    private String settlementOther1;
    private String settlementOther2;

    private String userHeadImage; //当前结算人：头像
    private String userName; //当前结算人：姓名
    private String userPhone; //当前结算人：手机号

    public int getSettlementId() {
        return settlementId;
    }

    public void setSettlementId(int settlementId) {
        this.settlementId = settlementId;
    }

    public int getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(int settlementType) {
        this.settlementType = settlementType;
    }

    public int getSettlementUserId() {
        return settlementUserId;
    }

    public void setSettlementUserId(int settlementUserId) {
        this.settlementUserId = settlementUserId;
    }

    public String getSettlementMonthId() {
        return settlementMonthId;
    }

    public void setSettlementMonthId(String settlementMonthId) {
        this.settlementMonthId = settlementMonthId;
    }

    public int getSettlementStatus() {
        return settlementStatus;
    }

    public void setSettlementStatus(int settlementStatus) {
        this.settlementStatus = settlementStatus;
    }

    public void setSettlementCommissionCount(int settlementCommissionCount) {
        this.settlementCommissionCount = settlementCommissionCount;
    }

    public int getSettlementCommissionCount() {
        return settlementCommissionCount;
    }

    public int getSettlementCommissionValue() {
        return settlementCommissionValue;
    }

    public void setSettlementCommissionValue(int settlementCommissionValue) {
        this.settlementCommissionValue = settlementCommissionValue;
    }

    public void setSettlementYearId(String settlementYearId) {
        this.settlementYearId = settlementYearId;
    }

    public String getSettlementYearId() {
        return settlementYearId;
    }

    public Long getSettlementCreateDate() {
        return settlementCreateDate;
    }

    public void setSettlementCreateDate(Long settlementCreateDate) {
        this.settlementCreateDate = settlementCreateDate;
    }

    public Long getSettlementPayDate() {
        return settlementPayDate;
    }

    public void setSettlementPayDate(Long settlementPayDate) {
        this.settlementPayDate = settlementPayDate;
    }

    public String getSettlementOther1() {
        return settlementOther1;
    }

    public void setSettlementOther1(String settlementOther1) {
        this.settlementOther1 = settlementOther1;
    }

    public String getSettlementOther2() {
        return settlementOther2;
    }

    public void setSettlementOther2(String settlementOther2) {
        this.settlementOther2 = settlementOther2;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }
}
