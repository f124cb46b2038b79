/*
 * The caller passes the image URL, the owner's user id and whether the image is the head or the
 * banner. The change button shows only when someone is logged in and that id is theirs. A change
 * runs picker, then UpdateFileManger upload, then UpdateMyUserInfoController, and ends in
 * onGetUserSuccess or onGetUserError; the progress dialog opened before the upload is closed in
 * those callbacks. Saving loads the bitmap with Glide on a background thread and inserts it into
 * MediaStore, reporting back on the UI thread.
 */
package com.zaltadex.activity.main.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.zaltadex.R;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.bean.event.MyHomeDataEvent;
import com.zaltadex.manager.PictureSelectorManager;
import com.zaltadex.manager.net.UpdateMyUserInfoController;
import com.zaltadex.manager.net.UserNetController;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's head image (or the banner behind it) full screen: saved into the gallery, and on the
 * user's own page replaced by a picked picture (uploaded, then set on the profile).
 */
public class HeadImageActivity extends BaseActivity implements UserNetController.UserNetControllerListener {
    /**
     * Intent extra keys, written by startActivity and read in onCreate.
     */
    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_USER_ID = "PARAM_USER_ID";
    private static final String PARAM_IS_HEAD = "PARAM_IS_HEAD";

    @BindView(R.id.tv_all_bg)
    public ImageView tv_all_bg;
    @BindView(R.id.tv_update)
    public TextView tv_update;
    @BindView(R.id.tv_save)
    public TextView tv_save;
    private String mUrl;
    private boolean mIsHead;

    /**
     * isHead: the head image, else the banner background.
     */
    public static void startActivity(Activity activity, String url, int userId, boolean isHead) {
        Intent intent = new Intent(activity, HeadImageActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_USER_ID, userId);
        intent.putExtra(PARAM_IS_HEAD, isHead);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_image);
        ButterKnife.bind(this);
        mUrl = getIntent().getStringExtra(PARAM_URL);
        // Without the extra, the screen treats the image as the head.
        mIsHead = getIntent().getBooleanExtra(PARAM_IS_HEAD, true);
        // Not logged in hides the button even when the ids match. A missing user id reads as 0,
        // which matches only a login id of 0.
        boolean isMine = AppAcountCache.getLoginIsLogined() && getIntent().getIntExtra(PARAM_USER_ID, 0) == AppAcountCache.getLoginUserId();
        tv_update.setVisibility(isMine ? View.VISIBLE : View.GONE);
        tv_update.setText(mIsHead ? "更换头像" : "更换背景");
        // Tapping the image closes the screen.
        tv_all_bg.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        showImage();
    }

    private void showImage() {
        // Each kind of image has its own placeholder while loading or when the URL is empty.
        Glide.with(this).load(mUrl).placeholder(mIsHead ? R.drawable.shape_avatar_default : R.mipmap.my_banner_bg).into(tv_all_bg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_bg:
                finish();
                break;
            case R.id.tv_update:
                PictureSelectorManager.getInstance().goGetImageVideo(this, true, true, false, new ArrayList<LocalMedia>(), new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Only the first picked file is uploaded; a null or empty result does
                        // nothing.
                        if (result != null && result.size() > 0) {
                            upload(result.get(0).getRealPath());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.tv_save:
                saveToGallery();
                break;
        }
    }

    private void upload(String path) {
        // Stays open until one of the result callbacks destroys it.
        mProgressDialog = EaseDialogUtil.showProgressDialog(this, "上传中…", true);
        UpdateFileManger.getInstance().excuteUpdateFile(2, path, 0, new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileStart() {
            }

            @Override
            public void onUpdateFileProgress(long fullLength, long progressLength, int progressPercent, int itemPosition) {
            }

            @Override
            public void onUpdateFileSuccess(String fromPath, String newFilePath) {
                // The listener is set just before the request, so the result comes to this
                // activity.
                UpdateMyUserInfoController.getInstance().setUserNetListener(HeadImageActivity.this);
                // The server path of the uploaded file; mIsHead picks whether it becomes the head
                // or the banner.
                UpdateMyUserInfoController.getInstance().updateUserHeadImage(newFilePath, mIsHead);
            }

            @Override
            public void onUpdateFileError(String errorCode, String errorMsg) {
                // Upload failure goes through the same handler, closing the dialog and showing the
                // message.
                onGetUserError(errorMsg);
            }
        });
    }

    @Override
    public void onGetUserSuccess(UserInfo userInfo, int reqCode) {
        EaseDialogUtil.destoryDialog(mProgressDialog);
        // The dialog is closed first, so it goes away even when the screen is finishing and the
        // rest is skipped.
        if (isFinishing()) {
            return;
        }
        // Taken from the returned profile, so a later save uses the new image.
        mUrl = mIsHead ? userInfo.getUserHeadImage() : userInfo.getUserHeadImageBg();
        showImage();
        ToastUtil.show("更新成功");
        MyHomeDataEvent event = new MyHomeDataEvent();
        event.setMainAcountDataChange(true);
        // Tells listeners that the account's data changed, so they can reload it.
        EventBus.getDefault().post(event);
    }

    @Override
    public void onGetUserError(String errorMsg) {
        EaseDialogUtil.destoryDialog(mProgressDialog);
        ToastUtil.show(errorMsg);
    }

    private void saveToGallery() {
        // An empty URL has no image to save.
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtil.show("没有可保存的图片");
            return;
        }
        // Glide's submit().get() blocks until the bitmap is loaded, so the work runs off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uri = null;
                try {
                    Bitmap bitmap = Glide.with(HeadImageActivity.this).asBitmap().load(mUrl).submit().get();
                    // insertImage returns null when the insert fails; the title gets the current
                    // time to tell saves apart.
                    uri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "head_" + System.currentTimeMillis(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception leaves uri null, so it counts as a failed save.
                final boolean saved = uri != null;
                // The toast must be shown from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(saved ? "已保存到相册" : "保存失败");
                    }
                });
            }
        }).start();
    }
}
