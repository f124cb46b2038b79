/*
 * Holds a published product's id, type, status, icon and texts as a mutable bean and parcels
 * itself as one Gson JSON string. Because toJson(this) serializes the runtime class, a subclass
 * such as ProductUserInfo writes its own fields too, leaving out only transient ones like its feed
 * ad; the subclass must then declare its own CREATOR to read them back.
 */
package com.zaltadex.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A published product (a reading, article, video or picture post).
 */
public class ProductInfo implements Parcelable {
    private int productId;
    /**
     * Type and status are plain ints with no check or mapping here; 0 when unset.
     */
    private int productType;
    private int productStatus;
    private String productIconUrl;
    private String productRecommendText;
    private String productArticleTitle;
    /**
     * Every text field goes whole into the parcel string, so a long article body makes the parcel
     * that large.
     */
    private String productArticleContent;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public String getProductIconUrl() {
        return productIconUrl;
    }

    public void setProductIconUrl(String productIconUrl) {
        this.productIconUrl = productIconUrl;
    }

    public String getProductRecommendText() {
        return productRecommendText;
    }

    public void setProductRecommendText(String productRecommendText) {
        this.productRecommendText = productRecommendText;
    }

    public String getProductArticleTitle() {
        return productArticleTitle;
    }

    public void setProductArticleTitle(String productArticleTitle) {
        this.productArticleTitle = productArticleTitle;
    }

    public String getProductArticleContent() {
        return productArticleContent;
    }

    public void setProductArticleContent(String productArticleContent) {
        this.productArticleContent = productArticleContent;
    }

    /**
     * Parcelled as one JSON string of all its fields.
     */
    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            // A null string gives null; otherwise Gson fills the fields by name, so the JSON keys
            // must match the field names.
            return new Gson().fromJson(in.readString(), ProductInfo.class);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, as the parcel holds one string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
