/*
 * Binds each TtsRoleInfo to a role_layout_item row: the role number and name joined by a
 * full-width comma, the trait line, and the head image resource. Registering the play icon as a
 * child click target sends its taps to the item-child listener that the list's owner installs.
 */
package com.zaltadex.manager.tts.role;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.manager.tts.data.TtsRoleInfo;

public class RoleAdapter extends BaseQuickAdapter<TtsRoleInfo, BaseViewHolder> {
    private static final String TAG = "RoleAdapter";

    public RoleAdapter() {
        super(R.layout.role_layout_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TtsRoleInfo item) {
        if (item == null || item == null) {
            return;
        }
        helper.addOnClickListener(R.id.iv_play_pause);//播放图标添加点击事件
        helper.setText(R.id.tv_name, item.getRoleNO() + "，" + item.getRoleName());
        helper.setText(R.id.tv_introduce, item.getRoleIntroduceTrait());
        ImageView imageView = helper.getView(R.id.iv_person_icon);
        imageView.setImageResource(item.getRoleHeadRId());
    }
}
