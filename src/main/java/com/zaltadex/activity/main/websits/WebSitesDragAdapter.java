/*
 * Keeps its own copy of the sites in mList. notifyAllListDate replaces that copy and removeItem
 * drops one entry, and each calls notifyDataSetChanged so the grid redraws. getView reuses
 * convertView and binds the name and the logo. The logo goes to GlideUtils as an Integer when it
 * is all digits, and as the string otherwise.
 */
package com.zaltadex.activity.main.websits;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.bean.WebSiteInfo;
import com.zaltadex.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The web sites of the drag grid: logo and name. A logo is an image address, or the number of
 * one of the app's drawables for the built-in entries.
 */
public class WebSitesDragAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The items are copied into this list, so later changes to the caller's list do not show until
     * notifyAllListDate is called again.
     */
    private final List<WebSiteInfo> mList = new ArrayList<>();

    public WebSitesDragAdapter(Context context) {
        mContext = context;
    }

    /** Shows list instead of what was shown; null shows nothing. */
    public void notifyAllListDate(List<WebSiteInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        // An index outside the list is ignored, and no redraw happens.
        if (index >= 0 && index < mList.size()) {
            mList.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public WebSiteInfo getItem(int position) {
        // Returns null instead of throwing for a position outside the list.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift after removeItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.web_sites_item, parent, false);
        }
        WebSiteInfo item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getWebSiteName());
        String logo = item.getWebSiteLogoSeted();
        // "12" becomes the Integer 12, and an image address stays a String. The empty check has to
        // come first because TextUtils.isDigitsOnly("") returns true.
        Object model = !TextUtils.isEmpty(logo) && TextUtils.isDigitsOnly(logo) ? (Object) Integer.valueOf(logo) : logo;
        GlideUtils.load(mContext, model, (ImageView) convertView.findViewById(R.id.iv_logo));
        return convertView;
    }
}
