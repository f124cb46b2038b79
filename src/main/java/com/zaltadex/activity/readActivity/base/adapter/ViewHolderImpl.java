/*
 * Inflates a row from the subclass's layout and keeps the row view and its context, so subclasses
 * can find child views and reach resources after createItemView.
 */
package com.zaltadex.activity.readActivity.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row inflated from getItemLayoutId(); subclasses look their views up with findById in initView.
 */
public abstract class ViewHolderImpl<T> implements IViewHolder<T> {
    private View mView;
    private Context mContext;

    protected abstract int getItemLayoutId();

    @Override
    public View createItemView(ViewGroup parent) {
        mContext = parent.getContext();
        mView = LayoutInflater.from(mContext).inflate(getItemLayoutId(), parent, false);
        return mView;
    }

    /**
     * Works only after createItemView has set mView.
     */
    protected <V extends View> V findById(int id) {
        return mView.findViewById(id);
    }

    protected Context getContext() {
        return mContext;
    }
}
