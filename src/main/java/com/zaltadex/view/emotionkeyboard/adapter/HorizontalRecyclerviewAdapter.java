/*
 * Shows one square ImageView per ImageModel of the shared list, and the list itself holds the
 * selection in its isSelected flags. A click marks the clicked item alone as selected, rebinds all
 * items and passes the position and the list to the listener. A long click only reports.
 */
package com.zaltadex.view.emotionkeyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltadex.view.emotionkeyboard.model.ImageModel;

import java.util.List;

/**
 * The row of emotion sets under the keyboard; the selected set is highlighted.
 */
public class HorizontalRecyclerviewAdapter extends RecyclerView.Adapter<HorizontalRecyclerviewAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * The caller's list is kept as given, so selection changes made here show in it.
     */
    private final List<ImageModel> mDatas;
    private OnClickItemListener mOnClickItemListener;

    public interface OnClickItemListener {
        void onItemClick(View view, int position, List<ImageModel> datas);

        void onItemLongClick(View view, int position, List<ImageModel> datas);
    }

    public HorizontalRecyclerviewAdapter(Context context, List<ImageModel> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mOnClickItemListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // Example: at density 2, a cell is 96 pixels with 19 pixels of padding on each side.
        int pad = size / 5;
        imageView.setPadding(pad, pad, pad, pad);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ImageModel model = mDatas.get(position);
        holder.imageView.setImageDrawable(model.icon);
        holder.imageView.setBackgroundColor(model.isSelected ? Color.LTGRAY : Color.TRANSPARENT);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder may have moved since
                // binding; if it is NO_POSITION, every item ends up unselected.
                int pos = holder.getAdapterPosition();
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).isSelected = i == pos;
                }
                // A full refresh is used because the previously selected position isn't kept.
                notifyDataSetChanged();
                if (mOnClickItemListener != null) mOnClickItemListener.onItemClick(v, pos, mDatas);
            }
        });
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnClickItemListener != null) mOnClickItemListener.onItemLongClick(v, holder.getAdapterPosition(), mDatas);
                // Returning true stops the long press from also counting as a click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
