/*
 * Collects the keys and integer codes for point books and their pages: age ranges, shop
 * categories, file types, open and reading states, orientation and OCR. It also has helpers that
 * turn codes into display labels. The age helpers share one static list: getAllPointBookAgeInfos
 * builds it on first use and getPointBookAgeNameByAgeType searches it, so lookups need no setup
 * call. getAllPointBookShopInfos builds a fresh PointBookShopInfo list from the PointBookOpenType
 * codes on every call. getOpenNameByOpenStatus maps an open status to a label with a switch.
 */
package com.zaltadex.bean.constant;

import com.zaltadex.activity.main.point.shop.PointBookShopInfo;

import java.util.ArrayList;
import java.util.List;

public class PointBookConstants {
    /**
     * Each key's value is the constant's own name in lower camel case; for example,
     * POINT_BOOK_FILE_URL is pointBookFileUrl.
     */
    public static final String POINT_BOOK_INFO = "pointBookInfo";
    public static final String POINT_BOOK_LIST = "pointBookList";

    public static final String POINT_BOOK_ID = "pointBookId";
    public static final String POINT_BOOK_NAME = "pointBookName";
    public static final String POINT_BOOK_FILE_URL = "pointBookFileUrl";
    public static final String POINT_BOOK_PAGE_COUNT = "pointBookPageCount";
    public static final String POINT_BOOK_PERSON_COUNT = "pointBookPersonCount";
    public static final String POINT_BOOK_STATUS = "pointBookStatus";
    public static final String POINT_BOOK_USER_ID = "pointBookUserId";
    public static final String POINT_BOOK_SHOP_INFO = "pointBookShopInfo";
    public static final String POINT_BOOK_ORIENTATION_TYPE = "pointBookOrientationType";

    public static final String POINT_BOOK_FILE_TYPE = "pointBookFileType";
    public static final String POINT_BOOK_COVER_URL = "pointBookCoverUrl";
    public static final String POINT_BOOK_CONTENT_DESCRIPTION = "pointBookContentDescription";
    public static final String POINT_BOOK_TYPE = "pointBookType";
    public static final String POINT_BOOK_FILE_NAME = "pointBookFileName";
    public static final String POINT_BOOK_FILE_FROM_PATH = "pointBookFileFromPath";
    public static final String POINT_BOOK_FILE_SIZE = "pointBookFileSize";
    public static final String POINT_BOOK_FILE_DATE = "pointBookFileDate";

    public static final String POINT_BOOK_OPEN_STATUS = "pointBookOpenStatus";


    public static final String POINT_BOOK_CLIENT_TYPE = "pointBookClientType";
    public static final String POINT_BOOK_FILE_URL_LIST = "pointBookFileUrlList";
    public static final String POINT_BOOK_OPEN_TYPE = "pointBookOpenType";

    public static final String POINT_PAGE_INFO = "pointPageInfo";
    public static final String POINT_PAGE_NUM = "pointPageNum";

    public static class PointBookActionType {
        public static final int POINT_BOOK_ACTION_TYPE_READ = 1;
        public static final int POINT_BOOK_ACTION_TYPE_CHOSE = 2;
    }
    /**
     * 0 marks no range and 1 all ages. The specific ranges are powers of two from 4 to 128, and 2
     * and 8 are not assigned.
     */
    public static class PointBookAgeType {
        public static final int POINT_BOOK_AGE_TYPE_NO = 0;
        public static final int POINT_BOOK_AGE_TYPE_ALL = 1;


        public static final int POINT_BOOK_AGE_TYPE_AGE_0_3 = 4;
        public static final int POINT_BOOK_AGE_TYPE_AGE_3_6 = 16;
        public static final int POINT_BOOK_AGE_TYPE_AGE_6_12 = 32;
        public static final int POINT_BOOK_AGE_TYPE_AGE_12_18 = 64;
        public static final int POINT_BOOK_AGE_TYPE_AGE_18_MOVE = 128;
    }

    /**
     * Cache for getAllPointBookAgeInfos. It is public and starts null, and if any caller empties
     * it, the next call rebuilds all six entries.
     */
    public static List<PointBookAgeInfo> mPointBookAgeInfoList;
    /**
     * Pairs an age code with its display label; both fields are public and can be changed.
     */
    public static class PointBookAgeInfo {
        public int pointBookAgeType;
        public String pointBookAgeName;

        public PointBookAgeInfo(int pointBookAgeType, String pointBookAgeName) {
            this.pointBookAgeType = pointBookAgeType;
            this.pointBookAgeName = pointBookAgeName;
        }

        /**
         * Leaves the code at 0, which equals POINT_BOOK_AGE_TYPE_NO, and the label null.
         */
        public PointBookAgeInfo() {
        }
    }
    /**
     * Returns the cached field itself, so an entry a caller adds or changes is seen by every later
     * lookup.
     */
    public static List<PointBookAgeInfo> getAllPointBookAgeInfos() {

        // Rebuilds when the list is null or empty, so a cleared list refills on the next call
        // instead of leaving lookups nothing to search.
        if (mPointBookAgeInfoList == null || mPointBookAgeInfoList.size() == 0) {
            mPointBookAgeInfoList = new ArrayList<>();

            mPointBookAgeInfoList.add(new PointBookAgeInfo(PointBookAgeType.POINT_BOOK_AGE_TYPE_AGE_0_3, "0~3岁"));
            mPointBookAgeInfoList.add(new PointBookAgeInfo(PointBookAgeType.POINT_BOOK_AGE_TYPE_AGE_3_6, "3~6岁"));
            mPointBookAgeInfoList.add(new PointBookAgeInfo(PointBookAgeType.POINT_BOOK_AGE_TYPE_AGE_6_12, "6~12岁"));
            mPointBookAgeInfoList.add(new PointBookAgeInfo(PointBookAgeType.POINT_BOOK_AGE_TYPE_AGE_12_18, "12~18岁"));
            mPointBookAgeInfoList.add(new PointBookAgeInfo(PointBookAgeType.POINT_BOOK_AGE_TYPE_AGE_18_MOVE, "大学成人"));
            mPointBookAgeInfoList.add(new PointBookAgeInfo(PointBookAgeType.POINT_BOOK_AGE_TYPE_ALL, "全年龄段"));
        }

        return mPointBookAgeInfoList;
    }
    /**
     * Scans the cached list in order and returns the first label whose code equals the argument
     * exactly. So 32 gives the 6~12 label, while a combined value such as 4 | 16 = 20 matches
     * nothing.
     */
    public static String getPointBookAgeNameByAgeType(int mPointBookAgeType) {
        for (PointBookAgeInfo info : getAllPointBookAgeInfos()) {
            if (mPointBookAgeType == info.pointBookAgeType) {
                return info.pointBookAgeName;
            }
        }
        // Any code not in the list, including 0 for no age, gets an empty string rather than null.
        return "";
    }

    /**
     * Builds a new list on each call. With isAlll true it has 12 entries, with rank first and
     * newest just before others. With false it has only the 10 category entries, and others is
     * still last.
     */
    public static List<PointBookShopInfo> getAllPointBookShopInfos(boolean isAlll) {
        List<PointBookShopInfo> mList = new ArrayList<>();
        if (isAlll) {
            mList.add(new PointBookShopInfo(PointBookOpenType.POINT_BOOK_OPEN_TYPE_RANK, "排行榜"));
        }
        mList.add(new PointBookShopInfo(PointBookOpenType.POINT_BOOK_OPEN_TYPE_CHOSE, "精选绘本"));
        mList.add(new PointBookShopInfo(PointBookOpenType.POINT_BOOK_OPEN_TYPE_STORY, "故事童话"));
        mList.add(new PointBookShopInfo(PointBookOpenType.POINT_BOOK_OPEN_TYPE_CLASSIC, "课本经典"));
        mList.add(new PointBookShopInfo(PointBookOpenType.POINT_BOOK_OPEN_TYPE_COGNITION, "认知启蒙"));
        mList.add(new PointBookShopInfo(PointBookOpenType.POINT_BOOK_OPEN_TYPE_EMOTION, "情绪管理"));
        mList.add(new PointBookShopInfo(PointBookOpenType.POINT_BOOK_OPEN_TYPE_BEHAVIOR, "行为习惯"));
        mList.add(new PointBookShopInfo(PointBookOpenType.POINT_BOOK_OPEN_TYPE_GROW, "成长励志"));
        mList.add(new PointBookShopInfo(PointBookOpenType.POINT_BOOK_OPEN_TYPE_FRIEND, "亲情友爱"));
        mList.add(new PointBookShopInfo(PointBookOpenType.POINT_BOOK_OPEN_TYPE_ENGLISH, "英语外语"));
        if (isAlll) {
            mList.add(new PointBookShopInfo(PointBookOpenType.POINT_BOOK_OPEN_TYPE_NEW, "最新"));
        }
        mList.add(new PointBookShopInfo(PointBookOpenType.POINT_BOOK_OPEN_TYPE_OTHERS, "其他类型"));

        return mList;
    }

    public static class PointBookFileType {
        public static final int POINT_BOOK_FILE_TYPE_WD = 1;
        public static final int POINT_BOOK_FILE_TYPE_PDF = 2;
        public static final int POINT_BOOK_FILE_TYPE_IMAGE = 4;
        public static final int POINT_BOOK_FILE_TYPE_PPT = 8;
    }
    /**
     * Codes are powers of two except 0 for none. Declaration order differs from value order, so
     * each category is fixed by its value, not its position.
     */
    public static class PointBookOpenType {
        public static final int POINT_BOOK_OPEN_TYPE_NO = 0;
        public static final int POINT_BOOK_OPEN_TYPE_NEW = 2;
        public static final int POINT_BOOK_OPEN_TYPE_OLD = 4;
        public static final int POINT_BOOK_OPEN_TYPE_CHOSE = 16;

        public static final int POINT_BOOK_OPEN_TYPE_RANK = 1;

        public static final int POINT_BOOK_OPEN_TYPE_EMOTION = 128;
        public static final int POINT_BOOK_OPEN_TYPE_STORY = 32;
        public static final int POINT_BOOK_OPEN_TYPE_COGNITION = 64;
        public static final int POINT_BOOK_OPEN_TYPE_BEHAVIOR = 256;
        public static final int POINT_BOOK_OPEN_TYPE_GROW = 512;
        public static final int POINT_BOOK_OPEN_TYPE_FRIEND = 1024;
        public static final int POINT_BOOK_OPEN_TYPE_CLASSIC = 2048;
        public static final int POINT_BOOK_OPEN_TYPE_ENGLISH = 4096;
        /**
         * 1024*1024 is 1048576, well above 4096 for English, which leaves unused powers of two
         * between them.
         */
        public static final int POINT_BOOK_OPEN_TYPE_OTHERS = 1024*1024;


    }


    /**
     * DOWN is 8 and DELETE is 16, even though DELETE is declared after DOWN's smaller neighbour
     * NORMAL.
     */
    public static class PointBookOpenStatus {
        public static final int POINT_BOOK_OPEN_STATUS_NO = 0;
        public static final int POINT_BOOK_OPEN_STATUS_NORMAL = 2;
        public static final int POINT_BOOK_OPEN_STATUS_DELETE = 16;
        public static final int POINT_BOOK_OPEN_STATUS_DOWN = 8;
    }

    /**
     * Maps an open status to a display label. 0, and any code without a case such as 4, keep the
     * default label set before the switch.
     */
    public static String getOpenNameByOpenStatus(int status) {
        String resultName = "未修改";
        switch (status) {
            case PointBookOpenStatus.POINT_BOOK_OPEN_STATUS_NO:
                break;
            case PointBookOpenStatus.POINT_BOOK_OPEN_STATUS_DOWN:
                resultName = "下架";
                break;
            case PointBookOpenStatus.POINT_BOOK_OPEN_STATUS_NORMAL:
                resultName = "展示";
                break;
            case PointBookOpenStatus.POINT_BOOK_OPEN_STATUS_DELETE:
                resultName = "删除";
                break;
        }
        return resultName;

    }
    /**
     * Apart from 0 for none, the codes are the powers of two from 2 to 32, with separate codes for
     * a general deletion (8) and one by the user (16).
     */
    public static class PointBookStatus {//看书状态
        public static final int POINT_BOOK_STATUS_NO = 0;
        public static final int POINT_BOOK_STATUS_NORMAL = 2;
        public static final int POINT_BOOK_STATUS_FINISH = 4;
        public static final int POINT_BOOK_STATUS_DELETE = 8;
        public static final int POINT_BOOK_STATUS_DELETE_USER = 16;

        public static final int POINT_BOOK_STATUS_DOWN = 32;

    }
    /**
     * Orientation uses the sequential codes 0, 1 and 2 rather than bit values.
     */
    public static class PointBookOrientationType {
        public static final int POINT_BOOK_ORIENTATION_TYPE_NO = 0;
        public static final int POINT_BOOK_ORIENTATION_TYPE_VERTICAL = 1;
        public static final int POINT_BOOK_ORIENTATION_TYPE_HORIZONTAL = 2;

    }
    public static class PointBookOcrType {
        public static final int POINT_BOOK_OCR_TYPE_ALIYUN = 1;
        public static final int POINT_BOOK_OCR_TYPE_BAIDU = 2;
    }
    /**
     * 1 marks a run in progress and 4 or 8 its outcome; 2 is not assigned.
     */
    public static class PointBookOcrStatus {
        public static final int POINT_BOOK_OCR_STATUS_NO = 0;
        public static final int POINT_BOOK_OCR_STATUS_RUNNING = 1;
        public static final int POINT_BOOK_OCR_STATUS_RESULT_OK = 4;
        public static final int POINT_BOOK_OCR_STATUS_RESULT_ERROR = 8;
    }
}
