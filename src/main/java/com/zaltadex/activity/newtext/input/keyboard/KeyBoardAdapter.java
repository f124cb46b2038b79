/*
 * Supplies a list of strings to a ListView as pop_item rows with their icon hidden. KeyBoardDialog
 * fills it through notifyData, then uses getCount and getView to measure rows and size the list.
 * mUrlTwoCode is only stored and returned, never used for display.
 */
package com.zaltadex.activity.newtext.input.keyboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;

import java.util.List;

public class KeyBoardAdapter extends BaseAdapter {

    private static final String TAG = "CreditReportAdapter";
    /**
     * Null until notifyData is first called; getCount and getItem treat null as an empty list.
     */
    private List<String> mList = null;
    private String mUrlTwoCode;

    public void notifyData(List<String> list) {
        // Stores the caller's list reference directly, so later changes to it show up on the next
        // redraw.
        mList = list;
        notifyDataSetChanged();
    }

    public String getUrlTwoCode() {
        return mUrlTwoCode;
    }

    public void setUrlTwoCode(String mUrlTwoCode) {
        this.mUrlTwoCode = mUrlTwoCode;
    }

    @Override
    public int getCount() {
        if(mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public String getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if(mList != null && mList.size() > 0 && position < mList.size()) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(SpeechApplication.getInstance()).inflate(R.layout.pop_item, parent, false);
            viewHolder.menu_item_id = (TextView) convertView.findViewById(R.id.menu_item_id);
            viewHolder.menu_item_icon = (TextView) convertView.findViewById(R.id.menu_item_icon);
            // Keeping the holder in the tag lets recycled rows skip findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String item = getItem(position);
        // A null item leaves the row's text as inflated or recycled.
        if(item != null) {
            viewHolder.menu_item_id.setText(item);
            viewHolder.menu_item_icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView menu_item_id;
        TextView menu_item_icon;
    }
}
