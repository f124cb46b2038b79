package com.zaltadex.bean;

/**
 * An album of products: its name, cover image and introduction.
 */
public class AlbumInfo {
    private int albumId;
    private String albumName;
    private String albumImage;
    private String albumIntroduce;

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    public String getAlbumIntroduce() {
        return albumIntroduce;
    }
}
