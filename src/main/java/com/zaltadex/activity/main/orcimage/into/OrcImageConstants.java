/*
 * Integer status codes for books and images, plus one string constant, grouped in holder classes.
 */
package com.zaltadex.activity.main.orcimage.into;

public class OrcImageConstants {

    public static final String ORC_IMAGE_INFO = "OrcImageInfo";

    public static class OrcBookStatus {
        public static final int ORC_IMAGE_STATUS_NO = 0;
        public static final int ORC_IMAGE_STATUS_CREATE = 1; //已经生成
    }


    /**
     * Image codes are 0, 1, 2, 4 and 8. NO and CREATE repeat in OrcBookStatus with the same
     * values, so qualify them by the nested class.
     */
    public static class OrcImageStatus {
        public static final int ORC_IMAGE_STATUS_NO = 0;
        public static final int ORC_IMAGE_STATUS_CREATE = 1; //已经生成
        public static final int ORC_IMAGE_STATUS_OCRING = 2; //OCR 中
        public static final int ORC_IMAGE_STATUS_OCR_OK = 4; //OCR 结束
        public static final int ORC_IMAGE_STATUS_OCR_ERROR = 8; //OCR 出错
    }
}
