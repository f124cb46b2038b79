/*
 * Plain holder for a bookmark title, a page number and three further ints, with no methods.
 */
package com.zaltadex.activity.readdoc.pdf;

public class TreeTableBookmarkItem {

    private String title;
    private int x;
    private int y;
    private int page;
    private int z;

}
