/*
 * Holds one shelf book's fields and passes them between components as a Parcelable. writeToParcel
 * writes the eight strings and then the local flag as an int. The Parcel constructor reads them
 * back in that same order. The getters and setters do no checks, so any field may be null.
 */
package com.zaltadex.activity.readActivity.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book of the shelf. For a local txt book the id is made from its path and the cover holds the
 * path. Times are "yyyy-MM-dd'T'HH:mm:ss" strings. Handed to the reader as the Parcelable extra
 * "extra_coll_book".
 */
public class CollBookBean implements Parcelable {
    private String _id;
    private String title;
    private String author;
    private String shortIntro;
    private String cover;
    private String updated;
    private String lastRead;
    private String lastChapter;
    private boolean isLocal;

    public CollBookBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. A field added to only one side shifts
     * every later value.
     */
    protected CollBookBean(Parcel in) {
        _id = in.readString();
        title = in.readString();
        author = in.readString();
        shortIntro = in.readString();
        cover = in.readString();
        updated = in.readString();
        lastRead = in.readString();
        lastChapter = in.readString();
        // Parcel has no plain boolean, so the flag travels as 1 or 0.
        isLocal = in.readInt() == 1;
    }

    /**
     * Android looks this static field up by name to rebuild beans and arrays of them from a
     * parcel, so it must stay public, static and named CREATOR.
     */
    public static final Creator<CollBookBean> CREATOR = new Creator<CollBookBean>() {
        @Override
        public CollBookBean createFromParcel(Parcel in) {
            return new CollBookBean(in);
        }

        @Override
        public CollBookBean[] newArray(int size) {
            return new CollBookBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(shortIntro);
        dest.writeString(cover);
        dest.writeString(updated);
        dest.writeString(lastRead);
        dest.writeString(lastChapter);
        // Pairs with the readInt() == 1 check in the Parcel constructor: true is written as 1,
        // false as 0.
        dest.writeInt(isLocal ? 1 : 0);
    }

    /**
     * BookRepository stores this value in its _id primary-key column, so two beans with the same
     * id share one row.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getLastRead() {
        return lastRead;
    }

    public void setLastRead(String lastRead) {
        this.lastRead = lastRead;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
