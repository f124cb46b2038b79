package com.zaltadex.bean;

/**
 * An album of products. The first commit's files only pass it on; it holds nothing they read.
 */
public class AlbumInfo {
}
