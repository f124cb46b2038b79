package com.zaltadex.activity.readActivity.base.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * A row of an EasyAdapter list: makes its view once, then binds each item shown in it.
 */
public interface IViewHolder<T> {
    View createItemView(ViewGroup parent);

    void initView();

    void onBind(T data, int pos);
}
