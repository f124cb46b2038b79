/*
 * Defines the keys and codes for point reading history. There are keys for history lists, one
 * history record and each of its fields: book id, user, create and update dates, status, read
 * count, page and paragraph positions, and two spare slots. There are also a single history type
 * and the history status codes.
 */
package com.zaltadex.bean.constant;

public class PointHistoryConstants {
    public static final String POINT_HISTORY_INFO_LIST = "pointHistoryInfoList";
    /**
     * Unlike the other keys, this value starts with a capital P, so it only matches text spelled
     * PointHistoryBookInfoList.
     */
    public static final String POINT_HISTORY_BOOK_INFO_LIST = "PointHistoryBookInfoList";
    public static final String POINT_HISTORY_INFO = "pointHistoryInfo";
    public static final String POINT_HISTORY_ID = "pointHistoryId";
    public static final String POINT_HISTORY_BOOK_ID = "pointHistoryBookId";
    public static final String POINT_HISTORY_TYPE = "pointHistoryType";
    public static final String POINT_HISTORY_USER_ID = "pointHistoryUserId";
    public static final String POINT_HISTORY_DATE_CREATE = "pointHistoryDateCreate";
    public static final String POINT_HISTORY_DATE_UPDATE = "pointHistoryDateUpdate";
    public static final String POINT_HISTORY_STATUS = "pointHistoryStatus";
    public static final String POINT_HISTORY_READ_TIMES = "pointHistoryReadTimes";
    public static final String POINT_HISTORY_PARA_PAGE = "pointHistoryParaPage";
    public static final String POINT_HISTORY_PAGE_COUNT = "pointHistoryPageCount";
    public static final String POINT_HISTORY_PAGE_CURRENT = "pointHistoryPageCurrent";
    public static final String POINT_HISTORY_PARA_INDEX = "pointHistoryParaIndex";
    public static final String POINT_HISTORY_OTHER1 = "pointHistoryOther1";
    public static final String POINT_HISTORY_OTHER2 = "pointHistoryOther2";


    public static class PointHistoryType {
        public static final int POINT_HISTORY_TYPE_NORMAL = 2;
    }
    /**
     * 0 means no status, 2 normal, 16 removed by the user and 32 taken down; 4 and 8 are not
     * assigned.
     */
    public static class PointHistoryStatus {
        public static final int POINT_HISTORY_STATUS_NO = 0;
        public static final int POINT_HISTORY_STATUS_NORMAL = 2;
        public static final int POINT_HISTORY_STATUS_DELETE_USER = 16;

        public static final int POINT_HISTORY_STATUS_DOWN = 32;

    }
}
