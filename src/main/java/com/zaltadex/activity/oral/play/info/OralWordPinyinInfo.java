package com.zaltadex.activity.oral.play.info;

/**
 * One scored phone (pinyin part) of a word.
 */
public class OralWordPinyinInfo {
    private String py_char;
    private int score;

    public void setPy_char(String py_char) {
        this.py_char = py_char;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
