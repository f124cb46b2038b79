/*
 * Binds a list of items to ListView rows and reuses each row view. A new row gets a holder from
 * the subclass, which builds the view and looks up its children once. A reused row gets its holder
 * back from the view's tag. refreshItems swaps in a whole new list and redraws.
 */
package com.zaltadex.activity.readActivity.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltadex.activity.readActivity.base.adapter.IViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items. Each row view carries its IViewHolder as its tag.
 */
public abstract class EasyAdapter<T> extends BaseAdapter {
    private final List<T> mList = new ArrayList<>();

    protected abstract IViewHolder<T> onCreateViewHolder(int viewType);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        IViewHolder<T> holder;
        if (convertView == null) {
            holder = onCreateViewHolder(getItemViewType(position));
            convertView = holder.createItemView(parent);
            // The tag set here is what the cast below reads back when ListView hands the same view
            // in as convertView.
            convertView.setTag(holder);
            holder.initView();
        } else {
            holder = (IViewHolder<T>) convertView.getTag();
        }
        holder.onBind(getItem(position), position);
        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the backing list itself, so edits through it show only after notifyDataSetChanged().
     */
    public List<T> getItems() {
        return mList;
    }

    /** Shows the given items in place of the current ones; null clears the list. */
    public void refreshItems(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }
}
