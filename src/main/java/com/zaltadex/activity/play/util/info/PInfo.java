package com.zaltadex.activity.play.util.info;

/**
 * One paragraph of a text being read: its id, plain text, html and kind (0 and 1 are text).
 */
public class PInfo {
    public int pId;
    public int pType;
    public String pText;
    public String pHtml;
}
