package com.zaltadex.activity.search.gloable.presenter;

public interface ISearchPresenter {
    /** Page pageIndex (of pageSize hits) of the items of searchType matching the key words. */
    void doGetSearchInfoList(String keyWords, int pageIndex, int pageSize, int searchType);
}
