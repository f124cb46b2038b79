/*
 * Plays one looping video full-screen with like, follow, comment, share and download controls. The
 * video address comes either from a plain URL extra or from a ProductUserInfo extra, and the
 * product's file URL wins when present. Without a product the comment entry is hidden and most
 * social callbacks return early. onCreate binds views, wires the like and controller listeners,
 * then calls startVideo, which configures the player and creates the orientation helper that back
 * handling and onDestroy rely on. Downloads start from the share dialog callback, pass a network
 * and VIP check and a confirm dialog, then go to the download manager.
 */
package com.zaltadex.activity.main.chat.timeline.playvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.tiktok.util.OnVideoControllerListener;
import com.bytedance.tiktok.view.ControllerView;
import com.bytedance.tiktok.view.LikeView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.play.dialog.CommentListDialog;
import com.zaltadex.activity.play.dialog.ShareDialog;
import com.zaltadex.activity.userhome.UserHomeActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.StatusBarUtil;
import com.zaltadex.manager.down.DownLoadObserver;
import com.zaltadex.manager.down.DownloadManager;
import com.zaltadex.manager.net.FansNetController;
import com.zaltadex.manager.net.HistoryCollectionNetController;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;

import java.io.File;

public class PlayVideoGsyActivity extends BaseActivity implements View.OnClickListener, OnVideoControllerListener, ShareDialog.ShareDialogListener {
    /**
     * Intent extra keys read back in onCreate; each starter method sets only one of them.
     */
    private static final String PARAM_URL = "PARAM_URL";
    private static final String PARAM_INFO = "PARAM_INFO";

    /**
     * Plays a bare URL; with no ProductUserInfo the comment entry is hidden and the head, follow,
     * like, comment and share callbacks do nothing.
     */
    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, PlayVideoGsyActivity.class);
        intent.putExtra(PARAM_URL, url);
        activity.startActivity(intent);
    }

    /**
     * Passes the parcelable product so onCreate can play its file URL, fill the controller with
     * its author data and show the banner ad.
     */
    public static void startActivity(Activity activity, ProductUserInfo productUserInfo) {
        Intent intent = new Intent(activity, PlayVideoGsyActivity.class);
        intent.putExtra(PARAM_INFO, productUserInfo);
        activity.startActivity(intent);
    }

    /**
     * Filled by ButterKnife.bind in onCreate, so these fields are null before that call.
     */
    @BindView(R.id.likeview)
    public LikeView likeView;
    @BindView(R.id.controller)
    public ControllerView controllerView;
    @BindView(R.id.seekBar_read)
    public ProgressBar mProgressBar;
    /**
     * Looked up with findViewById after the listeners that use it are registered; those listeners
     * only fire on later touch events, by which time it is set.
     */
    private StandardGSYVideoPlayer videoPlayer;

    /**
     * Created in startVideo; onBackPressed reads it without a null check, while onDestroy does
     * check it.
     */
    private OrientationUtils orientationUtils;
    private ProductUserInfo productUserInfo;
    /**
     * The URL actually played: the PARAM_URL extra, replaced by the product's file URL when a
     * product was passed.
     */
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video_gsy);
        StatusBarUtil.setDarkMode(this);
        ButterKnife.bind(this);
        // The comment entry, handled in onClick.
        View textViewComment = findViewById(R.id.textview_comment);
        textViewComment.setOnClickListener(this);
        controllerView.setListener(this);
        // A like coming from the LikeView calls like(false), while the controller's own like
        // button calls like(true) in onLikeClick; the scroll-to-top gesture opens comments through
        // the same checks as the comment button.
        likeView.setOnLikeListener(new LikeView.OnLikeListener() {
            @Override
            public void onLikeListener() {
                controllerView.like(false);
            }

            @Override
            public void onScrollTopListener() {
                onCommentClick();
            }
        });
        likeView.setOnPlayPauseListener(new LikeView.OnPlayPauseListener() {
            @Override
            public void onPlayOrPause() {
                // Hands the tap to the player's own single-tap handling.
                videoPlayer.singleTapConfirmed();
            }
        });
        videoPlayer = findViewById(R.id.video_player);
        mUrl = getIntent().getStringExtra(PARAM_URL);
        // Both extras are read; when a product is present its file URL overrides any PARAM_URL
        // value.
        productUserInfo = getIntent().getParcelableExtra(PARAM_INFO);
        if (productUserInfo != null) {
            mUrl = productUserInfo.getProductFileUrl();
        } else {
            textViewComment.setVisibility(View.GONE);
        }
        startVideo(mUrl);
        if (productUserInfo != null) {
            controllerView.setVideoData(productUserInfo);
            // The play is reported once, only if the network is up at creation; nothing retries it
            // later.
            if (PhoneManager.getInstance().checkNetworkEnable()) {
                HistoryCollectionNetController.getInstance().excuteAdd1PlayProduct(productUserInfo.getProductId(), productUserInfo.getProductUserId());
            }
            AdsMangers.showBannerAD(PlayVideoGsyActivity.this, (RelativeLayout) findViewById(R.id.adcontainer), 4);
        }
    }

    /**
     * Sets up the player for a single looping clip with its title, bottom progress bar and back
     * button hidden, then starts it. The thumbnail is loaded with Glide from the video URL itself,
     * with full disk caching.
     */
    private void startVideo(String url) {
        //setUp 也可以不传title
        videoPlayer.setUp(url, true, "视频");
        // Selects the IJK player kernel through a static factory call made before startPlayLogic.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        //thumb
        ImageView thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this).load(url).apply(options).into(thumbImageView);
        videoPlayer.setThumbImageView(thumbImageView);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        //bottom
        videoPlayer.getBottomProgressBar().setVisibility(View.GONE);
        //返回按钮
        videoPlayer.getBackButton().setVisibility(View.GONE);
        // Looping makes the clip restart at its end instead of stopping.
        videoPlayer.setLooping(true);
        videoPlayer.setIsDouyinMode(true);

        // Has to exist before the fullscreen button can be pressed, since that listener and
        // onBackPressed both call into it.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        //设置触摸效果
        videoPlayer.setIsTouchWiget(true);
        // Routes the player's back button through onBackPressed so the landscape check applies
        // there too.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoPlayer.setOnDoubleClickListener(new StandardGSYVideoPlayer.DoubleClickListener() {
            @Override
            public void onDoubleClick(MotionEvent e) {
                ToastUtil.show("DoubleClick");
            }
        });
        // progress is written straight into the read bar, so the bar's maximum must match the
        // scale the player reports; every tick also logs the raw positions.
        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                mProgressBar.setProgress(progress);
                LogUtils.e(TAG, "secProgress=" + secProgress + " currentPosition=" + currentPosition + " duration=" + duration);
            }
        });
        videoPlayer.startPlayLogic();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.textview_comment:
                if (checkNetEnableLogined()) {
                    // isMe tells the comment dialog whether the viewer is the author of the video.
                    boolean isMe = AppAcountCache.getLoginUserId() == productUserInfo.getProductUserId();
                    CommentListDialog.getInstance().showDialog(this, true, isMe, productUserInfo.getProductCommentTimes(),
                            productUserInfo.getProductId(), 0, null);
                    // Opens the comment input 400 ms after the list dialog is requested, so
                    // tapping the comment entry goes straight to typing.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommentListDialog.getInstance().showInputDialog();
                        }
                    }, 400);
                }
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player follows the activity's pause and resume so playback stops while hidden.
        videoPlayer.onVideoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoPlayer.onVideoResume();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait through the fullscreen button instead of leaving.
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.getFullscreenButton().performClick();//触发全屏点击
            return;
        }
        // Clearing the player's callbacks before leaving keeps it from calling back into a
        // finishing activity.
        videoPlayer.setVideoAllCallBack(null);//不回调
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video held by the shared manager, not only this player.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onHeadClick() {
        if (productUserInfo == null) {
            return;
        }
        // Playback is paused before opening the author's home page so it does not keep running
        // behind it.
        videoPlayer.onVideoPause();
        UserHomeActivity.startActivity(PlayVideoGsyActivity.this, productUserInfo.getProductUserName(), productUserInfo.getProductUserId());
    }

    @Override
    public void onFollowClick() {
        if (checkNetEnableLogined() && productUserInfo != null) {
            // The current follow state comes from FansNetController; the opposite state is sent
            // and shown on the controller right away, without waiting for the request to finish.
            boolean isFollow = FansNetController.getInstance().isFollowProductUserId(productUserInfo.getProductUserId());
            FansNetController.getInstance().excuteFollowInfo(!isFollow, AppAcountCache.getLoginUserId(), productUserInfo.getProductUserId());
            controllerView.setIsFollow(!isFollow);
        }
    }

    @Override
    public void onLikeClick() {
        if (checkNetEnableLogined() && productUserInfo != null) {
            // Requires network and login, unlike the LikeView path in onCreate which calls
            // like(false) without checks.
            controllerView.like(true);
        }
    }

    @Override
    public void onCommentClick() {
        if (checkNetEnableLogined() && productUserInfo != null) {
            boolean isMe = AppAcountCache.getLoginUserId() == productUserInfo.getProductUserId();
            CommentListDialog.getInstance().showDialog(PlayVideoGsyActivity.this, true, isMe, productUserInfo.getProductCommentTimes(),
                    productUserInfo.getProductId(), 0, null);
        }
    }

    @Override
    public void onShareClick() {
        if (productUserInfo != null) {
            // Passes this activity as the listener, so the dialog's item choices come back through
            // onClickItemOK.
            ShareDialog.getInstance().showDialog(PlayVideoGsyActivity.this, productUserInfo, this);
        }
    }

    @Override
    public void onRecordClick() {

    }

    /**
     * Returns true only when the network is up and a user is logged in; otherwise it shows a
     * network toast or opens the login screen, and callers simply stop on false.
     */
    private boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            //需要有网
            if (AppAcountCache.getLoginIsLogined()) {
                //是否已登录
                return true;
            } else {
                //未登录
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }

    /**
     * Progress dialog of the current download, closed in onComplete; starting another download
     * replaces the reference.
     */
    private Dialog mProgressDialog;

    /**
     * Share dialog callback: the first item does nothing, and the second downloads the video for
     * VIP users and sends everyone else to the VIP page.
     */
    @Override
    public void onClickItemOK(int event) {
        switch (event) {
            case R.id.textView_layout0:
                break;
            case R.id.textView_layout21:
                if (PhoneManager.getInstance().checkNetworkEnable()) {
                    if (AppAcountCache.isVip()) {
                        normalConfirmDownMp4File();
                    } else {
                        ToastUtil.show("开通会员才可以下载作品");
                        OpenVipActivity.startActivity(this);
                    }
                } else {
                    ToastUtil.show("请检查网络");
                }
                break;

        }
    }

    private void normalConfirmDownMp4File() {
        // The file-name counter is the number of entries in the getDownMp3sPath directory plus
        // one, so three files there give a name starting with 4.
        final int download_num = FileUtil.getDownMp3sPath().listFiles().length + 1;
        final String downMp4Url = productUserInfo.getProductFileUrl();
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            String fileExtension = ".mp4";
            // The extension stays .mp4 only when the URL is empty; otherwise it is taken from the
            // URL.
            if(!TextUtils.isEmpty(downMp4Url)){
                fileExtension = FileUtil.getImageFileExtension(downMp4Url);
            }
            // The file goes under getCameraImagePath, and its name joins the counter, the
            // recommend text and the author's user name.
            final File downFile = new File(FileUtil.getCameraImagePath(), download_num + ",朗读大师《" + productUserInfo.getProductRecommendText() + "》-@" + productUserInfo.getProductUserName() + fileExtension);
            EaseDialogUtil.showConfirmDialog(PlayVideoGsyActivity.this, "你确定要下载视频吗？" + "\n" + downFile.getAbsolutePath(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mProgressDialog = EaseDialogUtil.showProgressDialog(PlayVideoGsyActivity.this, "下载中", true);
                    // Only completion is handled here: a media scan is broadcast so the file shows
                    // in the gallery, then the progress dialog is closed.
                    DownloadManager.getInstance().downloadOrGetOK(downMp4Url, downFile, new DownLoadObserver() {
                        @Override
                        public void onComplete() {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(downFile)));
                            ToastUtil.showLongTime("已保存至本地相册");
                            EaseDialogUtil.destoryDialog(mProgressDialog);
                        }

                    });
                }
            });
        } else {
            ToastUtil.showNetError();
        }
    }

    @Override
    public void onClickItemError(int event, int type) {

    }
}
