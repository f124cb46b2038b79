/*
 * Article record that can be passed between Android components as a Parcelable and shown in a
 * multi-type list adapter through MultiItemEntity. writeToParcel writes three longs, then fourteen
 * strings, then eight ints in a fixed order. CREATOR reads them back in that same order into a new
 * instance built with the no-argument constructor. getItemType reports articleItemType, which lets
 * the adapter choose a layout by that value. The other methods are plain accessors.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ArticleInfo implements Parcelable, MultiItemEntity {

    /**
     * The order of field declarations has no effect on parcelling; only the sequence in
     * writeToParcel and createFromParcel matters, and it starts with these three longs.
     */
    private long articleCreateTimeStamp;
    private long articleUpdateTimeStamp;
    private long articleLrcLength;

    /**
     * The string fields can be null; writeString and readString carry a null through the parcel
     * and back.
     */
    private String articleTitle;
    private String articleAuthor;

    private String articleBgMusicName;
    private String articleBgMusicUrl;
    private String articleBgImage;
    private String articleBgImages;
    private String articleLrcUrl;

    private String articleOriginName;
    private String articleOriginHead;

    private String articleContent;
    private String articleLrcText;

    private String articleOther1;

    private String articleRecommendation;

    private String articleEditorRecommend;


    /**
     * These ints are parcelled after every string, in the order they are declared here.
     */
    private int articleId;
    private int articleContentNum;
    private int articleBgMusicId;
    private int articleType;
    private int articleStatus;
    private int articleOriginId;
    private int articleReadTimes;

    /**
     * Starts at 0 and is returned by getItemType. It is also parcelled last, so a restored copy
     * reports the same item type as the one that was written.
     */
    private int articleItemType = 0;


    /**
     * The adapter's type comes from articleItemType, not from articleType, so two articles of
     * different articleType still share a layout unless setArticleItemType is called.
     */
    @Override
    public int getItemType() {
        return articleItemType;
    }

    /**
     * Parcel values carry no names, so fields must be read in exactly the order writeToParcel
     * writes them. If articleId and articleContentNum were read in swapped order, each would
     * silently receive the other's value instead of failing.
     */
    public static final Creator<ArticleInfo> CREATOR = new Creator<ArticleInfo>() {
        @Override
        public ArticleInfo createFromParcel(Parcel in) {
            // Fields are set directly rather than through setters. Adding a field means adding a
            // read here and a write in writeToParcel at the same position.
            ArticleInfo articleInfo = new ArticleInfo();
            articleInfo.articleCreateTimeStamp = in.readLong();
            articleInfo.articleUpdateTimeStamp = in.readLong();
            articleInfo.articleLrcLength = in.readLong();

            // The strings begin right after the three longs, starting with the title.
            articleInfo.articleTitle = in.readString();
            articleInfo.articleAuthor = in.readString();

            articleInfo.articleBgMusicName = in.readString();
            articleInfo.articleBgMusicUrl = in.readString();
            articleInfo.articleBgImage = in.readString();
            articleInfo.articleBgImages = in.readString();
            articleInfo.articleLrcUrl = in.readString();

            articleInfo.articleOriginName = in.readString();
            articleInfo.articleOriginHead = in.readString();

            articleInfo.articleContent = in.readString();
            articleInfo.articleLrcText = in.readString();
            articleInfo.articleOther1 = in.readString();

            articleInfo.articleRecommendation = in.readString();

            articleInfo.articleEditorRecommend = in.readString();
            // The ints start here, after all fourteen strings, matching the write order.
            articleInfo.articleId = in.readInt();
            articleInfo.articleContentNum = in.readInt();


            articleInfo.articleBgMusicId = in.readInt();
            articleInfo.articleType = in.readInt();
            articleInfo.articleStatus = in.readInt();
            articleInfo.articleOriginId = in.readInt();
            articleInfo.articleReadTimes = in.readInt();
            // Read last, matching the final writeInt, so the restored object returns the same
            // getItemType.
            articleInfo.articleItemType = in.readInt();
            return articleInfo;
        }

        @Override
        public ArticleInfo[] newArray(int size) {
            return new ArticleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are written, so the content flags are 0.
        return 0;
    }


    /**
     * flags is ignored; every field is written the same way whatever the caller passes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with createFromParcel: three longs, then fourteen
        // strings, then eight ints, and any change must be mirrored there.
        dest.writeLong(articleCreateTimeStamp);
        dest.writeLong(articleUpdateTimeStamp);
        dest.writeLong(articleLrcLength);

        // A null string is written as a null marker, so readString gives null back for it and not
        // an empty string.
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

        // The ints follow the strings; any new int must go at the same position in both methods.
        dest.writeInt(articleId);
        dest.writeInt(articleContentNum);


        dest.writeInt(articleBgMusicId);
        dest.writeInt(articleType);
        dest.writeInt(articleStatus);
        dest.writeInt(articleOriginId);
        dest.writeInt(articleReadTimes);
        // Written last, so it is the final value createFromParcel reads.
        dest.writeInt(articleItemType);
    }

    /**
     * CREATOR creates each instance through this constructor before filling its fields, so
     * unparcelling depends on it.
     */
    public ArticleInfo() {
    }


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
     * The value set here is what getItemType returns and what is parcelled last.
     */
    public void setArticleItemType(int articleItemType) {
        this.articleItemType = articleItemType;
    }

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

    public String getArticleAuthor() {
        return articleAuthor;
    }

    public String getArticleBgMusicName() {
        return articleBgMusicName;
    }

    public String getArticleBgMusicUrl() {
        return articleBgMusicUrl;
    }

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

    public void setArticleLrcText(String articleLrcText) {
        this.articleLrcText = articleLrcText;
    }
}
