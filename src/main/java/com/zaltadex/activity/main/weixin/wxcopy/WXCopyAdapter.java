/*
 * Binds each added app's stored icon and name to a row and picks which of two buttons to show,
 * depending on whether the app is the saved default to open.
 */
package com.zaltadex.activity.main.weixin.wxcopy;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;

public class WXCopyAdapter extends BaseQuickAdapter<AndroidAppInfo, BaseViewHolder> {

    private static final String TAG = "WXCopyAdapter";

    private Activity activity;

    public WXCopyAdapter(Activity activity) {
        super(R.layout.fregment_wx_copy_item);
        this.activity = activity;

    }

    @Override
    protected void convert(BaseViewHolder helper, AndroidAppInfo item) {
        ImageView iv_img = helper.getView(R.id.iv_img_avatar);

        iv_img.setImageDrawable(item.getAppIcon());
        helper.setText(R.id.tv_user_name, item.getAppName());

        // Only dialog_ok_button2 reports child clicks, and it is shown only for apps that are not
        // the default.
        helper.addOnClickListener(R.id.dialog_ok_button2);

        if (AndroidAppManager.getInstance().isDefaultOpenAppPkg(item.getAppPackageName())) {
            // The second argument of setGone is visibility, so the default app shows
            // dialog_ok_button and hides dialog_ok_button2.
            helper.setGone(R.id.dialog_ok_button, true);
            helper.setGone(R.id.dialog_ok_button2, false);
        } else {
            helper.setGone(R.id.dialog_ok_button, false);
            helper.setGone(R.id.dialog_ok_button2, true);
        }
    }

}
