package com.zaltadex.activity.play.util.info;

import java.util.List;

/**
 * A text's structured form (its newsHtmlJson): the title and the paragraphs.
 */
public class NewsHtmlJsonInfo {
    public String title;
    public List<PInfo> contentList;
}
