package com.zaltadex.activity.search.gloable;

/**
 * One search hit: the kind searched (16: a user) and the found item as JSON.
 */
public class SearchInfo {
    private int searchType;
    private int searchTargetId;
    private String searchTargetJson;

    public int getSearchType() {
        return searchType;
    }

    public int getSearchTargetId() {
        return searchTargetId;
    }

    public String getSearchTargetJson() {
        return searchTargetJson;
    }
}
