package com.zaltadex.bean;

/**
 * One entry of the server's dictionary (settings by type); the content is any JSON value.
 */
public class DictionaryInfo {
    private int dictionaryType;
    private Object dictionaryContent;

    public int getDictionaryType() {
        return dictionaryType;
    }

    public void setDictionaryType(int dictionaryType) {
        this.dictionaryType = dictionaryType;
    }

    public Object getDictionaryContent() {
        return dictionaryContent;
    }

    public void setDictionaryContent(Object dictionaryContent) {
        this.dictionaryContent = dictionaryContent;
    }
}
