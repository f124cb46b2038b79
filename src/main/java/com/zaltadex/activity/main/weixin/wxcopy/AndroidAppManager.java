/*
 * Keeps the set of added apps and the default app to open, both as strings in PersistTool. The
 * added set is one string of package names, each preceded by "_", starting from five built-in
 * names, so membership tests wrap the name in underscores and append "_" to the stored string.
 * addAppPackageName and deleteAppPackageName rewrite that string, while the check methods and
 * executeGetAddedAppsInfos read it. openDefaultApp and getDefaultAppName use the default only
 * while it is both in the set and installed.
 */
package com.zaltadex.activity.main.weixin.wxcopy;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.share.CMSendActionHelper;

public class AndroidAppManager {

    private static final String TAG = "AndroidAppManager";

    /**
     * Created on the first getInstance call; the instance keeps no state of its own, since every
     * value is read from PersistTool on each call.
     */
    private static AndroidAppManager mInstance;
    private static final String WX_PACKAGENAME = "com.tencent.mm";
    private static final String DX_PACKAGENAME = "com.android.mms";
    private static final String DY_PACKAGENAME = "com.ss.android.ugc.aweme";
    private static final String KS_PACKAGENAME = "com.smile.gifmaker";
    private static final String PDD_PACKAGENAME = "com.xunmeng.pinduoduo";

    private static final String APPS_PACKAGENAME = "APPS_PACKAGENAME";
    private static final String OPEN_DEFAULT_APP = "OPEN_DEFAULT_APP";

    public static AndroidAppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AndroidAppManager();
        }
        return mInstance;
    }

    public String getAppsPackagenames() {
        // Until something is saved under this key, the built-in names count as added; once
        // addAppPackageName saves, the stored string begins with them because it was built on this
        // default.
        String packagenames = PersistTool.getString(APPS_PACKAGENAME, getWXDXPackagenames());
        return packagenames;
    }

    public boolean isDefaultOpenAppPkg(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        return pkg.equals(getDefaultOpenAppPkg());
    }

    public String getDefaultOpenAppPkg() {
        // With nothing saved, the default is the first built-in package.
        String pkg = PersistTool.getString(OPEN_DEFAULT_APP, WX_PACKAGENAME);
        return pkg;
    }

    public void setDefaultOpenAppPkg(String pkg) {
        PersistTool.saveString(OPEN_DEFAULT_APP, pkg);
    }

    public void openDefaultApp(){
        String pkg = getDefaultOpenAppPkg();
        // Falls back to checkOpenWeixinApp when the saved default is no longer in the set or is
        // not installed on the device.
        if(pkg != null && checkAddedAppPackageName(pkg) && CMSendActionHelper.getInstance().isInstalledApp(pkg)){
            CMSendActionHelper.getInstance().openAppOnPhone(pkg);
        }else{
            CMSendActionHelper.getInstance().checkOpenWeixinApp();
        }
    }

    public String getDefaultAppName(){
        String pkg = getDefaultOpenAppPkg();
        String appName = null;
        // Returns null unless all three conditions that openDefaultApp checks hold.
        if(pkg != null && checkAddedAppPackageName(pkg) && CMSendActionHelper.getInstance().isInstalledApp(pkg)){
            appName = getAppNameByPackageName(pkg);
        }
        return appName;
    }

    public static String getAppNameByPackageName(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        PackageManager pm = SpeechApplication.getInstance().getPackageManager();
        try {
            ApplicationInfo mAppInfo = pm.getApplicationInfo(pkgName, 0);
            String appName = pm.getApplicationLabel(mAppInfo).toString();//获取应用名称
            return appName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addAppPackageName(String packageName) {
        // Appends without looking for an earlier copy, so adding "x" twice stores "..._x_x".
        String pkgString = getAppsPackagenames() + ("_" + packageName);
        PersistTool.saveString(APPS_PACKAGENAME, pkgString);
    }

    public void deleteAppPackageName(String packageName) {
        LogUtils.e(TAG, "deleteAppPackageName()=" + packageName);
        String wxdxPkg = getWXDXPackagenames();
        // Built-in names are never deleted, so they always stay in the set.
        if ((wxdxPkg + "_").contains("_" + packageName + "_")) {
            return;
        }
        // Every occurrence is dropped, so duplicates from addAppPackageName go too.
        // Names are matched whole; a name may itself hold "_", so the string is not split.
        String pgkString = getAppsPackagenames() + "_";
        // A single replace pass misses adjacent copies because they share an underscore: "_a_x_x_"
        // becomes "_a_x_" after one pass and "_a_" after the second.
        while (pgkString.contains("_" + packageName + "_")) {
            pgkString = pgkString.replace("_" + packageName + "_", "_");
        }
        // Drops the "_" appended above; in the example the saved string is "_a".
        pgkString = pgkString.substring(0, pgkString.length() - 1);
        PersistTool.saveString(APPS_PACKAGENAME, pgkString);
    }

    public boolean checkAddedAppPackageName(String packageName) {
        String appPkgs = getAppsPackagenames();
        if (TextUtils.isEmpty(appPkgs)) {
            return false;
        }
        // Each stored name is matched whole, so a name that is only a prefix of a stored
        // name does not count as added.
        if ((appPkgs + "_").contains("_" + packageName + "_")) {
            return true;
        }
        return false;
    }

    public boolean checkWXAppPackageName(String packageName) {
        String wxdxPkg = getWXDXPackagenames();
        if (TextUtils.isEmpty(wxdxPkg)) {
            return false;
        }
        // Tests only the five built-in names, not the user-added ones.
        if ((wxdxPkg + "_").contains("_" + packageName + "_")) {
            return true;
        }
        return false;
    }

    private String getWXDXPackagenames() {
        return ("_" + WX_PACKAGENAME) + ("_" + DX_PACKAGENAME) + ("_" + DY_PACKAGENAME) + ("_" + KS_PACKAGENAME) + ("_" + PDD_PACKAGENAME);
    }

    /*
    * 获取已添加的app的列表
    * */
    public void executeGetAddedAppsInfos(GetAddedAppsInfoListener listener) {
        // Callbacks run on a new background thread, one per stored name that resolves to an
        // installed app, in stored order.
        String appPkgs = getAppsPackagenames();
        LogUtils.e(TAG, "appPkgs=" + appPkgs);
        if (!TextUtils.isEmpty(appPkgs) && appPkgs.contains("_")) {
            // The leading "_" makes the first array element empty, and the loop skips it.
            String[] appsPackageName = appPkgs.split("_");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String apn : appsPackageName) {
                        LogUtils.e(TAG, "apn=" + apn);
                        if (TextUtils.isEmpty(apn)) {
                            continue;
                        }
                        PackageManager pm = SpeechApplication.getInstance().getPackageManager();
                        try {
                            ApplicationInfo appliInfo = pm.getApplicationInfo(apn, 0);
                            String appName = pm.getApplicationLabel(appliInfo).toString();//获取应用名称
                            Drawable icon = pm.getApplicationIcon(appliInfo);
                            LogUtils.e(TAG, "appName=" + appName);
                            AndroidAppInfo info = new AndroidAppInfo();
                            info.setAppIcon(icon);
                            info.setAppPackageName(apn);
                            info.setAppName(appName);
                            if (listener != null) {
                                listener.onGetAppSuccess(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                }
            }).start();
        }
    }

    public interface GetAddedAppsInfoListener {

        void onGetAppSuccess(AndroidAppInfo info);

        void onGetAppError(String errorOrder);
    }
}
