/*
 * Defines keys for settlement records, plus codes for the settlement period, the settlement status
 * and the date range a settlement request asks for.
 */
package com.zaltadex.bean.constant;

public class SettlementConstants {
    public static final String SETTLEMENT_INFO = "settlementInfo";
    public static final String SETTLEMENT_LIST = "settlementList";
    public static final String SETTLEMENT_ID = "settlementId";
    public static final String SETTLEMENT_STATUS = "settlementStatus";
    public static final String SETTLEMENT_MONTH_ID = "settlementMonthId";
    public static final String REQUEST_SETTLEMENT_TYPE = "requestSettlementType";

    public static class SettlementType {
        public static final int SETTLEMENT_TYPE_MONTH = 1;
        public static final int SETTLEMENT_TYPE_WEEK = 2;
    }
    /**
     * Status goes from 2 for created, through 4 for manager review and 8 for promoter
     * confirmation, to 16 for manager payment. 1024 marks a refund and 0 none.
     */
    public static class SettlementStatus {
        public static final int SETTLEMENT_STATUS_NO = 0;
        public static final int SETTLEMENT_STATUS_MANAGER_REVIEW = 4;
        public static final int SETTLEMENT_STATUS_PROMOTER_CONFIRM = 8;
        public static final int SETTLEMENT_STATUS_MANAGER_PAY = 16;
        public static final int SETTLEMENT_STATUS_MANAGER_REFUND = 1024;

        public static final int SETTLEMENT_STATUS_CREATE = 2;
    }
    /**
     * These values equal those in CommissionConstants.RequestSettlementType: 1 current year, 2
     * current month, 4 last month.
     */
    public static class RequestSettlementType {
        public static final int REQUEST_TYPE_CURRENT_YEAR = 1;
        public static final int REQUEST_TYPE_CURRENT_MONTH = 2;
        public static final int REQUEST_TYPE_LAST_MONTH = 4;
    }
}
