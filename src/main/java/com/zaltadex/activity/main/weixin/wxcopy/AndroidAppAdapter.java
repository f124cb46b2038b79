/*
 * Binds each installed package to a list row, reading its label and icon from the package manager
 * at bind time, and registers the row's dialog_ok_button as a child click that
 * AndroidAppListActivity handles to add the app.
 */
package com.zaltadex.activity.main.weixin.wxcopy;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltadex.R;

public class AndroidAppAdapter extends BaseQuickAdapter<PackageInfo, BaseViewHolder> {

    private static final String TAG = "AndroidAppAdapter";

    private Activity activity;

    public AndroidAppAdapter(Activity activity) {
        super(R.layout.fregment_android_app_item);
        this.activity = activity;

    }

    @Override
    protected void convert(BaseViewHolder helper, PackageInfo item) {
        // Label and icon are looked up again on every bind, so nothing is kept per row between
        // binds.
        PackageManager pk = activity.getPackageManager();
        CharSequence title = pk.getApplicationLabel(item.applicationInfo);
        Drawable icon = pk.getApplicationIcon(item.applicationInfo);

        ImageView iv_img = helper.getView(R.id.iv_img_avatar);

        iv_img.setImageDrawable(icon);
        helper.setText(R.id.tv_user_name,title);

        helper.addOnClickListener(R.id.dialog_ok_button);

    }

}
