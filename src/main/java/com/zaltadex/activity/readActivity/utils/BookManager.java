package com.zaltadex.activity.readActivity.utils;

import com.zaltadex.app.SpeechApplication;

import java.io.File;

/**
 * The reader's chapter cache: a chapter fetched for a book is kept as book_cache/<bookId>/<title>.nb
 * in the app's cache folder.
 */
public class BookManager {
    private static final String SUFFIX = ".nb";

    public static boolean isChapterCached(String bookId, String title) {
        File dir = new File(SpeechApplication.getInstance().getCacheDir(), "book_cache" + File.separator + bookId);
        return new File(dir, title + SUFFIX).exists();
    }
}
