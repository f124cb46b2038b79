/*
 * Feeds a popup menu list from HomePopData.PopEditInfo items, each row showing a name and an
 * optional icon. The caller sets the list through notifyData. getView binds each row, reusing
 * recycled rows through a cached holder.
 */
package com.zaltadex.util.dialogs.editpop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;

import java.util.List;

public class HomePopAdapter extends BaseAdapter {

    private static final String TAG = "CreditReportAdapter" ;

    private List<HomePopData.PopEditInfo> mList = null;
    private String mUrlTwoCode;

    public HomePopAdapter() {
    }

    /**
     * The given list is kept by reference and the view redraws at once. Null is allowed and shows
     * no rows.
     */
    public void notifyData(List<HomePopData.PopEditInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Stored and returned only; nothing in the adapter reads it.
     */
    public String getUrlTwoCode() {
        return mUrlTwoCode;
    }

    public void setUrlTwoCode(String urlTwoCode) {
        mUrlTwoCode = urlTwoCode;
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public HomePopData.PopEditInfo getItem(int i) {
        // Positions past the end return null, which getView treats as nothing to bind.
        if (mList != null && mList.size() > 0 && i < mList.size()) {
            return mList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        int type = getItemViewType(i);
        ViewHolder viewHolder ;
        if (view == null) {
            // Rows are inflated from the application context, and their two text views are cached
            // in a holder on the tag.
            view = LayoutInflater.from(SpeechApplication.getInstance()).inflate(R.layout.pop_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.menu_item_id = (TextView) view.findViewById(R.id.menu_item_id);
            viewHolder.menu_item_icon= (TextView) view.findViewById(R.id.menu_item_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        HomePopData.PopEditInfo item = getItem(i);
        if (item!=null){
            viewHolder.menu_item_id.setText(item.showName);
            // A recycled row may still show a previous icon, so a non-positive rId must hide it
            // explicitly.
            if (item.rId>0){
                viewHolder.menu_item_icon.setVisibility(View.VISIBLE);
                viewHolder.menu_item_icon.setBackgroundResource(item.rId);
            }else{
                viewHolder.menu_item_icon.setVisibility(View.GONE);
            }

        }
        return view;
    }

    private static class ViewHolder {
        TextView menu_item_icon;
        TextView menu_item_id;
    }
}
