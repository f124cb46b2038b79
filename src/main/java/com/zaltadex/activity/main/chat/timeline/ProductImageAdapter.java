/*
 * Shows image thumbnails, one row per string in a list that the adapter shares with its caller,
 * and loads each one with Glide. Callers hand the list in with setList and read it back with
 * getData. The delete icon and remove both shrink that same list, so the caller sees each removal.
 * Item taps go to the click listener with the holder's current adapter position.
 */
package com.zaltadex.activity.main.chat.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.publish.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.ViewHolder> {


    public static final String TAG = "ProductImageAdapter";
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    private LayoutInflater mInflater;
    private List<String> list = new ArrayList<>();
    private int selectMax = 9;

    /**
     * Keeps the caller's own list object rather than a copy, so later edits on either side affect
     * the same data.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    public List<String> getData() {
        // A null list comes back as a fresh empty list; otherwise the live backing list is
        // returned.
        return list == null ? new ArrayList<>() : list;
    }

    public void remove(int position) {
        // Out-of-range positions are ignored. No notify call happens here, so the shown rows
        // change only once the caller notifies the adapter.
        if (null != list && position < list.size()) {
            list.remove(position);
        }
    }


    @Override
    public int getItemCount() {

        return list.size();
    }

    public ProductImageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.product_image_item, parent,
                false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mIvDel.setVisibility(View.INVISIBLE);

        //删除图标
        holder.mIvDel.setOnClickListener(view -> {
            // The position is read at click time, not taken from the bind, because earlier
            // removals shift rows without rebinding this holder.
            int index = holder.getAdapterPosition();
            // getAdapterPosition() 可能返回 -1，需要先判断再删除

            if (index != RecyclerView.NO_POSITION && list.size() > index) {
                list.remove(index);
                notifyItemRemoved(index);
                // Rebinds the rows that moved up so their positions stay current. For example,
                // removing index 1 from five items notifies a removal at 1, then changes for
                // indices 1 to 3 of the remaining four.
                notifyItemRangeChanged(index, list.size() - index);
            }
        });


        //缩略图
        String url = list.get(position);
        // centerCrop fills the thumbnail, the placeholder colour shows while the image loads, and
        // DiskCacheStrategy.ALL caches both the source and the cropped result.
        Glide.with(holder.itemView.getContext())
                .load(url)
                .centerCrop()
                .placeholder(R.color.app_color_f6)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.mImg);

        //整体控件点击响应
        if (mItemClickListener != null) {
            // Only attached when a listener was set before this bind.
            holder.itemView.setOnClickListener(v -> {
                int adapterPosition = holder.getAdapterPosition();
                mItemClickListener.onItemClick(v, adapterPosition);
            });

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDuration;
        ImageView mImg, mIvDel;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
            tvDuration = view.findViewById(R.id.tv_duration);
        }
    }
}
