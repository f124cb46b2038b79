/*
 * Plays one poem recording described by the parcelable "productInfo" argument, with synced lyrics,
 * a seek bar and social actions (praise, comment, follow, share, download). initView binds the
 * views, fills them from that info and registers this fragment as the ExoPlayerManager listener.
 * onLazyLoad registers the listener again and calls startPlay, which sends uncached URLs through
 * the application's HttpProxyCacheServer and shows the host activity's loading view. Player
 * callbacks then move the lyric view, seek bar and pause button, and onPlayFinish replays the
 * track once it is cached. The pause button's visibility depends on a persisted flag that
 * onPlayStart clears and onPlayPause reads.
 */
package com.zaltadex.activity.poetry.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.mentions.edit.listener.InsertData;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.play.dialog.CommentDialogFragment;
import com.zaltadex.activity.play.dialog.CommentListDialog;
import com.zaltadex.activity.play.dialog.ShareDialog;
import com.zaltadex.activity.play.presenter.IProductPlayPresenter;
import com.zaltadex.activity.play.presenter.ProductPlayPresenterCompl;
import com.zaltadex.activity.userhome.UserHomeActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.RichTextManager;
import com.zaltadex.manager.down.DownLoadObserver;
import com.zaltadex.manager.down.DownloadManager;
import com.zaltadex.manager.net.FansNetController;
import com.zaltadex.manager.net.HistoryCollectionNetController;
import com.zaltadex.manager.net.PraiseNetController;
import com.zaltadex.manager.play.AudioInfo;
import com.zaltadex.manager.play.ExoPlayerManager;
import com.zaltadex.util.BitmapUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.util.otherapps.LangsonghuiUtil;
import com.zaltadex.util.share.ShareUtils;
import com.zaltadex.view.AvatarImageView;

import java.io.File;
import java.util.Map;

import me.wcy.lrcview.LrcView;

public class PlayPoemFragment extends BaseFragment  implements   ExoPlayerManager.ExoPlayerListener,CacheListener,View.OnClickListener {
    /**
     * Persisted key read by onPlayPause, which shows the pause button only while the stored value
     * is false (the default), and written as false by onPlayStart.
     */
    private static final String PARAM_PLAY_IS_SHOW_PAUSE_DIALOG="PARAM_PLAY_IS_SHOW_PAUSE_DIALOG";;
    @BindView(R.id.tv_all_bg)
    public ImageView mAllBG;
    @BindView(R.id.rl_all)
    public View mAllView;
    @BindView(R.id.au_lrcView)
    public LrcView mLrcView;
    @BindView(R.id.iv_pause)
    public ImageView mPauseButton;
    @BindView(R.id.seekBar_read)
    public IndicatorSeekBar mProgressBar;
    private ProductUserInfo mPoemInfo;

    @BindView(R.id.iv_img_avatar)
    public AvatarImageView mHeadImageView;
    @BindView(R.id.tv_rerecommends)
    public TextView mTextViewRecommends;
    @BindView(R.id.tv_person_name)
    public TextView mTextViewName;

    @BindView(R.id.tv_follow_me)
    public TextView mTextViewFollow;
    @BindView(R.id.tv_praise)
    public TextView mTextViewPraise;
    @BindView(R.id.tv_comment)
    public TextView mTextViewComment;
    @BindView(R.id.textview_comment)
    public TextView mTextViewCommentBottom;
    @BindView(R.id.iv_share_icon)
    public ImageView mImageViewShareToWX;


    /**
     * 弹框
     */
    private CommentDialogFragment commentDialogFragment;

    private boolean mIsZoomShareButton;
    /**
     * 评论
     */
    private IProductPlayPresenter mIReadingPresenter;



    /**
     * 下载文件提示进度条dialog
     **/
    private Dialog mProgressDialog;


    /**
     * Returns true only when the network is available and a user is logged in. A logged-out user
     * is sent to LoginActivity and no network shows a network error toast, and both cases return
     * false so the caller skips its action.
     */
    private boolean  checkNetEnableLogined() {
        if ( PhoneManager.getInstance().checkNetworkEnable()) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            }
            else {
                // 跳转到登录页面
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        }
        else
        {
            ToastUtil.showNetError();
        }

        return false;
    }

    /**
     * Product types strictly between 170 and 300 skip every button's normal action: with ads on
     * they go to LangsonghuiUtil with the author's id and name, and with ads off the click does
     * nothing. Any other type is handled by view id below.
     */
    @Override
    public void onClick(final View v)
    {
        LogUtils.e(TAG,"getProductType="+mPoemInfo.getProductType());
        if( mPoemInfo !=null && mPoemInfo.getProductType()>170 && mPoemInfo.getProductType()<300 )
        {
            if (AdsMangers.isAdOn(false)) {
                LangsonghuiUtil.checkDownLangsonghuiApk(  getActivity(),mPoemInfo.productUserId, mPoemInfo.getProductUserName());
            }
        }else {
            switch (v.getId()) {
                case R.id.tv_praise:
                    LogUtils.e( TAG, "tv_praise() 1"  );
                    if (checkNetEnableLogined()) {
                        LogUtils.e( TAG, "tv_praise()2"  );
                        // The selection is toggled first so the same new state is both saved and
                        // sent; e.g. unselected becomes selected, true is stored under
                        // "product_is_priased" plus the product id and praise=true is sent, and
                        // initView reads this key back on the next visit.
                        v.setSelected(!v.isSelected());
                        // 保存是否已经点赞过。用于每次进入查看时候处理
                        PersistTool.saveBoolean("product_is_priased" + mPoemInfo.getProductId(), v.isSelected());
                        PraiseNetController.getInstance().excuteProductPraise(mPoemInfo.getProductId(),
                                v.isSelected(), mPoemInfo.getProductUserId());
                    }
                    break;


                case R.id.textview_comment:
                case R.id.tv_comment: {
                    if (checkNetEnableLogined()) {
                        // isMine compares the logged-in user id with the author id and is passed
                        // to the comment list dialog along with the current comment count.
                        boolean isMine = AppAcountCache.getLoginUserId() == mPoemInfo.getProductUserId();
                        CommentListDialog.getInstance().showDialog((AppCompatActivity) getActivity(), true,
                                isMine, mPoemInfo.getProductCommentTimes(), mPoemInfo.getProductId(), 0, null);

                        // 直接进入评论输入
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommentListDialog.getInstance().showInputDialog();
                            }
                        }, 400);

                    }
                }
                break;

                case R.id.tv_share2:
                    if (checkNetEnableLogined()) {
                        // Share dialog choices: textView_layout0 does nothing, textView_layout1
                        // shares a snapshot of the screen, and textView_layout21 downloads the
                        // recording only for VIP users with network, otherwise opening
                        // OpenVipActivity or showing a network toast.
                        ShareDialog.getInstance().showDialog(getActivity(), mPoemInfo, new ShareDialog.ShareDialogListener() {
                            @Override
                            public void onClickItemOK(int viewId) {
                                switch (viewId) {
                                    case R.id.textView_layout0:
                                        break;
                                    case R.id.textView_layout1:
                                        shareToMiniProgram();
                                        break;
                                    case R.id.textView_layout21:
                                        if (PhoneManager.getInstance().checkNetworkEnable()) {
                                            if (AppAcountCache.isVip()) {
                                                normalConfirmDownMp3File();
                                            } else {
                                                ToastUtil.show("开通会员才可以下载作品");
                                                OpenVipActivity.startActivity(getActivity());
                                            }
                                        } else {
                                            ToastUtil.show("请检查网络");
                                        }
                                        break;

                                }
                            }

                            @Override
                            public void onClickItemError(int viewId, int errorCode) {
                            }
                        });
                    }
                    break;

                case R.id.tv_follow_me:
                    if (checkNetEnableLogined()) {
                        // Toggles the follow state, sends follow or unfollow for the logged-in
                        // user and the author, then sets the label from the new state.
                        v.setSelected(!v.isSelected());
                        FansNetController.getInstance().excuteFollowInfo(v.isSelected(), AppAcountCache.getLoginUserId(), mPoemInfo.getProductUserId());
                        mTextViewFollow.setText(v.isSelected() ? "已关注" : "关注");
                    }
                    break;

                case  R.id.iv_img_avatar:
                case  R.id.tv_person_name:
                {  UserHomeActivity.startActivity(getActivity(),mPoemInfo.getProductUserName(),mPoemInfo.getProductUserId());   }
                break;

                default:
                    break;

            }
        }
    }



    private void shareToMiniProgram() {
        // Captures mAllView as it is drawn at click time, so the shared image shows the current
        // background, lyrics and text.
        Bitmap bmp = BitmapUtil.getViewBitmap(mAllView);
        ShareUtils.getInstance(getActivity()).shareToWXMiniProgram(bmp, mPoemInfo);
    }

    /**
     * 开始播放和暂停播放
     */
    @OnClick(R.id.iv_pause)
    public void onPauseOnClick(View view) {
        // The pause icon is visible only while paused (onPlayPause shows it, onPlayStart hides
        // it), so a click on it resumes playback.
        ExoPlayerManager.getInstance().restart();
    }


    @OnClick(R.id.rl_go_back)
    public void onBackClick(View view) {
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_play_poem;
    }
    @Override
    public void initView(View view) {
        // mPoemInfo comes only from the arguments, and most of this method uses it directly, so
        // the fragment must be created with a "productInfo" argument.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPoemInfo = bundle.getParcelable("productInfo");
        }
        view.findViewById(R.id.tv_praise).setOnClickListener(this);
        view.findViewById(R.id.tv_share2).setOnClickListener(this);
        view.findViewById(R.id.tv_comment).setOnClickListener(this);
        view.findViewById(R.id.textview_comment).setOnClickListener(this);
        view.findViewById(R.id.tv_person_name).setOnClickListener(this);
        view.findViewById(R.id.iv_img_avatar).setOnClickListener(this);
        view.findViewById(R.id.tv_follow_me).setOnClickListener(this);

        mProgressBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                int progress=seekParams.progress;

            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // The track is drawn at size 10 while the user drags and goes back to 4 on
                // release.
                mProgressBar.setBackgroundTrackSize(10);
                mProgressBar.setProgressTrackSize(10);
                LogUtils.e(TAG, "onStartTrackingTouch() " );
            }
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                LogUtils.e(TAG, "onStopTrackingTouch() " );
                mProgressBar.setBackgroundTrackSize(4);
                mProgressBar.setProgressTrackSize(4);
                long duration=ExoPlayerManager.getInstance().getDuration();
                // Progress is a percentage of the duration; e.g. progress 25 with a duration of
                // 200000 ms seeks to 25*200000/100 = 50000 ms. Multiplying before dividing keeps
                // precision, and the long duration keeps the product in long range.
                long  seekPos=seekBar.getProgress()*duration/100;
                ExoPlayerManager.getInstance().seekTo(seekPos);

            }
        });

        if (mPoemInfo != null && !TextUtils.isEmpty(mPoemInfo.getProductBgImage())) {
            GlideUtils.load(getActivity(),  mPoemInfo.getProductBgImage(), mAllBG);
        }
        // Restores the praise state saved by onClick for this product, false when it was never
        // praised.
        boolean isPraised = PersistTool.getBoolean("product_is_priased" + mPoemInfo.getProductId(), false);
        mTextViewPraise.setSelected(isPraised);
        // 处理点赞和评论数目
        int praiseNum = mPoemInfo.getProductPraiseTimes();
        int commentNum = mPoemInfo.getProductCommentTimes();

        // Counts above zero are shown in CMStringFormat.getShowTimes form; zero or less shows the
        // plain label instead.
        mTextViewPraise.setText(praiseNum > 0 ? CMStringFormat.getShowTimes(praiseNum) : "点赞");
        mTextViewComment.setText(commentNum > 0 ? "" + CMStringFormat.getShowTimes(commentNum) : "评论");

        if (!TextUtils.isEmpty(mPoemInfo.getProductBgImage())) {
            GlideUtils.load(getActivity(), mPoemInfo.getProductBgImage(), mAllBG);
        }

        if (!TextUtils.isEmpty(mPoemInfo.getProductIconUrl())) {
            mHeadImageView.setImageUrlAddV(mPoemInfo , -1);
        }

        // 如果是自己的作品，则不显示关注
        if ( mPoemInfo.getProductUserId()==AppAcountCache.getLoginUserId() ) {
            mTextViewFollow.setVisibility(View.GONE);
        } else  {

            boolean isMyFans = FansNetController.getInstance().isFollowProductUserId(mPoemInfo.getProductUserId());
            mTextViewFollow.setSelected(isMyFans);
            mTextViewFollow.setText(isMyFans ? "已关注" : "关注");
        }

        if (!TextUtils.isEmpty(mPoemInfo.getProductRecommendHtml())) {
            mTextViewRecommends.setVisibility(View.VISIBLE);
            RichTextManager.getInstance().setTextColorWhite(getActivity(), mTextViewRecommends, mPoemInfo.getProductRecommendHtml());
        }

        mTextViewName.setText( mPoemInfo.getProductUserName() );


        mLrcView.loadLrc(mPoemInfo.getProductArticleLrcText());
        // Tapping the lyrics toggles playback: pause while playing, restart otherwise.
        mLrcView.setViewClickListener( new  View.OnClickListener()
        {  @Override
        public void onClick(View v) {
            if( ExoPlayerManager.getInstance().isPlaying())
            {
                ExoPlayerManager.getInstance().pause();
            }else {
                ExoPlayerManager.getInstance().restart();
            }
        }  } );




        // 评论相关初始化数据
        mIReadingPresenter = new ProductPlayPresenterCompl(null);
        commentDialogFragment = new CommentDialogFragment();
        commentDialogFragment.setSendCommentListener( new  CommentDialogFragment.SendCommentListener()
        {  @Override
        public boolean onSendComment(String content, String richContent, final int fatherId, String userCommentInfo, String needFatherInfo,
                                     Map<ForegroundColorSpan, InsertData> insertDataMap) {
            if (mIReadingPresenter != null) {

                    // A reply (fatherId > 0) is sent as type 22, and a plain comment as type 21.
                    int commentType = fatherId > 0 ?  22 :  21;
                    mIReadingPresenter.doAddOneCommentInfo(mPoemInfo.getProductId(), commentType,
                            content , fatherId, userCommentInfo);
            }
            return true;
        }
        }  );

        // Makes this fragment the receiver of player callbacks; onLazyLoad sets it again just
        // before playback starts.
        ExoPlayerManager.getInstance().setExoPlayerListener(this);

        RelativeLayout mAdContainer = view.findViewById(R.id.adcontainer);

        AdsMangers.showBannerAD(getActivity(), mAdContainer, 4);

        LogUtils.e( TAG, "p type="+mPoemInfo.getProductType()  );

        // A play is recorded in history only with network and only for product types below 170 or
        // above 301.
        if (PhoneManager.getInstance().checkNetworkEnable() &&   (mPoemInfo.getProductType()<170 || mPoemInfo.getProductType()>301)  ) {
            HistoryCollectionNetController.getInstance().excuteAdd1PlayProduct(mPoemInfo.getProductId() ,  mPoemInfo.getProductUserId( ) );
        }

        // When AdsMangers.isAdOnlyOn(false) is false, praise, comment, follow and share controls
        // are all hidden.
        if( !AdsMangers.isAdOnlyOn(false))
        {
            mTextViewPraise.setVisibility(View.GONE);
            mTextViewComment.setVisibility(View.GONE);
            mTextViewFollow.setVisibility(View.GONE);
            mTextViewCommentBottom.setVisibility(View.GONE);
            view.findViewById(R.id.tv_share2).setVisibility(View.GONE);
        }

    }


    @Override
    public void onStop() {
        super.onStop();
        // Pausing in onStop keeps the audio from playing on once the fragment is no longer
        // visible.
        ExoPlayerManager.getInstance().pause();
        LogUtils.e(TAG, "onStop()  ProductId="+mPoemInfo.getProductId( ));
    }

    @Override
    public void onLazyLoad() {
        ExoPlayerManager.getInstance().setExoPlayerListener(this  );
        if (mPoemInfo == null) {
            return;
        }
        // Playback starts only after the listener is set and only when product info exists.
        startPlay("onLazyLoad()");
    }



    @Override
    public void onPlayStart()
    {
        if( mPauseButton !=null )
        {
            // clearAnimation drops the scale animation started in onPlayPause, whose fill-after
            // state would otherwise stay on the hidden button.
            mPauseButton.clearAnimation();
            mPauseButton.setVisibility( View.GONE );
        }
        // Clearing the flag lets the next onPlayPause show the pause button again.
        PersistTool.saveBoolean(PARAM_PLAY_IS_SHOW_PAUSE_DIALOG, false);

    }

    @Override
    public void onPlayPrepared(boolean isPrepared)
    { }

    @Override
    public void onPlayPause()
    {
        if( !PersistTool.getBoolean(PARAM_PLAY_IS_SHOW_PAUSE_DIALOG, false) )
        {
            // Animates only when the button is not already visible and the activity is alive, so
            // repeated pause callbacks do not restart the animation.
            if (mPauseButton != null && mPauseButton.getVisibility() != View.VISIBLE && getActivity() != null && !getActivity().isFinishing()) {
                Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_play_pause);
                mAnimation.setFillAfter(true);
                mPauseButton.startAnimation(mAnimation);
                mPauseButton.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onProgress(long currentProgress, long duration,  int percent) {
        // Keeps the highlighted lyric line in step with the player position in milliseconds.
        mLrcView.updateTime(currentProgress);
    }

    /**
     * Every finished seek resumes playback, including seeks from the seek bar while paused.
     */
    @Override
    public void OnSeekComplete() {
        // 直接开始继续播放
        ExoPlayerManager.getInstance().restart();
    }

    @Override
    public void onPlayFinish() {
        LogUtils.e(TAG, "onPlayFinish() removeMessages");
        // If the proxy has the whole file cached, playback loops from 0 with the lyrics reset; if
        // not, the loading view is shown and the proxy is asked to fetch the proxy URL.
        String dataSource = mPoemInfo.getProductFileUrl();
        HttpProxyCacheServer proxy = SpeechApplication.getProxy( );
        if( proxy.isCached( dataSource) )
        {
            ExoPlayerManager.getInstance().seekTo(0);
            if (mLrcView != null) {
                mLrcView.updateTime(0);
            }
            ExoPlayerManager.getInstance().restart();
        }
        else {
            String proxyUrl= proxy.getProxyUrl( dataSource);
            setLoadingViewGone(false);
            proxy.tryDownProxyUrl(proxyUrl);
        }
    }

    @Override
    public void onPlayError( ) {
        ToastUtil.show("播放作品出错");
    }

    @Override
    public void onLoadingFile(boolean isLoading) {
        // The player reports loading, and the host's method takes "gone", so the flag is inverted.
        setLoadingViewGone(!isLoading);
    }

    /**
     * @param currentProgress 当前进度
     * @param bufferProgress  缓冲进度
     */
    @Override
    public void onPlayChangeProgress(int currentProgress, int bufferProgress) {
        // While the user drags, player updates are ignored so the thumb stays under the finger.
        if (!mProgressBar.isIsTouching()) {
            mProgressBar.setProgress(currentProgress);
        }

            long currentPosition=ExoPlayerManager.getInstance().getCurrentPosition();
            ExoPlayerManager.getInstance().getDuration();
            // Lyrics follow the player's own position rather than the percentage progress passed
            // in.
            mLrcView.updateTime(currentPosition);
    }

    private void startPlay(String tag) {
        HttpProxyCacheServer proxy = SpeechApplication.getProxy();
        String productFileUrl = mPoemInfo.getProductFileUrl();
         // 未缓存文件时，注册缓存监听并显示loading
        if (!TextUtils.isEmpty(productFileUrl)) {
            boolean isCached = proxy.isCached(productFileUrl);
            if (!isCached) {
                // This fragment is registered as a cache listener for the URL and is removed from
                // the proxy in onDestroy.
                proxy.registerCacheListener(PlayPoemFragment.this, productFileUrl);
                setLoadingViewGone(false);
            }
             ExoPlayerManager.getInstance().prepare(productFileUrl);
        }
        ExoPlayerManager.getInstance().start();
    }


    /**
     * loading视图由所在的PlayPoemActivity控制显示和隐藏
     */
    public void setLoadingViewGone(boolean isGone) {
        FragmentActivity activity = getActivity();
        // Only a PlayPoemActivity host owns the loading view; any other host ignores the call.
        if (activity != null && activity instanceof PlayPoemActivity) {
            ((PlayPoemActivity) activity).setLoadingViewGone(isGone);
        }
    }

    @Override
    public void   onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
         // When request 101 returns RESULT_OK, the host activity is closed.
         if (  requestCode == 101  && resultCode == Activity.RESULT_OK )
        {
            getActivity().finish();
        }

    }


    @Override
    public void onDestroy() {
        // The cache listener is removed before teardown so the proxy stops calling this fragment,
        // and the player is then stopped.
        SpeechApplication.getProxy( ).unregisterCacheListener(this);
        super.onDestroy();
        ExoPlayerManager.getInstance().stop();
    }
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        new AudioInfo().setFilePath(cacheFile.getAbsolutePath());
    }



    /**
     * 使用下载管理器下载，并保存到对应的相册目录中，保存
     */
    private void normalConfirmDownMp3File()
    {
        // The file name is prefixed by the number of files already in the download folder plus
        // one; e.g. 3 existing files give the prefix "4,".
        int localAudioNum = FileUtil.getDownMp3sPath().listFiles().length;
        int index = localAudioNum + 1;
        final String downMp3Url = mPoemInfo.getProductFileUrl(  );
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            String fileShortName = ".mp3"; // 默认为mp3格式
            if (!TextUtils.isEmpty(downMp3Url)) {
                // The extension is taken from the URL; it stays ".mp3" only when the URL is empty.
                fileShortName = FileUtil.getImageFileExtension(downMp3Url);
            }
            String mp3FileName =index+",朗读大师《"+ mPoemInfo.getProductRecommendText() + "》-@" + mPoemInfo.getProductUserName() + fileShortName;
            // Slashes and backslashes from the title or author name are replaced so they cannot
            // make the name point into a subfolder.
            mp3FileName = mp3FileName.replace('/', '_').replace('\\', '_');
            final File file = new File(FileUtil.getCameraImagePath(), mp3FileName);
            // The download starts only after the user confirms the dialog that shows the target
            // path.
            EaseDialogUtil.showConfirmDialog(getActivity(), "你确定要下载作品吗？\n" + file.getAbsolutePath(),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mProgressDialog = EaseDialogUtil.showProgressDialog(getActivity(), "下载中", true);
                            // The application context is taken before the download so onComplete
                            // can broadcast without the fragment's activity.
                            final Context appContext = getActivity().getApplicationContext();
                            // 直接使用下载管理器去下载
                            DownloadManager.getInstance().downloadOrGetOK(downMp3Url, file,
                                    new DownLoadObserver() {

                                        @Override
                                        public void onComplete() {
                                            // 通知系统执行一次扫描文件,让图库立即更新内容
                                            appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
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

}
