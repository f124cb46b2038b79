/*
 * Fills the base user-home list with the user's albums: it requests them with method 11 keyed on
 * albumUserId and shows the albumList entries in an AlbumMultipleQuickAdapter.
 */
package com.zaltadex.activity.userhome;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.activity.main.product.album.AlbumMultipleQuickAdapter;
import com.zaltadex.bean.AlbumInfo;
import com.zaltadex.manager.FastJsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's albums.
 */
public class UserHomeAlbumFragment extends UserHomeListFragment {
    @Override
    int getMethod() {
        return 11;
    }

    @Override
    void putParams(JSONObject json) throws JSONException {
        // mUserId is set by the base class's initView before any request goes out, so here it
        // holds the argument's user id, or 0 when there were no arguments.
        json.put("albumUserId", mUserId);
    }

    @Override
    BaseQuickAdapter createAdapter() {
        return new AlbumMultipleQuickAdapter(getActivity(), new ArrayList<AlbumInfo>());
    }

    @Override
    List parseList(String json) {
        return FastJsonHelper.parserJsonToList(json, AlbumInfo.class, "albumList");
    }
}
