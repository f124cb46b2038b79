/*
 * Binds TTS role entries to rows of the input_text_role_item layout, showing each role's number
 * and name, its trait text and its head image loaded through GlideUtils. The play/pause button's
 * selected state mirrors whether that role is currently speaking.
 */
package com.zaltadex.activity.main.input;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.util.glide.GlideUtils;

public class InputTextRoleAdapter extends BaseQuickAdapter<TtsRoleInfo, BaseViewHolder> {
    private static final String TAG = "InputTextRoleAdapter";
    public InputTextRoleAdapter() {
        super(R.layout.input_text_role_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TtsRoleInfo item) {
        if (item != null) {
            if (null != item) {
                // Registering these two child views routes their taps to the child-click listener
                // set on this adapter by its owner.
                helper.addOnClickListener(R.id.iv_start_pause);
                helper.addOnClickListener(R.id.iv_down);

                // Joins number and name with a full-width comma, for example "3，" followed by the
                // name.
                helper.setText(R.id.tv_name, item.getRoleNO() + "，" + item.getRoleName());
                helper.setText(R.id.tv_introduce, item.getRoleIntroduceTrait());

                ImageView headImageView = (ImageView) helper.getView(R.id.musicButton);

                GlideUtils.load(SpeechApplication.getInstance(), item.getRoleHeadUrl(), headImageView);

                ImageView startPause = helper.getView(R.id.iv_start_pause);
                // The selection only follows isSpeeking when the row is rebound, so the list must
                // be refreshed whenever that flag changes.
                startPause.setSelected(item.isSpeeking());
            }
        }
    }
}
