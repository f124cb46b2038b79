/*
 * Plain holder for one SMS template record: its audit status, request time, template code, linked
 * order id, name, content and two numeric type codes. Each is exposed through a getter and setter
 * with no checks or conversion.
 */
package com.zaltadex.bean;

public class SmsModel {
    /**
     * The status and the request time are kept as raw strings, so any parsing or comparison is
     * left to the caller.
     */
    private String auditStatus; // 审核状态 string	N
    private String createDate; // 申请时间 string 	N
    private String templateCode; //阿里云短信 模板ID
    private String orderId;
    private String templateName; // 模板名称 string 	N
    private String templateContent; // 模板内容 string	N
    /**
     * Two separate int type codes; both read 0 when the source never set them, and callers cannot
     * tell that apart from an explicit 0.
     */
    private int outerTemplateType; //模板类型
    private int templateType; // 模板类型

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateContent() {
        return templateContent;
    }

    public int getOuterTemplateType() {
        return outerTemplateType;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTemplateContent(String templateContent) {
        this.templateContent = templateContent;
    }

    public void setOuterTemplateType(int outerTemplateType) {
        this.outerTemplateType = outerTemplateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }


}
