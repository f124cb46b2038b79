/*
 * Callback contract that hands a keyword string to whoever implements excuteKeyWord.
 */
package com.zaltadex.activity.search.gloable;

public interface SearchKeyWordListener {
    void excuteKeyWord(String keyWord);
}
