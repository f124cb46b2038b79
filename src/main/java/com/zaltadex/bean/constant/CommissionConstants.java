/*
 * Holds the shared string keys and integer codes for commission records: keys for a commission
 * list, one record, its id, the target user id and the month id. Nested groups hold codes for the
 * commission period, the commission status and the date range a settlement request asks for.
 */
package com.zaltadex.bean.constant;

public class CommissionConstants {
    public static final String COMMISSION_LIST = "commissionList";
    public static final String COMMISSION_INFO = "commissionInfo";
    public static final String COMMISSION_ID = "commissionId";
    public static final String COMMISSION_USER_ID_TO = "commissionUserIdTo";

    public static final String COMMISSION_MONTH_ID = "commissionMonthId";


    public static class CommissionType {
        public static final int COMMISSION_TYPE_MONTH = 1;
        public static final int COMMISSION_TYPE_WEEK = 2;
    }
    /**
     * Status codes other than 0 (none) are distinct powers of two, from 2 for normal up to 16 for
     * manager payment.
     */
    public static class CommissionStatus {
        public static final int COMMISSION_STATUS_NO = 0;
        public static final int COMMISSION_STATUS_NORMAL = 2;
        public static final int COMMISSION_STATUS_REFUND = 4;
        public static final int COMMISSION_STATUS_ERROR = 8;
        public static final int COMMISSION_STATUS_MANAGER_PAY = 16;
    }
    public static class RequestSettlementType {
        public static final int REQUEST_TYPE_CURRENT_YEAR = 1;
        public static final int REQUEST_TYPE_CURRENT_MONTH = 2;
        public static final int REQUEST_TYPE_LAST_MONTH = 4;
    }
}
