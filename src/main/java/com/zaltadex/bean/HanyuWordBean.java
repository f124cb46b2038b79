package com.zaltadex.bean;

/**
 * A dictionary word looked up on the web page, parsed by Gson from the page's JSON.
 */
public class HanyuWordBean {
    public String keyWord;
    public boolean getWordStatus;
}
