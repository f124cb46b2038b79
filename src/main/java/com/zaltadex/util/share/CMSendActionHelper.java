/*
 * Builds ACTION_SEND and ACTION_VIEW intents and starts them from the application context, always
 * through the private start method. Sharing goes either through the system chooser, optionally
 * with one package's share screens removed, or straight to a named package after an install check.
 * Opening an app uses its launch intent. When an activity cannot be started, the caller gets a
 * toast, a false return or only a log line.
 */
package com.zaltadex.util.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends text to other apps and opens other apps, their store pages and web pages.
 */
public class CMSendActionHelper {

    private static final String TAG = "CMSendActionHelper";
    private static final String PKG_WEIXIN = "com.tencent.mm";
    private static final String PKG_QQ = "com.tencent.mobileqq";
    private static final String PKG_WEIBO = "com.sina.weibo";
    private static CMSendActionHelper mInstance;

    public static CMSendActionHelper getInstance() {
        if (mInstance == null) {
            synchronized (CMSendActionHelper.class) {
                if (mInstance == null) {
                    mInstance = new CMSendActionHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The context is the application, not an activity, which is why start has to add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context() {
        return SpeechApplication.getInstance();
    }

    public boolean isInstalledApp(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that is the
            // only way this check answers false.
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher screen; false when it cannot be started. */
    public boolean openAppOnPhone(String packageName) {
        // This is null when the package is absent or has no launcher activity, which
        // short-circuits to false without trying to start anything.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && start(intent);
    }

    /** Opens the app, or says that it is not installed. */
    public void checkOpenApp(String packageName, String appName) {
        if (!openAppOnPhone(packageName)) {
            ToastUtil.show("你还没有安装" + appName + "App");
        }
    }

    public boolean checkOpenWeixinApp() {
        return openAppOnPhone(PKG_WEIXIN);
    }

    /** The app's page in the phone's app store; a toast when there is no store. */
    public void openAppDetailOnMarket(String packageName, String appName) {
        if (!start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
            ToastUtil.show("没有找到应用市场，无法打开" + appName);
        }
    }

    public void openAppDetailOnBrowser(String url) {
        // The result of start is ignored, so a URL that nothing handles only leaves a log line.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Lets the user pick the app the text goes to. */
    public void sendText(String text, String title) {
        start(Intent.createChooser(textIntent(text), title));
    }

    /** The chooser without WeChat's share screens. */
    public void sendTextNOWeichat(String text, String title) {
        Intent send = textIntent(text);
        List<ComponentName> excluded = new ArrayList<>();
        // Every activity able to take the text share is listed, and only those of the PKG_WEIXIN
        // package go on the exclusion list; if none match, the array is empty and the chooser is
        // unfiltered.
        for (ResolveInfo info : context().getPackageManager().queryIntentActivities(send, 0)) {
            if (PKG_WEIXIN.equals(info.activityInfo.packageName)) {
                excluded.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
        }
        Intent chooser = Intent.createChooser(send, title);
        chooser.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toArray(new ComponentName[0]));
        start(chooser);
    }

    public void sendTextToWXFriend(String text) {
        sendTextToApp(text, PKG_WEIXIN, "微信");
    }

    public void sendTextToQQFriend(String text) {
        sendTextToApp(text, PKG_QQ, "QQ");
    }

    public void sendTextToQQ(String text) {
        sendTextToApp(text, PKG_QQ, "QQ");
    }

    public void sendTextToSinaWeibo(String text) {
        sendTextToApp(text, PKG_WEIBO, "微博");
    }

    private void sendTextToApp(String text, String packageName, String appName) {
        // Checked first so that a missing app gets the toast instead of only a log line from
        // start.
        if (!isInstalledApp(packageName)) {
            ToastUtil.show("你还没有安装" + appName + "App");
            return;
        }
        Intent intent = textIntent(text);
        // Limits resolution to that package; if it has more than one share activity, the system
        // may still ask which one to use.
        intent.setPackage(packageName);
        start(intent);
    }

    private Intent textIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private boolean start(Intent intent) {
        // Needed because the context is not an activity; without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context().startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "start() " + e);
            return false;
        }
    }
}
