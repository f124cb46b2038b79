/*
 * Returns one image or video address to the activity that started it, by one of two routes chosen
 * in onCreate from PARAM_WEB_URL. With a web address it shows the page in a WebView and returns
 * the address of a long-pressed image. Without one it opens the picture selector, uploads the
 * first chosen file through UpdateFileManger, and returns the uploaded address with the local
 * path. Both routes end in finishWith; cancelling or failing finishes with no result set.
 */
package com.zaltadex.activity.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.zaltadex.R;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.manager.PictureSelectorManager;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.ToastUtil;

import java.util.List;

/**
 * Gets one image or video for the screen that started it: picked from the phone and uploaded
 * (the result carries PARAM_FILE_URL, the uploaded address, and PARAM_FILE_PATH, the local file),
 * or, when started with a web address, long-pressed on that page (PARAM_FILE_URL is the image's
 * address).
 */
public class UpdateGetImageVideoActivity extends BaseActivity {
    private static final String PARAM_IS_IMAGE = "PARAM_IS_IMAGE";
    private static final String PARAM_WEB_URL = "PARAM_WEB_URL";

    /**
     * Every public starter comes here; only the overload taking webUrl can pass an address, and
     * the others open the picker.
     */
    private static void start(Activity activity, int requestCode, boolean isImage, String webUrl) {
        Intent intent = new Intent(activity, UpdateGetImageVideoActivity.class);
        intent.putExtra(PARAM_IS_IMAGE, isImage);
        intent.putExtra(PARAM_WEB_URL, webUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForOneImage(Activity activity, int requestCode) {
        start(activity, requestCode, true, null);
    }

    public static void startActivityForSquareImage(Activity activity, int requestCode) {
        start(activity, requestCode, true, null);
    }

    public static void startActivityForRectangleImage(Activity activity, int requestCode) {
        start(activity, requestCode, true, null);
    }

    public static void startActivityForRectangleImage2(Activity activity, int requestCode) {
        start(activity, requestCode, true, null);
    }

    public static void startActivityForRectangleImage2(Activity activity, int requestCode, String webUrl) {
        start(activity, requestCode, true, webUrl);
    }

    /**
     * isImage false makes the picker route ask for a video and upload it with file type 10.
     */
    public static void startActivityForOneVideo(Activity activity, int requestCode) {
        start(activity, requestCode, false, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true, so an intent without the extra is treated as an image request.
        final boolean isImage = getIntent().getBooleanExtra(PARAM_IS_IMAGE, true);
        String webUrl = getIntent().getStringExtra(PARAM_WEB_URL);
        // Any non-empty address takes the web route and returns before the picker code;
        // setContentView is only called on this route.
        if (!TextUtils.isEmpty(webUrl)) {
            setContentView(R.layout.activity_update_get_image_video);
            ((TextView) findViewById(R.id.tv_title)).setText("长按选择图片");
            findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            WebView webView = findViewById(R.id.webview);
            // JavaScript is on so pages that build their images by script still show them; the
            // plain WebViewClient keeps link loads inside this WebView.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    WebView.HitTestResult hit = ((WebView) v).getHitTestResult();
                    // Both a bare image and an image inside a link count; getExtra then holds the
                    // image's address, which is returned with a null file path.
                    if (hit.getType() == WebView.HitTestResult.IMAGE_TYPE || hit.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        finishWith(hit.getExtra(), null);
                        return true;
                    }
                    // Returning false lets the WebView handle other long presses itself.
                    return false;
                }
            });
            webView.loadUrl(webUrl);
            return;
        }
        PictureSelectorManager.getInstance().goGetImageVideo(this, isImage, true, false, null, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // A null or empty result is treated like a cancel.
                if (result == null || result.isEmpty()) {
                    finish();
                    return;
                }
                LocalMedia media = result.get(0);
                // Only the first media is used; its real path is preferred, falling back to
                // getPath when the real path is empty.
                upload(isImage ? 2 : 10, TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    private void upload(int fileType, final String path) {
        mProgressDialog = EaseDialogUtil.showProgressDialog(this, "上传中…", false);
        UpdateFileManger.getInstance().excuteUpdateFile(fileType, path, 0, new UpdateFileManger.UpdateFileListener() {
            @Override
            public void onUpdateFileSuccess(String fromPath, String fileUrl) {
                EaseDialogUtil.destoryDialog(mProgressDialog);
                finishWith(fileUrl, path);
            }

            @Override
            public void onUpdateFileError(String errorCode, String errorMsg) {
                // On failure the message is shown and the activity finishes without setResult, so
                // the caller sees RESULT_CANCELED.
                EaseDialogUtil.destoryDialog(mProgressDialog);
                ToastUtil.show(errorMsg);
                finish();
            }

            @Override
            public void onUpdateFileStart() {
            }

            @Override
            public void onUpdateFileProgress(long fullLength, long progressLength, int progressPercent, int itemPosition) {
            }
        });
    }

    /**
     * Both extras are always put; the web route passes a null file path.
     */
    private void finishWith(String fileUrl, String filePath) {
        Intent data = new Intent();
        data.putExtra("PARAM_FILE_URL", fileUrl);
        data.putExtra("PARAM_FILE_PATH", filePath);
        setResult(RESULT_OK, data);
        finish();
    }
}
