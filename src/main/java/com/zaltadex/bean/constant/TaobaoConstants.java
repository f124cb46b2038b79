package com.zaltadex.bean.constant;

/**
 * Taobao goods requests: the type says which Taobao API answers (keyword search or a material
 * list), the code which material list (or channel) is asked for.
 */
public class TaobaoConstants {

    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_MATERIAL = 2;

    public enum TaobaoRequestType {
        TAOBAO_REQUEST_TYPE_SEARCH(TYPE_SEARCH, 0),
        TAOBAO_REQUEST_TYPE_DISCOUNT(TYPE_MATERIAL, 1),
        TAOBAO_REQUEST_TYPE_HOT_SALE(TYPE_MATERIAL, 2),
        TAOBAO_REQUEST_TYPE_LARGE_COUPON(TYPE_MATERIAL, 3),
        TAOBAO_REQUEST_TYPE_PREFERENTIAL(TYPE_MATERIAL, 4),
        TAOBAO_REQUEST_TYPE_BRAND(TYPE_MATERIAL, 5),
        TAOBAO_REQUEST_TYPE_MOTHER_BABY(TYPE_MATERIAL, 6),
        TAOBAO_REQUEST_TYPE_FASHION(TYPE_MATERIAL, 7),
        TAOBAO_REQUEST_TYPE_LIVE(TYPE_MATERIAL, 8),
        TAOBAO_REQUEST_TYPE_SELECTION(TYPE_MATERIAL, 9);

        private final int type;
        private final int code;

        TaobaoRequestType(int type, int code) {
            this.type = type;
            this.code = code;
        }

        public int getType() {
            return type;
        }

        public int getCode() {
            return code;
        }
    }
}
