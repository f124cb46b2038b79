package com.zaltadex.bean;

/**
 * A play or collection history entry handed to HistoryCollectionNetController's listeners; the
 * first commit's files read nothing of it.
 */
public class HistoryInfo {
}
