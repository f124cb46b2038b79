/*
 * Lists chapters for the table of contents and highlights one row, chosen by list position. Rows
 * are built and bound by CategoryHolder, and the highlight is applied in getView after the normal
 * bind.
 */
package com.zaltadex.activity.readActivity.view.category;

import android.view.View;
import android.view.ViewGroup;

import com.zaltadex.activity.readActivity.base.EasyAdapter;
import com.zaltadex.activity.readActivity.base.adapter.IViewHolder;
import com.zaltadex.activity.readActivity.view.TxtChapter;

public class CategoryAdapter extends EasyAdapter<TxtChapter> {
    private int currentSelected = 0;
    @Override
    protected IViewHolder<TxtChapter> onCreateViewHolder(int viewType) {
        return new CategoryHolder();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        //获取数据
        final CategoryHolder holder = (CategoryHolder) view.getTag();

        // Only the matching row is highlighted; other rows keep the state set by
        // CategoryHolder.onBind, which clears selection and colour on every bind.
        if (position == currentSelected) {
            holder.setSelectedChapter();
        }
        return view;
    }

    /**
     * Takes a list position rather than an id, and redraws all rows so the old highlight is
     * cleared.
     */
    public void setSelectedChapter(int chapter) {
        currentSelected = chapter;
        notifyDataSetChanged();
    }
}
