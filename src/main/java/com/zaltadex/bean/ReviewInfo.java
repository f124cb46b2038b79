package com.zaltadex.bean;

/**
 * A review entry of a product's lyrics, listed beside the product under review: the lyric text
 * sent (reviewContent) for the product reviewTargetId, and its status.
 */
public class ReviewInfo {
    private int reviewId;
    private int reviewTargetId;
    private int reviewStatus;
    private String reviewContent;

    public int getReviewTargetId() {
        return reviewTargetId;
    }

    public String getReviewContent() {
        return reviewContent;
    }
}
