/*
 * Update screen. On create, it fetches dictionary type 41, decodes the first entry's content as
 * URL-encoded JSON into an AppUpdateInfo, and shows its version name and update log. Tapping the
 * update button first checks that the app may install packages, sending the user to that setting
 * if not. Once allowed, and only if the info has loaded, it downloads the APK through
 * DiscoFileDownManager while driving the progress bar, then launches the system installer on the
 * saved file. mAppUpdateInfo is the state shared between the fetch callback and the click handler.
 */
package com.zaltadex.activity.main.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.arthenica.mobileffmpeg.Config;
import com.google.gson.Gson;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.AppUpdateInfo;
import com.zaltadex.bean.DictionaryInfo;
import com.zaltadex.manager.DiscoFileDownManager;
import com.zaltadex.manager.net.DictinonaryController;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class AppUpdateActivity extends BaseProxyActivity implements View.OnClickListener {
    /**
     * Null until the dictionary fetch succeeds; while it is null, the update button starts no
     * download.
     */
    private AppUpdateInfo mAppUpdateInfo;
    /**
     * Shows the download percentage: it is set to 1 at start, follows the progress callbacks, and
     * is set to 100 on completion.
     */
    private ProgressBar mIndicatorSeekBar;
    private TextView mTextViewVersionName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_update);
        //设置导航标题
        TextView textViewTitle = findViewById(R.id.tv_title);
        textViewTitle.setText("更新朗读大师");
        findViewById(R.id.tv_button_app_update).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mIndicatorSeekBar = findViewById(R.id.seekBar_read);
        mTextViewVersionName = findViewById(R.id.textView_update_info);
        refreshAppUpdate();
        DiscoFileDownManager discoFileDownManager = DiscoFileDownManager.getInstance();
    }

    private void refreshAppUpdate() {
        // Only the first returned entry is used; a null or empty list leaves the screen as laid
        // out.
        DictinonaryController.getInstance().excuteGetDictionaryInfo(41, new DictinonaryController.DictinonaryGetListener() {
            @Override
            public void onGetDictinonaryOK(List<DictionaryInfo> dictionaryInfos, int dictionaryStatus, int... dictionaryTypes) {
                if (dictionaryInfos != null && dictionaryInfos.size() > 0) {
                    String appUpdateDictObjectListStr = dictionaryInfos.get(0).getDictionaryContent().toString();
                    String appUpdateJson = appUpdateDictObjectListStr;
                    try {
                        // The content arrives URL-encoded, so it is decoded as UTF-8 before
                        // parsing; for example, %22 becomes a double quote.
                        appUpdateJson = URLDecoder.decode(appUpdateJson, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return;
                    }
                    // An empty decoded string is skipped, so Gson never parses it and
                    // mAppUpdateInfo stays as it was.
                    if (!TextUtils.isEmpty(appUpdateJson)) {
                        Gson gson = new Gson();
                        mAppUpdateInfo = gson.fromJson(appUpdateJson, AppUpdateInfo.class);
                        mTextViewVersionName.setText("已有新版本：朗读大师V" + mAppUpdateInfo.getVersion_name()  + "版");
                        TextView textViewDescription = findViewById(R.id.tv_description);
                        // The update log replaces the layout's description only when it is not
                        // empty.
                        if (!TextUtils.isEmpty(mAppUpdateInfo.getUpdate_log())) {
                            textViewDescription.setText(mAppUpdateInfo.getUpdate_log());
                        }
                    }
                }
            }

            @Override
            public void onGetDictinonaryError(String error) {

            }
        }, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_button_app_update:
                LogUtils.e(TAG, "tv_button_app_update() = 1");
                    // Below API 26 there is no per-app install permission, so it counts as
                    // granted; from API 26, canRequestPackageInstalls decides.
                    boolean installFromOtherSourcePermission_granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                            || getActivity().getPackageManager().canRequestPackageInstalls();
                    if (!installFromOtherSourcePermission_granted) {
                        // Opens the install-permission setting for this package with request code
                        // 1. Nothing in this class handles that result, so the user must tap the
                        // button again to start the download.
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, 1);
                    } else {
                        // 下载文件并安装
                        if (mAppUpdateInfo != null) {
                            // Progress 1 marks the download as started before the first progress
                            // callback arrives.
                            mIndicatorSeekBar.setProgress(1);
                            // The file name joins version number, version name and "2.apk"; for
                            // example, number 12 and name "3.1" give "123.12.apk".
                            String fileSaveName = mAppUpdateInfo.getVersion_num() + mAppUpdateInfo.getVersion_name() + "2.apk";
                            File apkFile = FileUtil.getApkFile(fileSaveName);
                            DiscoFileDownManager.getInstance().startDown(mAppUpdateInfo.getApk_url(), new DiscoFileDownManager.DiscoFileDownManagerListener() {
                                @Override
                                public void onFileDownOK(String url, String localFilePath) {
                                    // Progress bar changes are posted through the text view so
                                    // they run on the main thread; installApk itself is called
                                    // directly from the callback.
                                    mTextViewVersionName.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mIndicatorSeekBar.setProgress(100);
                                        }
                                    });
                                    installApk(localFilePath);
                                    LogUtils.e(TAG, "tv_button_app_update() = 2");
                                }

                                @Override
                                public void onFileDownError(String error) {

                                }

                                @Override
                                public void onFileDownProgress(int soFarBytes, int totalBytes) {
                                    mTextViewVersionName.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The multiply is done in long: 30,000,000 bytes × 100
                                            // is 3,000,000,000, past int's maximum, so int math
                                            // would wrap. For example, 15,000,000 of 30,000,000
                                            // bytes gives 50.
                                            Long percent = ((long) soFarBytes) * 100 / totalBytes;
                                            mIndicatorSeekBar.setProgress(percent.intValue());
                                            LogUtils.e(TAG, "onFileDownProgress() soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes + " percent=" + percent);
                                        }
                                    });
                                }
                            });
                        }
                    }
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the system installer for the downloaded file; if the file does not exist, nothing
     * happens.
     */
    private void installApk(String localFilePath) {
        File file = new File(localFilePath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24, a FileProvider content URI under the com.zaltadex.fileprovider
            // authority is used with read permission granted. That authority must match a provider
            // the app declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(AppUpdateActivity.this.getActivity(), "com.zaltadex.fileprovider", new File(localFilePath));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        }
    }
}
