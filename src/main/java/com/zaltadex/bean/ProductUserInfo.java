/*
 * Adds to ProductInfo the publisher's profile, media urls, lyric and recommendation text, length,
 * date, counters, a liked flag and the list item type, so one object serves both list rows and the
 * player. Its parcel is the Gson JSON string ProductInfo.writeToParcel makes from the runtime
 * class, holding every field here but the transient feed ad, and its own CREATOR rebuilds a
 * ProductUserInfo from it.
 */
package com.zaltadex.bean;

import android.os.Parcel;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

/**
 * A product with the user who published it, as lists and the player show it; productItemType picks
 * the list layout (ads are items of their own types). The type parameter is not used by the bean;
 * AdsMangers creates one as new ProductUserInfo<>().
 */
public class ProductUserInfo<T> extends ProductInfo implements MultiItemEntity {
    /**
     * The only public instance field, so callers can also change it directly, bypassing
     * setProductUserId.
     */
    public int productUserId;
    private String productUserName;
    /**
     * userHeadImage and userAuthStatus are copied in and out unchanged; a field missing from the
     * JSON leaves null or 0.
     */
    private String userHeadImage;
    private int userAuthStatus;
    private String productBgImage;
    private String productArticleAuthor;
    private String productArticleLrcText;
    private String productRecommendHtml;
    /**
     * productFileUrl and productFilesUrl are two separate strings copied in and out unchanged;
     * nothing here joins or splits them.
     */
    private String productFileUrl;
    private String productFilesUrl;
    /**
     * Length and date are plain longs with no unit conversion or check here; 0 when unset.
     */
    private long productTimeLength;
    private long productDate;
    private int productPlayTimes;
    private int productPraiseTimes;
    private int productCommentTimes;
    /**
     * A plain flag set by setLiked; unlike ProductPlayInfo's checked flag, nothing here reads or
     * writes device storage, and it goes into the parcel.
     */
    private boolean liked;
    /**
     * Drives getItemType, so setting it moves the item to another list layout; 0 when unset.
     */
    private int productItemType;
    /**
     * The feed ad an ad item shows; not parcelled.
     */
    private transient TTFeedAd ttFeedAd;

    public int getProductUserId() {
        return productUserId;
    }

    public void setProductUserId(int productUserId) {
        this.productUserId = productUserId;
    }

    public String getProductUserName() {
        return productUserName;
    }

    public void setProductUserName(String productUserName) {
        this.productUserName = productUserName;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    public int getUserAuthStatus() {
        return userAuthStatus;
    }

    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }

    public String getProductBgImage() {
        return productBgImage;
    }

    public void setProductBgImage(String productBgImage) {
        this.productBgImage = productBgImage;
    }

    public String getProductArticleAuthor() {
        return productArticleAuthor;
    }

    public void setProductArticleAuthor(String productArticleAuthor) {
        this.productArticleAuthor = productArticleAuthor;
    }

    public String getProductArticleLrcText() {
        return productArticleLrcText;
    }

    public void setProductArticleLrcText(String productArticleLrcText) {
        this.productArticleLrcText = productArticleLrcText;
    }

    public String getProductRecommendHtml() {
        return productRecommendHtml;
    }

    public void setProductRecommendHtml(String productRecommendHtml) {
        this.productRecommendHtml = productRecommendHtml;
    }

    public String getProductFileUrl() {
        return productFileUrl;
    }

    public void setProductFileUrl(String productFileUrl) {
        this.productFileUrl = productFileUrl;
    }

    public String getProductFilesUrl() {
        return productFilesUrl;
    }

    public void setProductFilesUrl(String productFilesUrl) {
        this.productFilesUrl = productFilesUrl;
    }

    public long getProductTimeLength() {
        return productTimeLength;
    }

    public void setProductTimeLength(long productTimeLength) {
        this.productTimeLength = productTimeLength;
    }

    public long getProductDate() {
        return productDate;
    }

    public void setProductDate(long productDate) {
        this.productDate = productDate;
    }

    public int getProductPlayTimes() {
        return productPlayTimes;
    }

    public void setProductPlayTimes(int productPlayTimes) {
        this.productPlayTimes = productPlayTimes;
    }

    public int getProductPraiseTimes() {
        return productPraiseTimes;
    }

    public void setProductPraiseTimes(int productPraiseTimes) {
        this.productPraiseTimes = productPraiseTimes;
    }

    public int getProductCommentTimes() {
        return productCommentTimes;
    }

    public void setProductCommentTimes(int productCommentTimes) {
        this.productCommentTimes = productCommentTimes;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getProductItemType() {
        return productItemType;
    }

    public void setProductItemType(int productItemType) {
        this.productItemType = productItemType;
    }

    @Override
    public int getItemType() {
        // Returns productItemType itself, so getProductItemType and getItemType always agree.
        return productItemType;
    }

    public TTFeedAd getTtFeedAd() {
        // Null for items that never got an ad and for every copy rebuilt from a parcel, since the
        // field is transient.
        return ttFeedAd;
    }

    public void setTtFeedAd(TTFeedAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }

    /**
     * Read back from the JSON string that ProductInfo.writeToParcel writes.
     */
    public static final Creator<ProductUserInfo> CREATOR = new Creator<ProductUserInfo>() {
        @Override
        public ProductUserInfo createFromParcel(Parcel in) {
            // Without this CREATOR, Android's lookup would reach ProductInfo.CREATOR and rebuild a
            // plain ProductInfo, dropping every field above; a null string gives null.
            return new Gson().fromJson(in.readString(), ProductUserInfo.class);
        }

        @Override
        public ProductUserInfo[] newArray(int size) {
            // Only allocates the array; its slots start null.
            return new ProductUserInfo[size];
        }
    };
}
