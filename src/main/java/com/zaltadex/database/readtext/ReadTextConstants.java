/*
 * Groups string names and int codes for text-reading records. The top-level strings name
 * containers and fields such as id, user id, type, status, last position, title, content and
 * action type. The nested classes hold the values for the type, status and get-action fields. Type
 * and action values are single bits that can be combined, while status values are plain sequential
 * codes.
 */
package com.zaltadex.database.readtext;

public class ReadTextConstants {

    /**
     * These two container names start with a capital letter, unlike the field names that follow.
     */
    public static final String READ_TEXT_INFO = "ReadTextInfo";
    public static final String READ_TEXT_LIST = "ReadTextList";//list对象

    public static final String READ_TEXT_ID = "readTextId";
    public static final String READ_TEXT_USER_ID = "readTextUserId";
    public static final String READ_TEXT_TYPE = "readTextType";
    public static final String READ_TEXT_STATUS = "readTextStatus";
    public static final String READ_TEXT_LAST_POSITION = "readTextLastPosition";

    public final static String READ_TEXT_TITLE = "readTextTitle";
    public final static String READ_TEXT_CONTENT = "readTextContent";

    public final static String READ_TEXT_ACTION_TYPE = "readTextActionType";

    /**
     * Each type is a single bit, so types can be combined with | and tested with &. The
     * declaration order does not follow bit order. The highest bit used is 1 << 29; 1 << 31 would
     * be a negative int.
     */
    public static class ReadTextTypes {
        /**
         * Example of combining: CAMERA | LOCAL_FILE_PDF is 32 + 8192 = 8224, and 8224 & CAMERA
         * gives 32, which is nonzero, so the camera bit is set.
         */
        public final static int READ_TEXT_TYPE_NEWS_MODE_OLD = (1 << 0);
        public final static int READ_TEXT_TYPE_NEWS_MODE_NEW = (1 << 1);

        public final static int READ_TEXT_TYPE_WX_COPY_READ = (1 << 2);
        public final static int READ_TEXT_TYPE_TEXT_TO_SHARE = (1 << 3);

        public final static int READ_TEXT_TYPE_MAIN_INPUT = (1 << 6);
        public final static int READ_TEXT_TYPE_TIME_LINE_TEXT = (1 << 7);

        public final static int READ_TEXT_TYPE_FILE_TO_SHARE = (1 << 4);
        public final static int READ_TEXT_TYPE_CAMERA = (1 << 5);

        /**
         * The local file formats use bits 9 to 14 and 16 to 20. Bit 15 belongs to ORC_BOOK and bit
         * 8 to LINE_100, so a mask of all file types has to be built from the names and not from a
         * shift range.
         */
        public final static int READ_TEXT_TYPE_LOCAL_FILE_PDF = (1 << 13);
        public final static int READ_TEXT_TYPE_LOCAL_FILE_DOC = (1 << 12);
        public final static int READ_TEXT_TYPE_LOCAL_FILE_DOCX = (1 << 16);
        public final static int READ_TEXT_TYPE_LOCAL_FILE_TXT = (1 << 11);
        public final static int READ_TEXT_TYPE_LOCAL_FILE_EXCEL = (1 << 10);
        public final static int READ_TEXT_TYPE_LOCAL_FILE_EXCELX = (1 << 9);
        public final static int READ_TEXT_TYPE_LOCAL_FILE_PPT = (1 << 14);

        public final static int READ_TEXT_TYPE_LOCAL_FILE_EPUB = (1 << 18);
        public final static int READ_TEXT_TYPE_LINE_100 = (1 << 8);


        public final static int READ_TEXT_TYPE_LOCAL_FILE_CHM = (1 << 19);


        public final static int READ_TEXT_TYPE_LOCAL_ORC_BOOK = (1 << 15);
        public final static int READ_TEXT_TYPE_LOCAL_FILE_RTF = (1 << 20);//rtf文件
        public final static int READ_TEXT_TYPE_LOCAL_FILE_PPTX = (1 << 17);

        public final static int READ_TEXT_TYPE_TIME_ALERM = (1 << 21);

        public final static int READ_TEXT_TYPE_HANYU_WORD = (1 << 22);//汉语词语
        public final static int READ_TEXT_TYPE_FANYI = (1 << 23);//翻译

        public final static int READ_TEXT_TYPE_TEXT_TO_MP3 = (1 << 24);//文字转语音
        public final static int READ_TEXT_TYPE_MP4_TO_MP3 = (1 << 25);//mp4转mp3

        /**
         * The four media-to-text types take bits 26 to 29; OR-ed together they give the mask
         * 0x3C000000.
         */
        public final static int READ_TEXT_TYPE_MEDIA_TO_TEXT_OF_IMAGE = (1 << 26);//IMAGEtext
        public final static int READ_TEXT_TYPE_MEDIA_TO_TEXT_OF_AUDIO = (1 << 27);//audio text
        public final static int READ_TEXT_TYPE_MEDIA_TO_TEXT_OF_RECORD = (1 << 28);//录音text
        public final static int READ_TEXT_TYPE_MEDIA_TO_TEXT_OF_VIDEO = (1 << 29);//视频text
    }

    public static class ReadTextStatus {
        /**
         * These are exclusive codes, not bits, and must be compared with ==: DELETE (3) equals
         * DOWN | BLACK, so testing with & would mix them up.
         */
        public static final int READ_TEXT_STATUS_NORMAL = 0;
        public static final int READ_TEXT_STATUS_DOWN = 1;

        public static final int READ_TEXT_STATUS_BLACK = 2;

        public static final int READ_TEXT_STATUS_DELETE = 3;
    }



    public static class ReadTextGetActionType {

        /**
         * Like the types, these are single bits from 0x01 to 0x08, so one int can carry more than
         * one of them.
         */
        public final static int READ_TEXT_GET_ONE_LASTED = 0x01;
        public final static int READ_TEXT_GET_ONE_ID = 0x02;
        public final static int READ_TEXT_GET_ONE_NEXT = 0x04;
        public final static int READ_TEXT_GET_ONE_PREVIOUS = 0x08;


    }
}
