package com.zaltadex.bean;

/**
 * A review entry of a product's lyrics, listed beside the products under review; the first
 * commit's files only pass it on.
 */
public class ReviewInfo {
}
