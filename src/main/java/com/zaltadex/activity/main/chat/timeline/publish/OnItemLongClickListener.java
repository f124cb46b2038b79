package com.zaltadex.activity.main.chat.timeline.publish;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Long press on a row of an image grid.
 */
public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
}
