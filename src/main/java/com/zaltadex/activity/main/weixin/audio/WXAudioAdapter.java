/*
 * Binds each saved read-text item to one row of the audio list. The row shows the icon of the
 * voice role stored with the item, the item's title and a short form of its update time. The start
 * and share controls are registered as child-click targets, so taps on them reach the hosting
 * fragment's child-click listener.
 */
package com.zaltadex.activity.main.weixin.audio;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.tts.data.TtsRoleData;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.util.CMStringFormat;

public class WXAudioAdapter extends BaseQuickAdapter<ReadTextInfo, BaseViewHolder> {
    private static final String TAG = "WXAudioAdapter";

    private Activity activity;

    public WXAudioAdapter(Activity activity) {
        super(R.layout.wx_audio_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ReadTextInfo info) {
        if (info != null) {
            ImageView iv_tts_role_logo = (ImageView) helper.getView(R.id.tts_role_logo);
            int readTextMp3DownRoleId = info.getReadTextMp3DownRoleId();
            // Looks up the voice role stored with the item. When no role matches that number, the
            // image is cleared.
            TtsRoleInfo ttsRoleInfoByNo = TtsRoleData.getInstance().getTtsRoleInfoByNo(readTextMp3DownRoleId);
            if (ttsRoleInfoByNo != null) {
                iv_tts_role_logo.setImageResource(ttsRoleInfoByNo.getRoleHeadRId());
            } else {
                iv_tts_role_logo.setImageDrawable(null);
            }
            helper.setText(R.id.tv_name, info.getReadTextTitle());
            helper.setText(R.id.tv_time, CMStringFormat.getShortTime(info.getReadTextUpdateDate()));
            // Without these registrations the adapter would not route taps on tv_start and
            // tv_share to the listener set through setOnItemChildClickListener.
            helper.addOnClickListener(R.id.tv_start);
            helper.addOnClickListener(R.id.tv_share);
        }
    }
}
