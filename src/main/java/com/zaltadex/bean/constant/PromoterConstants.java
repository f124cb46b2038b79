/*
 * Defines keys for promoter records and the codes for promoter type and promoter status.
 */
package com.zaltadex.bean.constant;

public class PromoterConstants {
    public static final String PROMOTER_INFO = "promoterInfo";
    public static final String PROMOTER_ID = "promoterId";
    /**
     * This value is spelled promoter_Code, with an underscore, unlike the camel-case keys beside
     * it.
     */
    public static final String PROMOTER_CODE = "promoter_Code";


    public static class PromoterType {
        public static final int PROMOTER_TYPE_NORMAL = 1;
        public static final int PROMOTER_TYPE_GROUP = 2;
    }
    public static class PromoterStatus {
        public static final int PROMOTER_STATUS_NO = 0;
        public static final int PROMOTER_STATUS_NORMAL = 2;
        public static final int PRAISE_STATUS_ADDED_BLACK = 4;
    }
}
