/*
 * Holds one book record and one reading-history record in a single mutable Android Parcelable, so
 * both can travel together between components. The 56 fields have plain getters and setters with
 * no checks, so each value is stored exactly as given. The Parcel constructor and writeToParcel
 * move the fields through a Parcel in one fixed order that both sides must share. CREATOR is the
 * entry point Android uses to rebuild instances, and to build arrays of them, from that stream.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Because the class is public and Parcelable, any change to the field set must be made in three
 * places that stay in step: the field list, the Parcel constructor and writeToParcel.
 */
public class PointBookInfo implements Parcelable {

    /**
     * PointBook
     */
    private int pointBookId;
    private int pointBookUserId;                // 用户编码
    /**
     * The int type, status and kind codes in this class have no range checks or named constants
     * here. Any int round-trips through the Parcel unchanged, and an unset one reads as 0.
     */
    private int pointBookType;
    private int pointBookStatus;
    private int pointBookClientType;
    private int pointBookAgeType;
    private int pointBookActionType;
    private int pointBookOrientationType;

    /**
     * Open and OCR state are plain ints and Strings that are set independently. Nothing here ties
     * pointBookOcrStatus to whether pointBookOcrTaskId or pointBookOcrResults are filled.
     */
    private int pointBookOpenType;
    private int pointBookOpenStatus;
    private int pointBookOcrType;
    private int pointBookOcrStatus;
    private String pointBookOcrTaskId;          // ocr任务id
    private String pointBookOcrResults;         // ocr返回内容

    /**
     * These counters are independent ints. No code here keeps pointBookPageCurrent within
     * pointBookPageCount or keeps any count non-negative.
     */
    private int pointBookPageCount;             // 共分多少页
    private int pointBookPageCurrent;           // 当前到点读页码
    private int pointBookPersonCount;           // 有角色多少？
    private int pointBookReadCount;             // 第几次阅读/以前看过多少次了
    private int pointBookWordCount;             // 多少字？
    private int pointBookGrade;                 // 评级
    private int pointBookChapterHas;            // 是否有章节信息

    /**
     * Each String field here may be null, because the no-arg constructor never assigns it.
     * Parcel.writeString and readString carry null through as null.
     */
    private String pointBookCoverUrl;           // 封面地址
    private String pointBookName;               // 书的名字
    private String pointBookTitle;              // 标题
    private String pointBookAuthor;             // 作者信息
    private String pointBookContentDescription; // 内容摘要描述
    private String pointBookContentAiMain;      // 内容摘要主要信息--AI总结
    private String pointBookContentKeyWords;    // 内容摘要关键字
    private String pointBookContentAll;         // 全部文字内容

    private String pointBookFileName;           // 文件名字
    /**
     * Size and the date-like values in this class are longs. They are written with writeLong and
     * read with readLong, and the same pairing must be kept if the type changes.
     */
    private long pointBookFileSize;             // 文件大小
    private long pointBookFileDate;             // 文件日期
    private int pointBookFileType;
    private String pointBookFileUrl;            // 存储地址
    private String pointBookFileFromPath;       // 文件来源路径
    private String pointBookFileDownPath;       // 文件下载路径

    /**
     * pointBookPublishPrice is an int between three long fields, so it must keep that int slot in
     * both Parcel methods to keep the stream aligned.
     */
    private long pointBookPublishDate;          // 发表出版日期
    private int pointBookPublishPrice;          // 出版价格
    private long pointBookUploadDate;           // 上传日期
    private long pointBookUsedDate;

    private String pointBookOther1;
    private String pointBookOther2;

    /**
     * PointHistory
     */
    private int pointHistoryId;
    /**
     * The history block repeats a user id and a book id beside the book's own ids. No code here
     * checks that pointHistoryBookId equals pointBookId, so callers keep the two consistent.
     */
    private int pointHistoryUserId;
    private int pointHistoryBookId;
    private int pointHistoryType;
    private int pointHistoryStatus;
    private int pointHistoryReadTimes;
    /**
     * pointHistoryPageCount and pointHistoryPageCurrent are separate from pointBookPageCount and
     * pointBookPageCurrent. Setting one pair does not change the other.
     */
    private int pointHistoryPageCount;
    private int pointHistoryPageCurrent;        // 阅读页码
    private int pointHistoryParaPage;           // 阅读段页码
    private int pointHistoryParaIndex;          // 阅读段序号
    /**
     * The create and update values are stored as given. Nothing here sets them automatically or
     * orders them.
     */
    private long pointHistoryDateCreate;
    private long pointHistoryDateUpdate;

    /**
     * The two history Other strings are the last values in the Parcel stream, after every other
     * field.
     */
    private String pointHistoryOther1;
    private String pointHistoryOther2;

    /**
     * Leaves every int and long at 0 and every String at null, so callers fill the record through
     * the setters.
     */
    public PointBookInfo() {
    }

    /**
     * Rebuilds an instance from a Parcel by reading the 56 values back in exactly the order
     * writeToParcel wrote them. A Parcel has no field names, so each read consumes the next slot
     * by position. If one read is added, dropped or swapped, every later field gets a neighbour's
     * value. For example, if writeToParcel gained an extra int after pointBookId and this
     * constructor did not, pointBookUserId would receive that extra int and every later field
     * would shift by one slot.
     */
    protected PointBookInfo(Parcel parcel) {
        pointBookId = parcel.readInt();
        pointBookUserId = parcel.readInt();
        pointBookType = parcel.readInt();
        pointBookStatus = parcel.readInt();
        pointBookClientType = parcel.readInt();
        pointBookAgeType = parcel.readInt();
        pointBookActionType = parcel.readInt();
        pointBookOrientationType = parcel.readInt();
        pointBookOpenType = parcel.readInt();
        pointBookOpenStatus = parcel.readInt();
        pointBookOcrType = parcel.readInt();
        pointBookOcrStatus = parcel.readInt();
        // Each readString here must match a writeString at the same place in writeToParcel.
        // Reading a String slot with readInt, or the reverse, makes the rest of the stream
        // misaligned.
        pointBookOcrTaskId = parcel.readString();
        pointBookOcrResults = parcel.readString();
        pointBookPageCount = parcel.readInt();
        pointBookPageCurrent = parcel.readInt();
        pointBookPersonCount = parcel.readInt();
        pointBookReadCount = parcel.readInt();
        pointBookWordCount = parcel.readInt();
        pointBookGrade = parcel.readInt();
        pointBookChapterHas = parcel.readInt();
        pointBookCoverUrl = parcel.readString();
        pointBookName = parcel.readString();
        pointBookTitle = parcel.readString();
        pointBookAuthor = parcel.readString();
        pointBookContentDescription = parcel.readString();
        pointBookContentAiMain = parcel.readString();
        pointBookContentKeyWords = parcel.readString();
        pointBookContentAll = parcel.readString();
        pointBookFileName = parcel.readString();
        // Both file values are read as longs, matching the two writeLong calls. Reading one of
        // them with readInt would consume too few bytes, and every later field would read garbage.
        pointBookFileSize = parcel.readLong();
        pointBookFileDate = parcel.readLong();
        pointBookFileType = parcel.readInt();
        pointBookFileUrl = parcel.readString();
        pointBookFileFromPath = parcel.readString();
        pointBookFileDownPath = parcel.readString();
        pointBookPublishDate = parcel.readLong();
        pointBookPublishPrice = parcel.readInt();
        pointBookUploadDate = parcel.readLong();
        pointBookUsedDate = parcel.readLong();
        pointBookOther1 = parcel.readString();
        pointBookOther2 = parcel.readString();
        // The history fields start here, after all 42 book values, and must stay after them in
        // both methods.
        pointHistoryId = parcel.readInt();
        pointHistoryUserId = parcel.readInt();
        pointHistoryBookId = parcel.readInt();
        pointHistoryType = parcel.readInt();
        pointHistoryStatus = parcel.readInt();
        pointHistoryReadTimes = parcel.readInt();
        pointHistoryPageCount = parcel.readInt();
        pointHistoryPageCurrent = parcel.readInt();
        pointHistoryParaPage = parcel.readInt();
        pointHistoryParaIndex = parcel.readInt();
        // The two history dates are the only long values in the history block, and they come right
        // before the two final strings.
        pointHistoryDateCreate = parcel.readLong();
        pointHistoryDateUpdate = parcel.readLong();
        pointHistoryOther1 = parcel.readString();
        pointHistoryOther2 = parcel.readString();
    }

    /**
     * Writes all 56 fields in the same sequence the Parcel constructor reads them. The flags
     * argument is ignored, so the output is the same whatever flags Android passes. Any new field
     * must be appended at the same position here and in the constructor, or instances made by
     * CREATOR will carry shifted values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pointBookId);
        dest.writeInt(pointBookUserId);
        dest.writeInt(pointBookType);
        dest.writeInt(pointBookStatus);
        dest.writeInt(pointBookClientType);
        dest.writeInt(pointBookAgeType);
        dest.writeInt(pointBookActionType);
        dest.writeInt(pointBookOrientationType);
        dest.writeInt(pointBookOpenType);
        dest.writeInt(pointBookOpenStatus);
        dest.writeInt(pointBookOcrType);
        dest.writeInt(pointBookOcrStatus);
        // The OCR task id and results follow the four OCR and open ints. These are the first
        // String slots in the stream.
        dest.writeString(pointBookOcrTaskId);
        dest.writeString(pointBookOcrResults);
        dest.writeInt(pointBookPageCount);
        dest.writeInt(pointBookPageCurrent);
        dest.writeInt(pointBookPersonCount);
        dest.writeInt(pointBookReadCount);
        dest.writeInt(pointBookWordCount);
        dest.writeInt(pointBookGrade);
        dest.writeInt(pointBookChapterHas);
        dest.writeString(pointBookCoverUrl);
        dest.writeString(pointBookName);
        dest.writeString(pointBookTitle);
        dest.writeString(pointBookAuthor);
        dest.writeString(pointBookContentDescription);
        dest.writeString(pointBookContentAiMain);
        dest.writeString(pointBookContentKeyWords);
        // pointBookContentAll is written like any other String, so its whole text is copied into
        // the Parcel each time the object is marshalled.
        dest.writeString(pointBookContentAll);
        dest.writeString(pointBookFileName);
        // The file size and date go out as longs, keeping the same 8-byte slots the constructor
        // reads with readLong.
        dest.writeLong(pointBookFileSize);
        dest.writeLong(pointBookFileDate);
        dest.writeInt(pointBookFileType);
        dest.writeString(pointBookFileUrl);
        dest.writeString(pointBookFileFromPath);
        dest.writeString(pointBookFileDownPath);
        dest.writeLong(pointBookPublishDate);
        dest.writeInt(pointBookPublishPrice);
        dest.writeLong(pointBookUploadDate);
        dest.writeLong(pointBookUsedDate);
        dest.writeString(pointBookOther1);
        dest.writeString(pointBookOther2);
        // The history section of the stream begins here, mirroring the read side.
        dest.writeInt(pointHistoryId);
        dest.writeInt(pointHistoryUserId);
        dest.writeInt(pointHistoryBookId);
        dest.writeInt(pointHistoryType);
        dest.writeInt(pointHistoryStatus);
        dest.writeInt(pointHistoryReadTimes);
        dest.writeInt(pointHistoryPageCount);
        dest.writeInt(pointHistoryPageCurrent);
        dest.writeInt(pointHistoryParaPage);
        dest.writeInt(pointHistoryParaIndex);
        dest.writeLong(pointHistoryDateCreate);
        dest.writeLong(pointHistoryDateUpdate);
        dest.writeString(pointHistoryOther1);
        // The last write must match the last read in the constructor, so the stream ends at the
        // same point on both sides.
        dest.writeString(pointHistoryOther2);
    }

    /**
     * Returns 0, which tells Android the flattened data contains no file descriptors. All fields
     * are primitives and Strings, so nothing here needs the CONTENTS_FILE_DESCRIPTOR bit.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires a public static CREATOR field named exactly this to unmarshal a Parcelable.
     * Renaming it or making it non-static stops the object from being read back out of an Intent
     * or Bundle.
     */
    public static final Creator<PointBookInfo> CREATOR = new Creator<PointBookInfo>() {
        @Override
        public PointBookInfo createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, so all field-order rules live there.
            return new PointBookInfo(in);
        }

        @Override
        public PointBookInfo[] newArray(int size) {
            // Returns an array with every slot null. Android fills it when it unmarshals arrays of
            // this type.
            return new PointBookInfo[size];
        }
    };

    /**
     * The accessors from here on read or write one field each with no validation, copying or side
     * effects. Changing a value through a setter has no effect on any Parcel already written.
     */
    public int getPointBookId() {
        return pointBookId;
    }

    public void setPointBookId(int pointBookId) {
        this.pointBookId = pointBookId;
    }

    public int getPointBookUserId() {
        return pointBookUserId;
    }

    public void setPointBookUserId(int pointBookUserId) {
        this.pointBookUserId = pointBookUserId;
    }

    public int getPointBookType() {
        return pointBookType;
    }

    public void setPointBookType(int pointBookType) {
        this.pointBookType = pointBookType;
    }

    public int getPointBookStatus() {
        return pointBookStatus;
    }

    public void setPointBookStatus(int pointBookStatus) {
        this.pointBookStatus = pointBookStatus;
    }

    public int getPointBookClientType() {
        return pointBookClientType;
    }

    public void setPointBookClientType(int pointBookClientType) {
        this.pointBookClientType = pointBookClientType;
    }

    /**
     * The age, action and orientation setters come before their getters, unlike the other pairs.
     * Only the order in the source differs, and the behaviour is the same.
     */
    public void setPointBookAgeType(int pointBookAgeType) {
        this.pointBookAgeType = pointBookAgeType;
    }

    public void setPointBookActionType(int pointBookActionType) {
        this.pointBookActionType = pointBookActionType;
    }

    public void setPointBookOrientationType(int pointBookOrientationType) {
        this.pointBookOrientationType = pointBookOrientationType;
    }

    public int getPointBookOrientationType() {
        return pointBookOrientationType;
    }

    public int getPointBookActionType() {
        return pointBookActionType;
    }

    public int getPointBookAgeType() {
        return pointBookAgeType;
    }

    public int getPointBookOpenType() {
        return pointBookOpenType;
    }

    public void setPointBookOpenType(int pointBookOpenType) {
        this.pointBookOpenType = pointBookOpenType;
    }

    public int getPointBookOpenStatus() {
        return pointBookOpenStatus;
    }

    public void setPointBookOpenStatus(int pointBookOpenStatus) {
        this.pointBookOpenStatus = pointBookOpenStatus;
    }

    public int getPointBookOcrType() {
        return pointBookOcrType;
    }

    public void setPointBookOcrType(int pointBookOcrType) {
        this.pointBookOcrType = pointBookOcrType;
    }

    public int getPointBookOcrStatus() {
        return pointBookOcrStatus;
    }

    public void setPointBookOcrStatus(int pointBookOcrStatus) {
        this.pointBookOcrStatus = pointBookOcrStatus;
    }

    public String getPointBookOcrTaskId() {
        return pointBookOcrTaskId;
    }

    public void setPointBookOcrTaskId(String pointBookOcrTaskId) {
        this.pointBookOcrTaskId = pointBookOcrTaskId;
    }

    public String getPointBookOcrResults() {
        return pointBookOcrResults;
    }

    public void setPointBookOcrResults(String pointBookOcrResults) {
        this.pointBookOcrResults = pointBookOcrResults;
    }

    public int getPointBookPageCount() {
        return pointBookPageCount;
    }

    public void setPointBookPageCount(int pointBookPageCount) {
        this.pointBookPageCount = pointBookPageCount;
    }

    public int getPointBookPageCurrent() {
        return pointBookPageCurrent;
    }

    /**
     * Stores any int, including values below 0 or above pointBookPageCount, because no bounds
     * check is made here.
     */
    public void setPointBookPageCurrent(int pointBookPageCurrent) {
        this.pointBookPageCurrent = pointBookPageCurrent;
    }

    public int getPointBookPersonCount() {
        return pointBookPersonCount;
    }

    public void setPointBookPersonCount(int pointBookPersonCount) {
        this.pointBookPersonCount = pointBookPersonCount;
    }

    public int getPointBookReadCount() {
        return pointBookReadCount;
    }

    public void setPointBookReadCount(int pointBookReadCount) {
        this.pointBookReadCount = pointBookReadCount;
    }

    public int getPointBookWordCount() {
        return pointBookWordCount;
    }

    public void setPointBookWordCount(int pointBookWordCount) {
        this.pointBookWordCount = pointBookWordCount;
    }

    public int getPointBookGrade() {
        return pointBookGrade;
    }

    public void setPointBookGrade(int pointBookGrade) {
        this.pointBookGrade = pointBookGrade;
    }

    public int getPointBookChapterHas() {
        return pointBookChapterHas;
    }

    public void setPointBookChapterHas(int pointBookChapterHas) {
        this.pointBookChapterHas = pointBookChapterHas;
    }

    public String getPointBookCoverUrl() {
        return pointBookCoverUrl;
    }

    public void setPointBookCoverUrl(String pointBookCoverUrl) {
        this.pointBookCoverUrl = pointBookCoverUrl;
    }

    public String getPointBookName() {
        return pointBookName;
    }

    public void setPointBookName(String pointBookName) {
        this.pointBookName = pointBookName;
    }

    public String getPointBookTitle() {
        return pointBookTitle;
    }

    public void setPointBookTitle(String pointBookTitle) {
        this.pointBookTitle = pointBookTitle;
    }

    public String getPointBookAuthor() {
        return pointBookAuthor;
    }

    public void setPointBookAuthor(String pointBookAuthor) {
        this.pointBookAuthor = pointBookAuthor;
    }

    public String getPointBookContentDescription() {
        return pointBookContentDescription;
    }

    public void setPointBookContentDescription(String pointBookContentDescription) {
        this.pointBookContentDescription = pointBookContentDescription;
    }

    public String getPointBookContentAiMain() {
        return pointBookContentAiMain;
    }

    public void setPointBookContentAiMain(String pointBookContentAiMain) {
        this.pointBookContentAiMain = pointBookContentAiMain;
    }

    public String getPointBookContentKeyWords() {
        return pointBookContentKeyWords;
    }

    public void setPointBookContentKeyWords(String pointBookContentKeyWords) {
        this.pointBookContentKeyWords = pointBookContentKeyWords;
    }

    public String getPointBookContentAll() {
        return pointBookContentAll;
    }

    /**
     * Replaces the whole text reference at once. Nothing here appends to it or trims it.
     */
    public void setPointBookContentAll(String pointBookContentAll) {
        this.pointBookContentAll = pointBookContentAll;
    }

    public String getPointBookFileName() {
        return pointBookFileName;
    }

    public void setPointBookFileName(String pointBookFileName) {
        this.pointBookFileName = pointBookFileName;
    }

    public long getPointBookFileSize() {
        return pointBookFileSize;
    }

    /**
     * Takes a long, matching the writeLong and readLong pair used for this field in the Parcel
     * methods.
     */
    public void setPointBookFileSize(long pointBookFileSize) {
        this.pointBookFileSize = pointBookFileSize;
    }

    public long getPointBookFileDate() {
        return pointBookFileDate;
    }

    public void setPointBookFileDate(long pointBookFileDate) {
        this.pointBookFileDate = pointBookFileDate;
    }

    public int getPointBookFileType() {
        return pointBookFileType;
    }

    public void setPointBookFileType(int pointBookFileType) {
        this.pointBookFileType = pointBookFileType;
    }

    public String getPointBookFileUrl() {
        return pointBookFileUrl;
    }

    public void setPointBookFileUrl(String pointBookFileUrl) {
        this.pointBookFileUrl = pointBookFileUrl;
    }

    public String getPointBookFileFromPath() {
        return pointBookFileFromPath;
    }

    public void setPointBookFileFromPath(String pointBookFileFromPath) {
        this.pointBookFileFromPath = pointBookFileFromPath;
    }

    public String getPointBookFileDownPath() {
        return pointBookFileDownPath;
    }

    public void setPointBookFileDownPath(String pointBookFileDownPath) {
        this.pointBookFileDownPath = pointBookFileDownPath;
    }

    public long getPointBookPublishDate() {
        return pointBookPublishDate;
    }

    public void setPointBookPublishDate(long pointBookPublishDate) {
        this.pointBookPublishDate = pointBookPublishDate;
    }

    public int getPointBookPublishPrice() {
        return pointBookPublishPrice;
    }

    public void setPointBookPublishPrice(int pointBookPublishPrice) {
        this.pointBookPublishPrice = pointBookPublishPrice;
    }

    public long getPointBookUploadDate() {
        return pointBookUploadDate;
    }

    public void setPointBookUploadDate(long pointBookUploadDate) {
        this.pointBookUploadDate = pointBookUploadDate;
    }

    public long getPointBookUsedDate() {
        return pointBookUsedDate;
    }

    public void setPointBookUsedDate(long pointBookUsedDate) {
        this.pointBookUsedDate = pointBookUsedDate;
    }

    public String getPointBookOther1() {
        return pointBookOther1;
    }

    public void setPointBookOther1(String pointBookOther1) {
        this.pointBookOther1 = pointBookOther1;
    }

    public String getPointBookOther2() {
        return pointBookOther2;
    }

    public void setPointBookOther2(String pointBookOther2) {
        this.pointBookOther2 = pointBookOther2;
    }

    /**
     * The history accessors below work on their own fields only. None of them reads or writes the
     * pointBook values, even where the names overlap, such as page count and current page.
     */
    public int getPointHistoryId() {
        return pointHistoryId;
    }

    public void setPointHistoryId(int pointHistoryId) {
        this.pointHistoryId = pointHistoryId;
    }

    public int getPointHistoryUserId() {
        return pointHistoryUserId;
    }

    public void setPointHistoryUserId(int pointHistoryUserId) {
        this.pointHistoryUserId = pointHistoryUserId;
    }

    public int getPointHistoryBookId() {
        return pointHistoryBookId;
    }

    public void setPointHistoryBookId(int pointHistoryBookId) {
        this.pointHistoryBookId = pointHistoryBookId;
    }

    public int getPointHistoryType() {
        return pointHistoryType;
    }

    public void setPointHistoryType(int pointHistoryType) {
        this.pointHistoryType = pointHistoryType;
    }

    public int getPointHistoryStatus() {
        return pointHistoryStatus;
    }

    public void setPointHistoryStatus(int pointHistoryStatus) {
        this.pointHistoryStatus = pointHistoryStatus;
    }

    public int getPointHistoryReadTimes() {
        return pointHistoryReadTimes;
    }

    /**
     * The history read-times value is kept apart from pointBookReadCount, and the two are not
     * synchronised.
     */
    public void setPointHistoryReadTimes(int pointHistoryReadTimes) {
        this.pointHistoryReadTimes = pointHistoryReadTimes;
    }

    public int getPointHistoryPageCount() {
        return pointHistoryPageCount;
    }

    public void setPointHistoryPageCount(int pointHistoryPageCount) {
        this.pointHistoryPageCount = pointHistoryPageCount;
    }

    public int getPointHistoryPageCurrent() {
        return pointHistoryPageCurrent;
    }

    /**
     * Sets the history page without changing pointBookPageCurrent. A caller that needs both to
     * match must set both.
     */
    public void setPointHistoryPageCurrent(int pointHistoryPageCurrent) {
        this.pointHistoryPageCurrent = pointHistoryPageCurrent;
    }

    public int getPointHistoryParaPage() {
        return pointHistoryParaPage;
    }

    /**
     * The paragraph page and paragraph index are independent ints. No code here checks that the
     * index lies within the paragraph page.
     */
    public void setPointHistoryParaPage(int pointHistoryParaPage) {
        this.pointHistoryParaPage = pointHistoryParaPage;
    }

    public int getPointHistoryParaIndex() {
        return pointHistoryParaIndex;
    }

    public void setPointHistoryParaIndex(int pointHistoryParaIndex) {
        this.pointHistoryParaIndex = pointHistoryParaIndex;
    }

    public long getPointHistoryDateCreate() {
        return pointHistoryDateCreate;
    }

    public void setPointHistoryDateCreate(long pointHistoryDateCreate) {
        this.pointHistoryDateCreate = pointHistoryDateCreate;
    }

    public long getPointHistoryDateUpdate() {
        return pointHistoryDateUpdate;
    }

    /**
     * Stores the given value as is. Nothing here compares it with pointHistoryDateCreate, so an
     * update value below the create value is accepted.
     */
    public void setPointHistoryDateUpdate(long pointHistoryDateUpdate) {
        this.pointHistoryDateUpdate = pointHistoryDateUpdate;
    }

    public String getPointHistoryOther1() {
        return pointHistoryOther1;
    }

    public void setPointHistoryOther1(String pointHistoryOther1) {
        this.pointHistoryOther1 = pointHistoryOther1;
    }

    public String getPointHistoryOther2() {
        return pointHistoryOther2;
    }

    /**
     * This is the last accessor, and its field is the last value in the Parcel stream.
     */
    public void setPointHistoryOther2(String pointHistoryOther2) {
        this.pointHistoryOther2 = pointHistoryOther2;
    }
}
