/*
 * Defines keys for SMS records, templates, codes, responses and related settings, plus the SMS
 * provider type and send status codes.
 */
package com.zaltadex.bean.constant;

public class SmsConstants {
    public static final String SMS_LIST = "smsList";
    public static final String SMS_INFO = "smsInfo";
    public static final String SMS_ID = "smsId";
    public static final String SMS_TEMPLATE = "smsTemplate";
    public static final String SMS_CONTENT = "smsContent";
    public static final String SMS_CODE = "smsCode";
    public static final String SMS_LIST_TYPE = "smsListType";

    public static final String SMS_RESPONSE = "smsResponse";
    public static final String APP_USER_COUNT_INFO = "AppUserCountInfo";

    /**
     * This key's value is identical to its upper-case constant name, unlike the camel-case keys
     * around it.
     */
    public static final String NEED_FILTER_XIZANG_PROVINCE = "NEED_FILTER_XIZANG_PROVINCE";
    public static final String APP_SMS_MODES = "AppSmsModes";
    public static final String SMS_TYPE = "smsType";

    public static final String SMS_STATUS= "smsStatus";


    public static class SmsType {
        public static final int SMS_TYPE_ALIYUN_TUIGUANG = 1;//阿里云
    }

    public static class SmsStatus {
        /**
         * No status is -1 here rather than 0 as in the other status groups, so 0 matches no SMS
         * status.
         */
        public static final int SMS_STATUS_NO = -1;
        public static final int SMS_STATUS_CREATE = 2;
        public static final int SMS_STATUS_SENDING = 3;

        /**
         * Results come after sending (3) as 5 for success and 6 for error; 4 is not assigned.
         */
        public static final int SMS_STATUS_RESULT_ERROR = 6;
        public static final int SMS_STATUS_RESULT_OK = 5;

    }
}
