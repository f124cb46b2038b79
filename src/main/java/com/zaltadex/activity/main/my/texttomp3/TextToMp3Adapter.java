/*
 * Shows each stored text-to-mp3 record as one text_to_mp3_item row, with a role logo, the title
 * and a short update time. The start, share and more buttons are registered as child-click
 * targets, so the click handling is done by the listener that TextToMp3ListActivity sets on this
 * adapter.
 */
package com.zaltadex.activity.main.my.texttomp3;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.tts.data.TtsRoleData;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.util.CMStringFormat;

public class TextToMp3Adapter extends BaseQuickAdapter<ReadTextInfo, BaseViewHolder> {

    private final static String TAG = "TextToMp3Adapter";

    private Activity activity;

    public TextToMp3Adapter(Activity activity){
        super(R.layout.text_to_mp3_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadTextInfo item) {
        if(item != null) {
            ImageView ivLogo = (ImageView)helper.getView(R.id.tts_role_logo);
            int roleId = item.getReadTextMp3DownRoleId();
            // Looks up the role by the record's download role number. If no role matches, the logo
            // is not set, so the row keeps the layout's image or the image left by a recycled row.
            TtsRoleInfo roleInfo = TtsRoleData.getInstance().getTtsRoleInfoByNo(roleId);
            if(roleInfo != null){
                ivLogo.setImageResource(roleInfo.getRoleHeadRId());
            }
            helper.setText(R.id.tv_name,item.getReadTextTitle());
            helper.setText(R.id.tv_time,CMStringFormat.getShortTime(item.getReadTextUpdateDate()));
            // Clicks on these three views reach the adapter's OnItemChildClickListener, which gets
            // the clicked view and the row position instead of the whole row.
            helper.addOnClickListener(R.id.tv_start);
            helper.addOnClickListener(R.id.tv_share);
            helper.addOnClickListener(R.id.tv_more);
        }
    }
}
