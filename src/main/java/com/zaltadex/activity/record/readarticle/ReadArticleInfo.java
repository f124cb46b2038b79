/*
 * Holds one article record and carries it between components as a Parcelable. It also reports its
 * list row type to ReadArticleAdapter through getItemType. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same sequence: three longs, then
 * fourteen strings, then eight ints. articleItemType goes last and defaults to the normal row
 * type. Apart from that, the class is plain getters and setters.
 */
package com.zaltadex.activity.record.readarticle;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 文稿查阅
 */
public class ReadArticleInfo implements Parcelable, MultiItemEntity {
    private int articleId;                                  // 文稿ID
    private String articleTitle;                            // 文稿标题
    private long articleLrcLength;                          // 字幕时长
    private String articleAuthor;                           // 作者
    private String articleBgMusicName;                      // 背景音乐名称
    private String articleBgMusicUrl;                       // 背景音乐地址
    private int articleContentNum;                          // 文稿字数
    private String articleBgImage;                          // 背景图片
    private String articleBgImages;                         // 背景图片数组
    private String articleLrcUrl;                           // 字幕文件地址
    /**
     * Parceled as an int next to the other ints; it is separate from articleItemType, which alone
     * decides the adapter's row layout.
     */
    private int articleType;
    private int articleBgMusicId;                           // 背景音乐Id
    private String articleRecommendation;                   // 首页推荐文稿
    private String articleEditorRecommend;                  // 编辑推荐
    private int articleStatus;                              // 文稿状态
    private long articleCreateTimeStamp;                    // 创建时间
    private long articleUpdateTimeStamp;                    // 更新时间


    private String articleOriginName;                       // 文章来源
    private int articleOriginId;                            // 原著id
    private String articleOriginHead;                       // 来源头像地址
    private int articleReadTimes;                           // 朗读次数
    private String articleContent;                          // 文稿内容
    private String articleLrcText;                          // 字幕文本
    private String articleOther1;                           // 文稿其它字段

    /**
     * Starts as the normal article type, so records built through the no-arg constructor render
     * with the adapter's normal row layout unless setArticleItemType changes it.
     */
    private int articleItemType = ReadArticleAdapter.ITEM_VIEW_ARTICLE_NORMAL;  // 显示类型


    /**
     * Required by MultiItemEntity; the adapter switches on this value to choose a layout and to
     * decide how convert binds the row.
     */
    @Override
    public int getItemType() {
        return articleItemType;
    }

    /**
     * Returns 0 because the record holds only primitives and strings, with no file descriptors for
     * the parcel to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract createFromParcel reads back: three longs, fourteen
     * strings, eight ints. A new field must be added at the same position in both methods, or
     * every later value shifts into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(articleCreateTimeStamp);
        dest.writeLong(articleUpdateTimeStamp);
        dest.writeLong(articleLrcLength);
        dest.writeString(articleTitle);
        dest.writeString(articleAuthor);
        dest.writeString(articleBgMusicName);
        dest.writeString(articleBgMusicUrl);
        dest.writeString(articleBgImage);
        dest.writeString(articleBgImages);
        dest.writeString(articleLrcUrl);
        dest.writeString(articleOriginName);
        dest.writeString(articleOriginHead);
        dest.writeString(articleContent);
        dest.writeString(articleLrcText);
        dest.writeString(articleOther1);
        dest.writeString(articleRecommendation);
        dest.writeString(articleEditorRecommend);
        dest.writeInt(articleId);
        dest.writeInt(articleContentNum);
        dest.writeInt(articleBgMusicId);
        dest.writeInt(articleType);
        dest.writeInt(articleStatus);
        dest.writeInt(articleOriginId);
        dest.writeInt(articleReadTimes);
        dest.writeInt(articleItemType);
    }

    /**
     * Parcelable requires this static field to be named CREATOR; Android uses it to rebuild
     * records and arrays from a parcel.
     */
    public static final Parcelable.Creator<ReadArticleInfo> CREATOR = new Parcelable.Creator<ReadArticleInfo>() {

        @Override
        public ReadArticleInfo createFromParcel(Parcel source) {
            ReadArticleInfo bean = new ReadArticleInfo();
            bean.articleCreateTimeStamp = source.readLong();
            bean.articleUpdateTimeStamp = source.readLong();
            bean.articleLrcLength = source.readLong();
            bean.articleTitle = source.readString();
            bean.articleAuthor = source.readString();
            bean.articleBgMusicName = source.readString();
            bean.articleBgMusicUrl = source.readString();
            bean.articleBgImage = source.readString();
            bean.articleBgImages = source.readString();
            bean.articleLrcUrl = source.readString();
            bean.articleOriginName = source.readString();
            bean.articleOriginHead = source.readString();
            bean.articleContent = source.readString();
            bean.articleLrcText = source.readString();
            bean.articleOther1 = source.readString();
            bean.articleRecommendation = source.readString();
            bean.articleEditorRecommend = source.readString();
            bean.articleId = source.readInt();
            bean.articleContentNum = source.readInt();
            bean.articleBgMusicId = source.readInt();
            bean.articleType = source.readInt();
            bean.articleStatus = source.readInt();
            bean.articleOriginId = source.readInt();
            bean.articleReadTimes = source.readInt();
            // Restoring the row type keeps a record's layout choice when it passes through a
            // parcel.
            bean.articleItemType = source.readInt();
            return bean;
        }

        @Override
        public ReadArticleInfo[] newArray(int size) {
            return new ReadArticleInfo[size];
        }


    };

    public void setArticleEditorRecommend(String articleEditorRecommend) {
        this.articleEditorRecommend = articleEditorRecommend;
    }

    public void setArticleRecommendation(String articleRecommendation) {
        this.articleRecommendation = articleRecommendation;
    }

    public String getArticleEditorRecommend() {
        return articleEditorRecommend;
    }

    public String getArticleRecommendation() {
        return articleRecommendation;
    }

    /**
     * Changes which layout the adapter uses for this record, because getItemType returns this same
     * field.
     */
    public void setArticleItemType(int articleItemType) {
        this.articleItemType = articleItemType;
    }

    /**
     * Returns the same value as getItemType; both read articleItemType.
     */
    public int getArticleItemType() {
        return articleItemType;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleLrcLength(long articleLrcLength) {
        this.articleLrcLength = articleLrcLength;
    }

    public void setArticleOther1(String articleOther1) {
        this.articleOther1 = articleOther1;
    }

    public String getArticleOther1() {
        return articleOther1;
    }

    public void setArticleStatus(int articleStatus) {
        this.articleStatus = articleStatus;
    }

    public int getArticleStatus() {
        return articleStatus;
    }

    public long getArticleLrcLength() {
        return articleLrcLength;
    }

    /**
     * May return null or an empty string; the adapter then shows its placeholder author text.
     */
    public String getArticleAuthor() {
        return articleAuthor;
    }

    public String getArticleBgMusicName() {
        return articleBgMusicName;
    }

    public String getArticleBgMusicUrl() {
        return articleBgMusicUrl;
    }

    /**
     * The adapter loads this image only when the string is non-empty and clears the image view
     * otherwise.
     */
    public String getArticleBgImage() {
        return articleBgImage;
    }

    public String getArticleBgImages() {
        return articleBgImages;
    }

    public String getArticleLrcUrl() {
        return articleLrcUrl;
    }

    public int getArticleType() {
        return articleType;
    }

    public long getArticleCreateTimeStamp() {
        return articleCreateTimeStamp;
    }

    public long getArticleUpdateTimeStamp() {
        return articleUpdateTimeStamp;
    }

    public String getArticleOriginName() {
        return articleOriginName;
    }

    public String getArticleOriginHead() {
        return articleOriginHead;
    }

    public int getArticleOriginId() {
        return articleOriginId;
    }

    /**
     * Shown by the adapter as a count followed by a suffix in the usage field.
     */
    public int getArticleReadTimes() {
        return articleReadTimes;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleBgMusicId(int articleBgMusicId) {
        this.articleBgMusicId = articleBgMusicId;
    }

    public int getArticleBgMusicId() {
        return articleBgMusicId;
    }

    public String getArticleLrcText() {
        return articleLrcText;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleAuthor(String articleAuthor) {
        this.articleAuthor = articleAuthor;
    }

    public void setArticleBgMusicName(String articleBgMusicName) {
        this.articleBgMusicName = articleBgMusicName;
    }

    public void setArticleContentNum(int articleContentNum) {
        this.articleContentNum = articleContentNum;
    }

    /**
     * Shown by the adapter as the article's character count with a suffix.
     */
    public int getArticleContentNum() {
        return articleContentNum;
    }

    public void setArticleBgMusicUrl(String articleBgMusicUrl) {
        this.articleBgMusicUrl = articleBgMusicUrl;
    }

    public void setArticleBgImage(String articleBgImage) {
        this.articleBgImage = articleBgImage;
    }

    public void setArticleBgImages(String articleBgImages) {
        this.articleBgImages = articleBgImages;
    }

    public void setArticleLrcUrl(String articleLrcUrl) {
        this.articleLrcUrl = articleLrcUrl;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public void setArticleCreateTimeStamp(long articleCreateTimeStamp) {
        this.articleCreateTimeStamp = articleCreateTimeStamp;
    }

    public void setArticleUpdateTimeStamp(long articleUpdateTimeStamp) {
        this.articleUpdateTimeStamp = articleUpdateTimeStamp;
    }

    public void setArticleOriginName(String articleOriginName) {
        this.articleOriginName = articleOriginName;
    }

    public void setArticleOriginHead(String articleOriginHead) {
        this.articleOriginHead = articleOriginHead;
    }

    public void setArticleOriginId(int articleOriginId) {
        this.articleOriginId = articleOriginId;
    }

    public void setArticleReadTimes(int articleReadTimes) {
        this.articleReadTimes = articleReadTimes;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    /**
     * A plain setter with no validation; like the others, it may store null, which writeString
     * accepts.
     */
    public void setArticleLrcText(String articleLrcText) {
        this.articleLrcText = articleLrcText;
    }
}
