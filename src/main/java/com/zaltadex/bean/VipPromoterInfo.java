/*
 * Holds one promoter record: its id, application status and type, commission percent, owning user
 * id, promotion code, real name and identity number, application and review times, and two spare
 * strings. Every field has a plain getter and setter, with no validation or derived values.
 */
package com.zaltadex.bean;

public class VipPromoterInfo {

    private int promoterId;
    private int promoterStatus; //推广员申请状态
    private int promoterType; //推广员类型
    /**
     * Whole-number percent; the setter stores any int as given with no range check, and a
     * fractional percent cannot be represented.
     */
    private int promoterCommissionPercent; //当前vip佣金百分比
    private int promoterUserId;
    private String promoterCode; //推广码
    private String promoterRealName; //真实姓名
    /**
     * The identity number is held as a String, so its characters are kept exactly as received.
     */
    private String promoterRealNo; //身份证号

    /**
     * Both times are boxed Long and stay null until set; unboxing a null one into a long throws
     * NullPointerException.
     */
    private Long promoterCreateDate; //用户申请时间
    private Long promoterEndDate; //用户审核时间

    /**
     * Spare strings with no meaning fixed by this class.
     */
    private String promoterOther1;
    private String promoterOther2;

    public int getPromoterId() {
        return promoterId;
    }

    public void setPromoterId(int promoterId) {
        this.promoterId = promoterId;
    }

    public int getPromoterStatus() {
        return promoterStatus;
    }

    public void setPromoterStatus(int promoterStatus) {
        this.promoterStatus = promoterStatus;
    }

    public int getPromoterType() {
        return promoterType;
    }

    public void setPromoterType(int promoterType) {
        this.promoterType = promoterType;
    }

    public int getPromoterUserId() {
        return promoterUserId;
    }

    public void setPromoterUserId(int promoterUserId) {
        this.promoterUserId = promoterUserId;
    }

    public String getPromoterCode() {
        return promoterCode;
    }

    public void setPromoterCode(String promoterCode) {
        this.promoterCode = promoterCode;
    }

    public int getPromoterCommissionPercent() {
        return promoterCommissionPercent;
    }

    public void setPromoterCommissionPercent(int promoterCommissionPercent) {
        this.promoterCommissionPercent = promoterCommissionPercent;
    }

    public Long getPromoterCreateDate() {
        return promoterCreateDate;
    }

    public void setPromoterCreateDate(Long promoterCreateDate) {
        this.promoterCreateDate = promoterCreateDate;
    }

    public Long getPromoterEndDate() {
        return promoterEndDate;
    }

    public void setPromoterEndDate(Long promoterEndDate) {
        this.promoterEndDate = promoterEndDate;
    }

    public String getPromoterRealName() {
        return promoterRealName;
    }

    public void setPromoterRealName(String promoterRealName) {
        this.promoterRealName = promoterRealName;
    }

    public String getPromoterRealNo() {
        return promoterRealNo;
    }

    public void setPromoterRealNo(String promoterRealNo) {
        this.promoterRealNo = promoterRealNo;
    }

    public String getPromoterOther1() {
        return promoterOther1;
    }

    public void setPromoterOther1(String promoterOther1) {
        this.promoterOther1 = promoterOther1;
    }

    public String getPromoterOther2() {
        return promoterOther2;
    }

    public void setPromoterOther2(String promoterOther2) {
        this.promoterOther2 = promoterOther2;
    }
}
