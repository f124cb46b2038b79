/*
 * Names the VIP order types as int constants and maps each one to its Chinese display label, with
 * fallbacks for null and for unknown values.
 */
package com.zaltadex.bean.constant;

/**
 * VIP order types, the values OpenVipActivity sends as vipType.
 */
public class OrderConstants {
    /**
     * Each type is a distinct power of two: 1, 2, 4, 8 and 16.
     */
    public static final int VIP_TYPE_ONE_YEAR = 1;
    public static final int VIP_TYPE_ONE_MONTH = 2;
    public static final int VIP_TYPE_HALF_YEAR = 4;
    public static final int VIP_TYPE_THREE_MONTHS = 8;
    public static final int VIP_TYPE_TWO_YEARS = 16;

    public static String getVipTypeName(Integer vipType) {
        if (vipType == null) {
            return "无";
        }
        switch (vipType) {
            case VIP_TYPE_ONE_YEAR:
                return "一年会员";
            case VIP_TYPE_ONE_MONTH:
                return "一个月会员";
            case VIP_TYPE_HALF_YEAR:
                return "半年会员";
            case VIP_TYPE_THREE_MONTHS:
                return "三个月会员";
            case VIP_TYPE_TWO_YEARS:
                return "两年会员";
            default:
                // Any other value keeps its number in the label; for example, 3 gives "未知(3)".
                return "未知(" + vipType + ")";
        }
    }
}
