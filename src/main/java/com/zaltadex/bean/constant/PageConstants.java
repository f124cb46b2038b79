/*
 * Defines the string keys and integer codes for disco page records: keys for a page list, one
 * page, its id, its page number and its owning book id, plus one page type and the page status
 * codes.
 */
package com.zaltadex.bean.constant;

public class PageConstants {
    public static final String DISCO_PAGE_LIST = "discoPageList";
    public static final String DISCO_PAGE_INFO = "discoPageInfo";
    public static final String DISCO_PAGE_ID = "discoPageId";
    public static final String DISCO_PAGE_NUM = "discoPageNum";
    public static final String DISCO_PAGE_BOOK_ID = "discoPageBookId";

    public static class DiscoPageType {
        public static final int DISCO_PAGE_TYPE_NO = 1;
    }

    /**
     * 0 means no status and the other values are the powers of two from 1 to 32, for example 2 for
     * OCR and 4 for finished.
     */
    public static class DiscoPageStatus {
        public static final int DISCO_PAGE_STATUS_NO = 0;
        public static final int DISCO_PAGE_STATUS_CREATE = 1;
        public static final int DISCO_PAGE_STATUS_OCR = 2;
        public static final int DISCO_PAGE_STATUS_FINISH = 4;

        public static final int DISCO_PAGE_STATUS_ERROR = 8;
        public static final int DISCO_PAGE_STATUS_DELETE = 16;
        public static final int DISCO_PAGE_STATUS_DOWN = 32;
    }
}
