/*
 * Plays a resolved video URL in a looping AliPlayer and lets the user save it, copy it, or save it
 * and open MediaToTextListActivity on the file. The URL arrives as the ProxyActivityManager intent
 * string set by startActivity. onCreate builds and configures the player, ties it to the
 * SurfaceView holder while the surface exists, requests storage permission, and prepares the
 * source with auto-play. isPlaying, set on prepare and flipped by taps, decides between pause and
 * resume. Downloads go to FileUtil.getCameraImagePath under a running serial number, followed by a
 * media-scan broadcast.
 */
package com.zaltadex.activity.main.my.video;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.mediatotext.MediaToTextListActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.play.dialog.ShareDialog;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.down.DownLoadObserver;
import com.zaltadex.manager.down.DownloadManager;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoUrlPreviewActivity extends BaseProxyActivity implements View.OnClickListener, ShareDialog.ShareDialogListener {

    /**
     * Video address from the launching intent, used for playback, download and copy.
     */
    private String mUrl;
    private SurfaceView videoPlayer;
    private View iv_pause;
    public ProgressBar mProgressBar;
    private AliPlayer aliyunVodPlayer;
    private Dialog mProgressDialog;

    /**
     * Sets url as the data source and prepares it; with auto-play on, playback begins once
     * prepared, and onPrepared then sets isPlaying.
     */
    private  void startVideo(String url) {
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        aliyunVodPlayer.setDataSource(urlSource);
        aliyunVodPlayer.prepare();
    }

    /**
     * Launches this screen through ProxyActivityManager, passing url as the intent string that
     * onCreate reads back.
     */
    public static void startActivity(Activity context, String url) {
        ProxyActivityManager.getInstance().startActivity(context, VideoUrlPreviewActivity.class, url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_button_save:
                // The boolean picks the follow-up once the download completes: false only confirms
                // the save, true opens MediaToTextListActivity on the file.
                normalConfirmDownMp4File(mUrl, false);
                break;
            case R.id.tv_button_get_text:
                normalConfirmDownMp4File(mUrl, true);
                break;
            case R.id.tv_button_copy:
                DiscoClipboardManager.getInstance().copyText(mUrl);
                break;
            case R.id.iv_pause:
            case R.id.video_player:
                if (aliyunVodPlayer != null) {
                    // Toggles on each tap of the surface or the pause icon; the icon is visible
                    // only while paused.
                    if (isPlaying) {
                        isPlaying = false;
                        aliyunVodPlayer.pause();
                        iv_pause.setVisibility(View.VISIBLE);
                    } else {
                        isPlaying = true;
                        aliyunVodPlayer.start();
                        iv_pause.setVisibility(View.GONE);
                    }
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_url_preview);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_button_save).setOnClickListener(this);
        findViewById(R.id.tv_button_copy).setOnClickListener(this);
        findViewById(R.id.tv_button_get_text).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("解析结果");

        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getActivity());
        // Looping restarts playback at the end, and auto-play starts it by itself once preparation
        // finishes.
        aliyunVodPlayer.setLoop(true);
        aliyunVodPlayer.setAutoPlay(true);

        mProgressBar = findViewById(R.id.seekBar_read);
        videoPlayer = findViewById(R.id.video_player);
        iv_pause = findViewById(R.id.iv_pause);
        videoPlayer.setOnClickListener(this);
        iv_pause.setOnClickListener(this);

        // The player renders only while a surface exists: it is attached on creation, told of size
        // changes, and detached when the surface is destroyed.
        videoPlayer.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                aliyunVodPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                aliyunVodPlayer.setDisplay(null);
            }
        });


        aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Auto-play has started playback, so the next tap pauses.
                isPlaying = true;
            }
        });

        aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {

            }
        });

        aliyunVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {

            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {

            }

            @Override
            public void onLoadingEnd() {

            }
        });

        aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {

            }
        });

        aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                int code = errorInfo.getCode();
                String msg = errorInfo.getMsg();
            }
        });

        // The URL is read before startVideo uses it; permission is requested before playback is
        // prepared.
        mUrl = ProxyActivityManager.getInstance().getIntentString(getActivity());
        requestPermission();
        startVideo(mUrl);
    }


    private void requestPermission() {
        List<PermissionExplainInfo> permissions = new ArrayList();
        // Write access is needed because downloads are written to a file under
        // FileUtil.getCameraImagePath; a denial shows a toast and finishes the screen.
        permissions.add(new PermissionExplainInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "使用存储权限说明", "用于暂时存储要视频文件"));
        PermissionManager.getInstance().requestPermissions(getActivity(), permissions, new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean granted, boolean onlyOnceAndForever) {
                if (!granted) {
                    ToastUtil.show("拒绝权限，将无法保存");
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (aliyunVodPlayer != null) {
            // Stops playback and frees the player when the screen goes away.
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
        }
    }

    /**
     * True while the player runs; stays false until onPrepared and then flips with each tap on the
     * video or the pause icon.
     */
    private boolean isPlaying = false;

    @Override
    public void onClickItemOK(int type) {
        // Only the item with id textView_layout21 is handled: with network, a non-VIP user is told
        // downloading needs membership and sent to OpenVipActivity; without network a toast asks
        // to check it.
        if (type == R.id.textView_layout21) {
            //检查网络
            if(PhoneManager.getInstance().checkNetworkEnable()){
                if(!AppAcountCache.isVip()){
                    ToastUtil.show("开通会员才可以下载作品");
                    OpenVipActivity.startActivity(getActivity());
                }
            }else{
                ToastUtil.show("请检查网络");
            }
        }

    }

    @Override
    public void onClickItemError(int type, int error) {

    }

    private void normalConfirmDownMp4File(String fileUrl, boolean needGetTet) {
        LogUtils.d(TAG,"normalConfirmDownMp4File() fileUrl=" + fileUrl);
        // The serial number is one more than the number of entries in the target folder, counted
        // before the network check; with 4 entries the new name begins with 5_.
        int currentImageCount = FileUtil.getCameraImagePath().listFiles().length;
        final int endSerialNO = currentImageCount + 1;
        //检查网络
        if(PhoneManager.getInstance().checkNetworkEnable()){
            // The name joins the serial number, a fixed label, FileUtil.getFileIdName and the .mp4
            // extension.
            String fileName = endSerialNO + "_朗读大师_" + FileUtil.getFileIdName() + ".mp4";
            final File destFile = new File(FileUtil.getCameraImagePath(), fileName);
            // The progress dialog stays up until onComplete dismisses it.
            mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "下载中", true);
            // downloadOrGetOK writes to destFile and reports through the observer, of which only
            // onComplete is overridden here.
            DownloadManager.getInstance().downloadOrGetOK(fileUrl, destFile,
                    new DownLoadObserver() {
                        @Override
                        public void onComplete() {
                            // The media-scan broadcast makes the new file visible to gallery apps.
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(destFile)));
                            EaseDialogUtil.destoryDialog(mProgressDialog);
                            // needGetTet true hands the file's absolute path to
                            // MediaToTextListActivity and closes this screen; false only shows the
                            // saved toast.
                            if (needGetTet) {
                                MediaToTextListActivity.startActivity(getActivity(), destFile.getAbsolutePath());
                                finish();
                            } else {
                                ToastUtil.showLongTime("已保存至手机本地相册");
                            }
                        }
                    });
        }else{
            ToastUtil.showNetError();
        }
    }
}
