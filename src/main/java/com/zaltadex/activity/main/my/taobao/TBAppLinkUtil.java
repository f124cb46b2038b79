package com.zaltadex.activity.main.my.taobao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.zaltadex.util.share.CMSendActionHelper;

/**
 * Opens a goods page in the Taobao app through its tbopen link; without the app, the link's h5Url
 * page opens in the browser.
 */
public class TBAppLinkUtil {

    public static void startTaobaoDetail(Activity activity, String tbopenUrl) {
        Uri uri = Uri.parse(tbopenUrl);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            String h5Url = uri.getQueryParameter("h5Url");
            CMSendActionHelper.getInstance().openAppDetailOnBrowser(h5Url != null ? h5Url : tbopenUrl);
        }
    }
}
