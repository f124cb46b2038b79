/*
 * Fills the base user-home list with articles: method 21, filtered by channel type and userId,
 * with newsList parsed into NewsUserInfo rows of an ArticleMultipleQuickAdapter.
 */
package com.zaltadex.activity.userhome;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.activity.article.fragment.ArticleMultipleQuickAdapter;
import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.manager.FastJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own published articles (channel 198).
 */
public class UserHomeArticleFragment extends UserHomeListFragment {
    @Override
    int getMethod() {
        return 21;
    }

    @Override
    void putParams(JSONObject json) throws JSONException {
        // Both fields go into every page request, alongside the paging fields that the base class
        // adds after this call.
        json.put("newsChannelType", 198);
        json.put("userId", mUserId);
    }

    @Override
    BaseQuickAdapter createAdapter() {
        return new ArticleMultipleQuickAdapter(getActivity(), new ArrayList<NewsUserInfo>());
    }

    @Override
    List parseList(String json) {
        return FastJsonHelper.parserJsonToList(json, NewsUserInfo.class, "newsList");
    }
}
