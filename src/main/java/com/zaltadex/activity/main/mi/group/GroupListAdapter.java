/*
 * Shows MiGroupInfo entries as ListView rows with a name and a rectangular avatar. Tapping a row
 * builds a MiChatInfo from the group's id, name and head image, opens MiChatActivity with it and
 * finishes the hosting activity. A null list is treated as empty.
 */
package com.zaltadex.activity.main.mi.group;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.main.mi.bean.MiChatInfo;
import com.zaltadex.activity.main.mi.bean.MiGroupInfo;
import com.zaltadex.activity.main.mi.chat.MiChatActivity;
import com.zaltadex.util.glide.GlideUtils;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
    private Dialog mDialog;
    private List<MiGroupInfo> list;
    private Activity mContext;
    private LayoutInflater mInflater;
    private Dialog mLoadingDialog;

    public GroupListAdapter(Activity context, List<MiGroupInfo> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list lets the adapter be built straight from an event whose list
        // is null.
        if(null == list){
            return 0;
        }
        return list.size();
    }

    @Override
    public MiGroupInfo getItem(int position) {
        // There is no null check here. The ListView only asks for positions below getCount, which
        // is 0 when the list is null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated only when nothing is recycled. The ViewHolder in the tag caches the
        // three child views for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without attaching the row.
            convertView = mInflater.inflate(R.layout.item_group_list, parent, false);
            holder.itemLl = (LinearLayout) convertView.findViewById(R.id.group_ll);
            holder.avatar = (ImageView) convertView.findViewById(R.id.group_iv);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MiGroupInfo groupInfo = getItem(position);

        // Null entries are skipped, so no name, avatar or click listener is bound for them.
        if(null != groupInfo){
            holder.groupName.setText(groupInfo.getMiGroupName());
            //显示头像
            GlideUtils.loadRectangle(mContext, groupInfo.getMiGroupHead(), holder.avatar);
            // The listener is set on every bind, so a recycled row always acts on the group now
            // shown. The final groupInfo is captured by the anonymous class.
            holder.itemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiChatInfo chatInfo = new MiChatInfo(groupInfo.getMiGroupId(),groupInfo.getMiGroupName(),groupInfo.getMiGroupHead());
                    MiChatActivity.startActivity(mContext, chatInfo);
                    // Finishing the hosting activity takes the group list off the back stack, so
                    // leaving the chat does not return here.
                    mContext.finish();
                }
            });
        }
        return convertView;
    }


    private static class ViewHolder {
        LinearLayout itemLl;
        ImageView avatar;
        TextView groupName;
    }

}
