/*
 * Offers, through confirm dialogs, to open an app that is installed or else to download and
 * install it. checkOpenOrDownApk tests the package. If it is present, confirming opens it;
 * otherwise downDiantaiApk asks again and, when the network is up, calls downApkInstall. That
 * method enqueues a dictionary query and reads the first entry of a successful reply as
 * URL-encoded JSON describing an AppUpdateInfo. It downloads that record's apk_url into the
 * download directory and hands the finished file to FileHelper as a package archive. Errors end
 * the flow with a log line or a toast, and nothing is retried.
 */
package com.zaltadex.util.otherapps;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.zaltadex.activity.main.chat.util.FileHelper;
import com.zaltadex.bean.AppBean;
import com.zaltadex.bean.AppUpdateInfo;
import com.zaltadex.bean.DictionaryInfo;
import com.zaltadex.bean.DictionaryInfoList;
import com.zaltadex.manager.down.DownLoadObserver;
import com.zaltadex.manager.down.DownloadManager;
import com.zaltadex.net.OKHttpManager;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.share.CMSendActionHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiantaiFMUtil {
    public static String TAG="DiantaiFMUtil";
    /**
     * 检查app在手机上是否安装，如果没有安装，则提示是否安装,如果安装则提示是否打开
     * 如果点击下载，则下载apk并安装，不需要打开，让用户手动打开
     */
    public static void checkOpenOrDownApk(Activity activity) {
        // The same package name drives both the installed check and the open action.
        String pakegename = "com.disco.browser";
        String notifystr = "是否跳转到全国电台app";
        if (CMSendActionHelper.getInstance().isInstalledApp(pakegename)) {
            EaseDialogUtil.showConfirmDialog(activity, notifystr, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CMSendActionHelper.getInstance().openAppOnPhone(pakegename);
                }
            });
        } else {
            downDiantaiApk(activity);
        }
    }

    private static void downDiantaiApk(final Activity activity) {
        String notifystr = "是否下载无广告版的全国电台app";
        EaseDialogUtil.showConfirmDialog(activity, notifystr, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network is checked at click time, not when the dialog appears, so a
                // connection lost in between gives the network-error toast and no request.
                if (PhoneManager.getInstance().checkNetworkEnable()){
                    // This toast shows before the request is sent; a later transport failure adds
                    // a second toast, while server-side rejections only log.
                    ToastUtil.show("后台下载中，请稍后");
                    downApkInstall();
                }else {
                    ToastUtil.showNetError();
                }
            }
        });
    }

    /**
     * type 52全国电台app
     */
    private static void downApkInstall() {
        OKHttpManager mOKHttpManager = OKHttpManager.getInstance();
        JSONObject mJsonParam = mOKHttpManager.buildRequstParamJson();
        try {
            // With a literal key and an int value these puts do not throw; the catch exists
            // because the signature declares JSONException.
            mJsonParam.put("dictionaryType", 52);
            mJsonParam.put("dictionaryStatus", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Callback<AppBean<DictionaryInfoList>> callback = new Callback<AppBean<DictionaryInfoList>>() {
            @Override
            public void onResponse(Call<AppBean<DictionaryInfoList>> call, Response<AppBean<DictionaryInfoList>> response) {
                // Non-2xx HTTP replies are logged and dropped without telling the user.
                if (!response.isSuccessful()) {
                    LogUtils.e(TAG, "onResponse error code=" + response.code() + response.errorBody());
                    return;
                }
                AppBean<DictionaryInfoList> body = response.body();
                if (body == null) {
                    LogUtils.e(TAG, "服务返回为空");
                    return;
                }

                // Only a reply whose retCode equals this literal goes on; any other code ends here
                // with no log or toast.
                if ("0000".equals(body.retCode)) {
                    LogUtils.e(TAG, "retMsg=" + body.retMsg);
                    if (body.data != null) {
                        List<DictionaryInfo> dictionaryInfos = body.data.dictionaryList;
                        if (dictionaryInfos != null && dictionaryInfos.size() > 0) {
                            // Only the first dictionary entry is used; further entries are
                            // ignored.
                            DictionaryInfo dictionaryInfo = dictionaryInfos.get(0);
                            // A null dictionary content would throw here, since toString is called
                            // on it.
                            String apkInfoStr = dictionaryInfo.getDictionaryContent().toString();
                            try {
                                // Percent-escapes are undone, e.g. %7B%22a%22%3A1%7D becomes
                                // {"a":1}; UTF-8 is always supported, so the catch below is only
                                // for the checked signature.
                                final String decode = URLDecoder.decode(apkInfoStr, "UTF-8");
                                if (!TextUtils.isEmpty(decode)) {
                                    Gson gson = new Gson();
                                    final AppUpdateInfo appUpdateInfo = gson.fromJson(decode, AppUpdateInfo.class);
                                    // The name is the version name followed by a fixed suffix,
                                    // e.g. "2.1" gives "2.1diantai.apk", so each version gets its
                                    // own file; a null version_name yields "nulldiantai.apk".
                                    final File destFile = new File(FileUtil.getDownMp3sPath(), appUpdateInfo.version_name + "diantai.apk");
                                    DownLoadObserver downLoadObserver = new DownLoadObserver() {
                                        @Override
                                        public void onComplete() {
                                            // Runs only once the observer reports completion,
                                            // passing the APK MIME type so FileHelper opens the
                                            // file as a package archive.
                                            FileHelper.getInstance().openFileOnSystemStyle(destFile.getAbsolutePath(), "application/vnd.android.package-archive");
                                        }
                                    };
                                    DownloadManager.getInstance().downloadOrGetOK(appUpdateInfo.apk_url, destFile, downLoadObserver);
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }


            @Override
            public void onFailure(Call<AppBean<DictionaryInfoList>> call, Throwable t) {
                // Transport failures show a toast containing the exception text.
                ToastUtil.show("网络出错" + t.toString());
            }
        };

        //执行任务
        Call<AppBean<DictionaryInfoList>> call = mOKHttpManager.getAppBusinessYuyinliaotian().getDictionaryListByTypeStatus(mOKHttpManager.buildRequestFormBody(mJsonParam.toString()));
        // When no call is built, nothing is sent and the earlier toast is the only feedback.
        if (call != null) {
            call.enqueue(callback);
        }
    }
}
