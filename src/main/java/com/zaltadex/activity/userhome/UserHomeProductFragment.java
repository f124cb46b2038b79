/*
 * Fills the base user-home list with the user's works: method 62 filtered on productUserId, with
 * productList entries shown as normal rows of an AlbumDetailProductAdapter. asProductRows is
 * shared with the timeline tab.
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
 * The user's works (products of any type).
 */
public class UserHomeProductFragment extends UserHomeListFragment {
    @Override
    int getMethod() {
        return 62;
    }

    @Override
    void putParams(JSONObject json) throws JSONException {
        json.put("productUserId", mUserId);
    }

    @Override
    BaseQuickAdapter createAdapter() {
        return new AlbumDetailProductAdapter(getActivity(), new ArrayList<ProductUserInfo>());
    }

    @Override
    List parseList(String json) {
        return asProductRows(FastJsonHelper.parserJsonToList(json, ProductUserInfo.class, "productList"));
    }

    /** Shown in the adapter's normal product row (item type 1). */
    static List<ProductUserInfo> asProductRows(List<ProductUserInfo> list) {
        // A null parse result passes through untouched; otherwise each entry's type is overwritten
        // in place and the same list is returned.
        if (list != null) {
            for (ProductUserInfo info : list) {
                // Whatever type the JSON carried is replaced, so every row uses the same layout.
                info.setProductItemType(1);
            }
        }
        return list;
    }
}
