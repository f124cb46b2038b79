/*
 * Offers an app update in a centred dialog and, on confirmation, downloads the package and opens
 * the system installer for it. The view is built in the constructor from AppUpdateInfo. checkShow
 * decides whether to display it by comparing the installed version code with the remote one. The
 * download runs through DownloadManager and outlives the dialog, which closes right after the
 * request. Before the installer opens, the downloaded archive must carry this app's package name
 * and signatures.
 */
package com.zaltadex.util.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.main.chat.util.FileHelper;
import com.zaltadex.bean.AppUpdateInfo;
import com.zaltadex.manager.down.DownLoadObserver;
import com.zaltadex.manager.down.DownloadManager;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.view.emotionkeyboard.ScreenUtils;

import java.io.File;
import java.util.Arrays;

/**
 * 版本更新弹窗
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private AppUpdateInfo appUpdateInfo;


    public UpdateDialog(Activity context, AppUpdateInfo appUpdateInfo) {
        super(context, R.style.UpdateDialog);
        init(context, appUpdateInfo);
    }

    private void init(Activity context, AppUpdateInfo appUpdateInfo) {
        this.activity = context;
        this.appUpdateInfo = appUpdateInfo;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        setContentView(dialogView);
        setWindowSize(context);
        initView(dialogView, appUpdateInfo);
    }

    public boolean checkShow(){
        // Shows only when the activity is still alive, the info exists and the remote version_num
        // is higher than the installed code. The return value tells whether it was shown.
        if (activity!=null && !activity.isFinishing() && appUpdateInfo!=null&&PhoneManager.getInstance().getMyAppVersionCode()<appUpdateInfo.getVersion_num()) {
            show();
            return true;
        }
        return false;
    }

    private void initView(View dialogView, AppUpdateInfo appUpdateInfo) {
        // With no info, the buttons get no listeners and the layout's default text stays.
        if (appUpdateInfo == null) return;
        dialogView.findViewById(R.id.ib_close).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_update).setOnClickListener(this);

        ImageView ivBg = (ImageView) dialogView.findViewById(R.id.iv_bg);
        TextView tvTitle = (TextView)dialogView.findViewById(R.id.tv_title);
        TextView tvSize = (TextView)dialogView.findViewById(R.id.tv_size);
        TextView tvDescription = (TextView)dialogView.findViewById(R.id.tv_description);

        // Title and description are overwritten only when a non-empty value is present.
        if (!TextUtils.isEmpty(appUpdateInfo.getVersion_name())) {
            tvTitle.setText("新版本V" + appUpdateInfo.getVersion_name());
        }
        if (!TextUtils.isEmpty(appUpdateInfo.getUpdate_log())) {
            tvDescription.setText(appUpdateInfo.getUpdate_log());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                dismiss();
                cancel();
                break;
            case R.id.btn_update:
                // getName keeps only the last path segment. The file name is therefore the version
                // name plus a fixed suffix, with any directory part dropped.
                String apkName = new File(appUpdateInfo.version_name + "xunyuan.apk").getName();
                File destFile = new File(FileUtil.getDownMp3sPath(), apkName);
                DownloadManager.getInstance().downloadOrGetOK(appUpdateInfo.apk_url, destFile, new DownLoadObserver() {
                    @Override
                    public void onComplete() {
                        // The check runs after the download finishes. A file that fails it is left
                        // in place and not opened.
                        if (isSignedLikeThisApp(destFile)) {
                            FileHelper.getInstance().openFileOnSystemStyle(destFile.getAbsolutePath(), "application/vnd.android.package-archive");
                        }
                    }
                });
                dismiss();
                cancel();
                break;
        }
    }

    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // A missing or unparsable archive, or one for a different package, is rejected before any
        // signatures are compared.
        if (archive == null || !activity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature lists element by element in order, and an empty
            // list never matches.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void setWindowSize(Context context) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 70% of the screen, e.g. 1080 px gives 756 px; height follows the content.
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.7f);// 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        lp.gravity = Gravity.CENTER;// 居中显示
        window.setAttributes(lp);
    }
}
