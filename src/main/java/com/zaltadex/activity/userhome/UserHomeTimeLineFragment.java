/*
 * Uses the same request and rows as the works tab (method 62, productUserId, productList through
 * asProductRows), narrowed by a productType field of 400.
 */
package com.zaltadex.activity.userhome;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.activity.main.product.album.detail.AlbumDetailProductAdapter;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.FastJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's posts on the timeline (product types 4xx).
 */
public class UserHomeTimeLineFragment extends UserHomeListFragment {
    @Override
    int getMethod() {
        return 62;
    }

    @Override
    void putParams(JSONObject json) throws JSONException {
        // This field is the only difference from UserHomeProductFragment's request; asProductRows
        // still forces every row to item type 1.
        json.put("productType", 400);
        json.put("productUserId", mUserId);
    }

    @Override
    BaseQuickAdapter createAdapter() {
        return new AlbumDetailProductAdapter(getActivity(), new ArrayList<ProductUserInfo>());
    }

    @Override
    List parseList(String json) {
        return UserHomeProductFragment.asProductRows(FastJsonHelper.parserJsonToList(json, ProductUserInfo.class, "productList"));
    }
}
