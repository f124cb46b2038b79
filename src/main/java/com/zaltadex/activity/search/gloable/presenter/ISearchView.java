package com.zaltadex.activity.search.gloable.presenter;

import com.zaltadex.activity.search.gloable.SearchInfo;

import java.util.List;

/**
 * Results of a search, on the main thread. Errors arrive as display text.
 */
public interface ISearchView {
    void onGetResultSuccess(List<SearchInfo> list, int pageIndex);

    void onNetworkError(String errorMsg);
}
