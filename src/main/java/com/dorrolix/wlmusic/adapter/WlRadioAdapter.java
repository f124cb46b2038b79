/*
 * Binds each live channel in the list to a wl_item_radio row showing its name, the programme on
 * air and a logo loaded through GlideUtils. A row click hands the channel and its current adapter
 * position to the listener set by setOnItemClickListener; with none set, clicks do nothing. The
 * list is used as passed, so callers that change it must notify the adapter.
 */
package com.dorrolix.wlmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrolix.wlmusic.beans.WlLiveChannelBeanWl;
import com.zaltadex.R;
import com.zaltadex.util.glide.GlideUtils;

import java.util.List;

/**
 * The live channels of a place: logo, name and the programme on air; a click reports the channel.
 */
public class WlRadioAdapter extends RecyclerView.Adapter<WlRadioAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(WlLiveChannelBeanWl liveChannelBean, int position);
    }

    /**
     * Keeps no view references: every bind looks its views up again with findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private final Context mContext;
    private final List<WlLiveChannelBeanWl> mDatas;
    /**
     * Read when the click happens, so it may be set or replaced at any time after binding.
     */
    private OnItemClickListener mListener;

    public WlRadioAdapter(Context context, List<WlLiveChannelBeanWl> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.wl_item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final WlLiveChannelBeanWl channel = mDatas.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(channel.getName());
        ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(channel.getLiveSectionName());
        GlideUtils.load(mContext, channel.getImg(), (ImageView) holder.itemView.findViewById(R.id.iv_img));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at click time rather than taken from the bind, because
                    // rows can move after binding; during an update it can be
                    // RecyclerView.NO_POSITION (-1).
                    mListener.onItemClick(channel, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
