package com.zaltadex.activity.oral.play.info;

import java.util.List;

/**
 * One scored word of an oral result: its number, score, pinyin, Chinese character and phones.
 */
public class OralWordInfo {
    private int no;
    private int score;
    private String py_char;
    private String chn_char;
    private List<OralWordPinyinInfo> phone;

    public void setNo(int no) {
        this.no = no;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setPy_char(String py_char) {
        this.py_char = py_char;
    }

    public void setChn_char(String chn_char) {
        this.chn_char = chn_char;
    }

    public void setPhone(List<OralWordPinyinInfo> phone) {
        this.phone = phone;
    }
}
