package com.zaltadex.bean;

/**
 * A play or collection history entry handed to HistoryCollectionNetController's listeners; the
 * app reads nothing of it.
 */
public class HistoryInfo {
}
