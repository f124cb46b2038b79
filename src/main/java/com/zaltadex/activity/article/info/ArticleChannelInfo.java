package com.zaltadex.activity.article.info;

/**
 * One channel tab of a list screen: its title, the request type and the code of what it lists.
 */
public class ArticleChannelInfo {
    private final String title;
    private final int type;
    private final int code;

    public ArticleChannelInfo(String title, int type, int code) {
        this.title = title;
        this.type = type;
        this.code = code;
    }

    /** A channel told by its code alone. */
    public ArticleChannelInfo(String title, int code) {
        this(title, 0, code);
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
