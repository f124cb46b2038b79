/*
 * Runs a chat screen with one user, one group or a robot account, chosen by the MiChatInfo passed
 * in the launching Intent. onCreate wires the input bar and the message list, then fills the list
 * from MiConversationDB or, if nothing is stored, asks MiChatManager to pull history. Outgoing
 * text goes straight to MiChatManager or the robot path. Picked images and videos are posted as a
 * MiVoiceContentEvent, which this same activity receives, uploads and then sends. Incoming
 * messages, history lists and business cards also arrive as EventBus events, which the activity
 * accepts only between its register call in onCreate and its unregister call in onDestroy. Because
 * the list uses a reversed layout, adapter position 0 is the newest message at the bottom, and
 * every insert and scroll relies on that.
 */
package com.zaltadex.activity.main.mi.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.baidu.location.Poi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.zaltadex.R;
import com.zaltadex.activity.history.HistoryActivity;
import com.zaltadex.activity.location.LocationPoi;
import com.zaltadex.activity.main.chat.chat.tts.ChatTTSInfo;
import com.zaltadex.activity.main.chat.chat.tts.ChatTTsHelper;
import com.zaltadex.activity.main.chat.entity.ImageEvent;
import com.zaltadex.activity.main.chat.files.SendFileActivity;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.chat.util.SimpleAppsGridView;
import com.zaltadex.activity.main.chat.view.keyboard.XhsEmoticonsKeyBoard;
import com.zaltadex.activity.main.chat.view.keyboard.widget.FuncLayout;
import com.zaltadex.activity.main.image.ImageViewPagerActivity;
import com.zaltadex.activity.main.mi.bean.MiChatInfo;
import com.zaltadex.activity.main.mi.bean.MiChatMsg;
import com.zaltadex.activity.main.mi.core.MiChatManager;
import com.zaltadex.activity.main.mi.core.MiChatVoicePlayer;
import com.zaltadex.activity.main.mi.core.MiConversationDB;
import com.zaltadex.activity.main.mi.event.MiChatFansUserEvent;
import com.zaltadex.activity.main.mi.event.MiChatMsgEvent;
import com.zaltadex.activity.main.mi.event.MiChatMsgListEvent;
import com.zaltadex.activity.main.mi.event.MiVoiceContentEvent;
import com.zaltadex.activity.main.my.followfans.FollowFansActivity;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.userhome.UserHomeActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.FansUserInfo;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.ItemInfoManager;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.manager.PermisstionManager;
import com.zaltadex.manager.PictureSelectorManager;
import com.zaltadex.manager.chat.RobotChatManager;
import com.zaltadex.manager.play.AudioInfo;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.util.map.BaiduMapLocationInfo;
import com.zaltadex.util.map.BaidumapLocation;
import com.zaltadex.util.map.MapLocationHelper;
import com.zaltadex.view.emotionkeyboard.GlobalOnItemClickManagerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat screen that also receives the popup menu's choices through onEditItemClick, for both the
 * title-bar menu and the per-message long-press menu.
 */
public class MiChatActivity extends MiChatBaseActivity implements HomePopWindow.HomePopWindowListener {
    private static final String TAG = "MiChatActivity";

    /**
     * Intent extra key under which startActivity stores the MiChatInfo and onCreate reads it back.
     */
    private static final String PARAM_MI_CHAT_INFO = "PARAM_MI_CHAT_INFO";

    //是否与机器人聊天
    private boolean mIsChatWithRobot;

    private MiChatQuickAdapter mChatAdapter;

    /**
     * Copy of the target user account, used to load and delete stored messages, to filter incoming
     * events and to mark the current conversation in MiConversationDB.
     */
    private String mTargetAccount;

    //当前播放语音的位置
    private int mPosition;
    //当前播放的语音消息
    private MiChatMsg mPlayingMsg;

    /**
     * Only supported way to open this screen: onCreate reads the MiChatInfo extra and dereferences
     * it without a null check, so the extra must be present.
     */
    public static void startActivity(Activity context, MiChatInfo miChatInfo) {
        Intent intent = new Intent(context, MiChatActivity.class);
        intent.putExtra(PARAM_MI_CHAT_INFO, miChatInfo);
        context.startActivity(intent);
    }


    private MiChatInfo mMiChatInfo;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.jmui_title)
    public TextView mTVTitle;

    @BindView(R.id.ek_bar)
    public XhsEmoticonsKeyBoard ekBar;

    @OnClick(R.id.jmui_back_btn)
    public void onImage1Click(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViewById(R.id.jmui_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored at the button's on-screen position; its choice comes back
                // to onEditItemClick because this activity is passed as the listener.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                HomePopWindow.getInstance().showPopWindow(37, v, location[0], location[1], MiChatActivity.this);
            }
        });
        // The target account and robot flag must be set before the apps grid and the send handler
        // below are built, since both read them.
        mMiChatInfo = getIntent().getParcelableExtra(PARAM_MI_CHAT_INFO);
        mTargetAccount = mMiChatInfo.getTargetUserAccount();
        mIsChatWithRobot = RobotChatManager.getInstance().isRobotAccount(mTargetAccount);

        // Group chats show the group name, one-to-one chats the other user's name.
        if (mMiChatInfo.isTargetIsGroup()) {
            mTVTitle.setText(mMiChatInfo.getTargetGroupName());
        } else {
            mTVTitle.setText(mMiChatInfo.getTargetUserName());
        }
        // With reverse layout, item 0 is drawn at the bottom, so newest-first data reads top to
        // bottom in time order and scrolling to position 0 shows the latest message.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setReverseLayout(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the list collapses the keyboard or function panel, so the user can read
                // older messages with the whole screen.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ekBar.reset();
                }
            }
        });

        initView();

        ekBar.getVoiceOrText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_voice_or_text) {
                    ekBar.setVoiceText();
                }
            }
        });

        // When the function panel opens and shrinks the list, jump back to the newest message so
        // it stays visible.
        ekBar.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {
            @Override
            public void OnFuncPop(int height) {
                scrollToBottom();
            }

            @Override
            public void OnFuncClose() {
            }
        });
        // The grid of extra actions depends on whether the target is the robot; its item taps
        // reach onEventMainThread as ImageEvent flags.
        final SimpleAppsGridView appsGridView = new SimpleAppsGridView(this, mIsChatWithRobot);
        ekBar.addFuncView(appsGridView);

        // Input box size changes (keyboard shown, text wrapping) also jump to the newest message.
        ekBar.getEtChat().setOnSizeChangedListener((w, h, oldw, oldh) -> {
            scrollToBottom();
        });
        // The input is cleared only when sendNormalText returns true, which means the network was
        // available, so offline text stays in the box for another try.
        ekBar.getBtnSend().setOnClickListener(view -> {
            String content = ekBar.getEtChat().getText().toString();
            scrollToBottom();
            //判断消息是否为空
            if (CMStringFormat.isEmpty(content)) {
                ToastUtil.show("请输入内容");
                return;
            }
            //正常发送消息，并清空输入框内容
            if (sendNormalText(content)) {
                ekBar.getEtChat().setText("");
            }
        });

        // bindToRecyclerView lets the adapter's getViewByPosition find the row views used by the
        // voice animation code below.
        mChatAdapter = new MiChatQuickAdapter(this);
        mRecyclerView.setAdapter(mChatAdapter);
        mChatAdapter.setEnableLoadMore(true);
        mChatAdapter.bindToRecyclerView(mRecyclerView);
        // Taps on parts of a message row are dispatched by the id of the tapped child view.
        mChatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MiChatMsg msg = mChatAdapter.getItem(position);
                if (msg == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.jmui_avatar_iv:
                        //跳转个人主页
                        UserHomeActivity.startActivity(MiChatActivity.this, msg.getMsgFromUserName(), MiChatManager.getInstance().getUserIdByMsgAccount(msg.getMsgFromUserAccount()));
                        break;

                    case R.id.layout_product:
                        // The product card's data is stored as JSON in the message's target info
                        // and parsed with Gson before opening the product page.
                        ProductUserInfo productUserInfo = JsonParserManager.parserByGson(msg.getMsgTargetInfo(), ProductUserInfo.class);
                        ItemInfoManager.getInstance().startActivityProductUserInfo(MiChatActivity.this, productUserInfo);
                        break;

                    case R.id.ll_businessCard:
                        // A business card stores a UserInfo as JSON; its name and id open that
                        // user's home page.
                        UserInfo userInfo = FastJsonHelper.parserJsonToObject(msg.getMsgTargetInfo(), UserInfo.class);
                        UserHomeActivity.startActivity(MiChatActivity.this, userInfo.getUserName(), userInfo.getUserId());
                        break;

                    case R.id.jmui_msg_content:
                        // Types 1 and 2 are text; tapping reads the shown text aloud with TTS, as
                        // a non-robot voice of the sender's gender, and empty text is skipped.
                        if (msg.getMsgType() == 1 || msg.getMsgType() == 2) {
                            //文字消息
                            String content = ((TextView) view).getText().toString();
                            ChatTTSInfo chatTTSInfo = new ChatTTSInfo();
                            chatTTSInfo.isRobot = false;
                            chatTTSInfo.isMale = msg.isMsgFromUserIsMale();
                            if (!TextUtils.isEmpty(content)) {
                                chatTTSInfo.TTSContent = content;
                                ChatTTsHelper.getInstance().speak(chatTTSInfo);
                            }
                        } else if (msg.getMsgType() == 7 || msg.getMsgType() == 8) {
                            // Only one voice message plays at a time, so the previously animated
                            // row is stopped first. mPlayingMsg holds the message started last, and
                            // its row is looked up now, as new messages shift the positions.
                            if (MiChatVoicePlayer.getInstance().isPlaying() && mPosition >= 0) {
                                //先关闭之前的播放
                                ImageView iv = (ImageView) mChatAdapter.getViewByPosition(mChatAdapter.getData().indexOf(mPlayingMsg), R.id.jmui_voice_iv);
                                Drawable drawable = iv != null ? iv.getDrawable() : null;
                                if (drawable != null && drawable instanceof AnimationDrawable) {
                                    AnimationDrawable animation = (AnimationDrawable) drawable;
                                    animation.stop();
                                    // Parks the stopped animation on frame 2 so the icon shows a
                                    // still image instead of the frame it stopped on.
                                    animation.selectDrawable(2);
                                }
                                MiChatVoicePlayer.getInstance().stop();
                                // Tapping the message that is already playing only stops it, so a
                                // second tap acts as pause.
                                if (mPlayingMsg == msg) {
                                    //相同的音频则播放暂停
                                    return;
                                }
                            }

                            //播放录音消息
                            AudioInfo audioInfo = new AudioInfo();
                            // A remote URL, set once the upload succeeded, is preferred; otherwise
                            // the local recording path is played.
                            if (!TextUtils.isEmpty(msg.getMiFileInfo().getMsgFileUrl())) {
                                audioInfo.setDownloadUrl(msg.getMiFileInfo().getMsgFileUrl());
                            } else {
                                audioInfo.setFilePath(msg.getMiFileInfo().getMsgFilePath());
                            }
                            MiChatVoicePlayer.getInstance().start(audioInfo, new MiChatVoicePlayer.MiChatVoicePlayListener() {
                                @Override
                                public void onPlayFinish() {
                                    //播放完毕时音频动画停止
                                    ImageView iv = (ImageView) mChatAdapter.getViewByPosition(mChatAdapter.getData().indexOf(msg), R.id.jmui_voice_iv);
                                    if (iv != null && iv.getDrawable() != null) {
                                        Drawable drawable = iv.getDrawable();
                                        if (drawable != null && drawable instanceof AnimationDrawable) {
                                            AnimationDrawable animation = (AnimationDrawable) drawable;
                                            animation.stop();
                                            animation.selectDrawable(2);
                                        }
                                    }
                                }
                            });
                            // Setting the resource again gives the tapped row a fresh drawable,
                            // which is then started as an AnimationDrawable for the send or
                            // receive direction.
                            ImageView iv = (ImageView) adapter.getViewByPosition(position, R.id.jmui_voice_iv);
                            iv.setImageResource(msg.isSend() ? R.drawable.jmui_voice_send : R.drawable.jmui_voice_receive);
                            AnimationDrawable animation = (AnimationDrawable) iv.getDrawable();
                            animation.start();
                            // Both values are saved so the next tap can find and stop this
                            // animation.
                            mPosition = position;
                            mPlayingMsg = msg;
                        }
                        break;
                    case R.id.jmui_picture_iv:
                        // Types 3 and 4 open the full-size image viewer; types 5 and 8 open the
                        // video player, both with the message's target URL.
                        if (msg.getMsgType() == 3 || msg.getMsgType() == 4) {
                            //图片点击后跳转查看大图
                            ImageViewPagerActivity.startActivity(MiChatActivity.this, msg.getTargetUrl());
                        } else if (msg.getMsgType() == 5 || msg.getMsgType() == 8) {
                            //播放视频
                            PlayVideoGsyActivity.startActivity(MiChatActivity.this, msg.getTargetUrl());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mChatAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MiChatMsg msg = mChatAdapter.getItem(position);
            }
        });
        // Long-press handler returns true in every branch, so the event is always consumed and no
        // plain item long-click follows.
        mChatAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                MiChatMsg msg = mChatAdapter.getItem(position);
                if (msg == null) {
                    return true;
                }
                switch (view.getId()) {
                    case R.id.jmui_avatar_iv:
                        //跳转个人主页
                        UserHomeActivity.startActivity(MiChatActivity.this, msg.getMsgFromUserName(), MiChatManager.getInstance().getUserIdByMsgAccount(msg.getMsgFromUserAccount()));
                        break;

                    case R.id.jmui_msg_content:
                        // Stores the row index in the popup; it comes back as listViewPostion in
                        // onEditItemClick.
                        HomePopWindow.getInstance().setListViewPostion(position);
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // The popup is placed at the raw touch coordinates rawX and rawY, which
                        // come from the base activity, not at the view's own location.
                        HomePopWindow.getInstance().showPopWindow(18, view, new Float(rawX).intValue(), new Float(rawY).intValue(), MiChatActivity.this);
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
        mChatAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                MiChatMsg msg = mChatAdapter.getItem(position);
                return true;
            }
        });
        // Routes emoticon grid taps into the chat input box.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        globalOnItemClickManager.attachToEditText(ekBar.getEtChat());
        //获取聊天记录
        List<MiChatMsg> list = MiConversationDB.getInstance().getMiChatMsgList(mTargetAccount);
        if (list != null && list.size() > 0) {
            LogUtils.e(TAG, " mChatAdapter.addData list.size()=" + list.size());
            Collections.reverse(list);
            mChatAdapter.setNewData(list);
            // The smooth scroll is followed by an instant jump, so the list ends at the newest
            // message even while the animation runs.
            mRecyclerView.smoothScrollToPosition(0);
            scrollToBottom();
        } else {
            MiChatManager.getInstance().pullP2PHistory(mMiChatInfo);
        }
        //设置当前聊天帐号
        MiConversationDB.getInstance().setCurrentChattingAccount(mTargetAccount);


        RelativeLayout adRelativeLayout = (RelativeLayout) findViewById(R.id.adcontainer_chat);
        // The banner is added to the container only when the chat ad switch is on; banner type 5
        // is passed through to AdsMangers.
        if (AdsMangers.isChatADIsOn(false)) {
            //广告类型5是横幅广告
            AdsMangers.showBannerAD(this, adRelativeLayout, 5);
        }
    }

    /**
     * Returns the network state rather than a delivery result: false means nothing was sent. Robot
     * targets go through sendQuestionToRobot, groups through the group sender with the group's id,
     * name and head, and users through the account sender.
     */
    public boolean sendNormalText(String msgtext) {
        boolean isNetOK = isNetOK();
        //向好友发送消息
        if (isNetOK) {
            if (mIsChatWithRobot) {
                sendQuestionToRobot(msgtext, null, mMiChatInfo);
            } else {
                LogUtils.e(TAG, "sendNormalText() isTargetIsGroup=" + mMiChatInfo.isTargetIsGroup());
                if (mMiChatInfo.isTargetIsGroup()) {
                    //群聊
                    MiChatManager.getInstance().sendsendGroupMsgAdd(mMiChatInfo.getTargetGroupId(), mMiChatInfo.getTargetGroupName(),
                            mMiChatInfo.getTargetGroupHead(), msgtext);
                } else {
                    MiChatManager.getInstance().sendMsgAccountAdd(mMiChatInfo.getTargetUserAccount(), mMiChatInfo.getTargetUserName(),
                            mMiChatInfo.getTargetUserHead(), msgtext);
                }
            }
        }
        return isNetOK;
    }

    /**
     * Passes the question to sendQuestionToRobotAction, with an optional address for location
     * questions, and then also sends the text as a normal message to the target account taken from
     * the mMiChatInfo field.
     */
    public void sendQuestionToRobot(String msgtext, String address, MiChatInfo miChatInfo) {
        sendQuestionToRobotAction(msgtext, address, miChatInfo);
        MiChatManager.getInstance().sendMsgAccountAdd(mMiChatInfo.getTargetUserAccount(), mMiChatInfo.getTargetUserName(),
                mMiChatInfo.getTargetUserHead(), msgtext);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register in onCreate, so events posted after the
        // screen closes no longer touch its views.
        EventBus.getDefault().unregister(this);
        //设置当前聊天帐号为空
        MiConversationDB.getInstance().setCurrentChattingAccount("");
        super.onDestroy();
    }

    /**
     * Opens the picture selector for images or videos; the chosen media comes back through
     * MyResultCallback, which keeps the image-or-video choice.
     */
    private void goGetImageVideo(boolean isPublishImage) {
        List<LocalMedia> pathList = new ArrayList<>();
        PictureSelectorManager.getInstance().goGetImageVideo(this, isPublishImage, true, false, pathList, new MyResultCallback(isPublishImage));
    }

    /**
     * Turns one picked media item into a MiVoiceContentEvent that onMiVoiceContentEvent in this
     * activity handles. The real path is preferred, with getPath as the fallback; a path that no
     * longer exists is ignored without a message.
     */
    private void sendImageOrVideo(boolean isImage, LocalMedia localMedia) {
        if (localMedia != null) {
            LogUtils.e(TAG, "sendImageOrVideo() localMedia =" + localMedia);
            String path = localMedia.getRealPath();
            if (TextUtils.isEmpty(path)) {
                path = localMedia.getPath();
            }
            LogUtils.e(TAG, "path=" + path);
            File sourceFile = new File(path);
            if (sourceFile.exists()) {
                long fileSize = sourceFile.length();

                // Non-VIP users are limited to files below 100485760 bytes; for example a
                // 52428800-byte video passes, while a larger file only shows the size toast.
                if (fileSize < 100485760L || AppAcountCache.isVip()) {
                    // Images use file type 2 and message type 3, videos file type 3 and message
                    // type 5, matching the image and video branches of the picture click handler;
                    // the duration is 0 for both.
                    int fileType = isImage ? 2 : 3;
                    int msgType = isImage ? 3 : 5;
                    String msgContent = isImage ? "[图片]" : "[视频]";
                    MiVoiceContentEvent miVoiceContentEvent = new MiVoiceContentEvent(path, fileType,
                            0L, msgType, msgContent);
                    EventBus.getDefault().post(miVoiceContentEvent);
                } else {
                    ToastUtil.show("不支持发送100MB的文件");
                }
            }
        }
    }

    //订阅方法，当接收到事件的时候，会调用该方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageEvent event) {
        // Dispatches actions from the apps grid by flag number.
        switch (event.getFlag()) {
            case 1:
                String[] permissionsImage = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermisstionManager.getInstance().requestPermissions(this,
                        permissionsImage,
                        "需要获得位置和录制权限，请确定允许", new PermisstionManager.PermissionListener() {
                            @Override
                            public void onPermissionResult(boolean recordAudioIsGranted, boolean writeExternalStorageIsGranted) {
                                // Either granted permission is enough to open the picker; when
                                // both are denied nothing happens.
                                if (recordAudioIsGranted || writeExternalStorageIsGranted) {
                                    goGetImageVideo(true);
                                }
                            }
                        });
                break;
            case 2:
                String[] permissionsVideo = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermisstionManager.getInstance().requestPermissions(this,
                        permissionsVideo,
                        "需要获得录制权限，请确定允许", new PermisstionManager.PermissionListener() {
                            @Override
                            public void onPermissionResult(boolean recordAudioIsGranted, boolean writeExternalStorageIsGranted) {
                                if (recordAudioIsGranted || writeExternalStorageIsGranted) {
                                    goGetImageVideo(false);
                                }
                            }
                        });

                break;
            case 4:
                // Opening the file sender needs storage permission; without it only a toast is
                // shown, and no permission request is made.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请在应用管理中打开“读写存储”访问权限！", Toast.LENGTH_LONG).show();
                } else {
                    Intent intentFile = new Intent(this, SendFileActivity.class);
                    startActivity(intentFile);
                }
                break;

            case 15: {
                // Location question: after a fix, the event's text is sent to the robot along with
                // the address component; a null location sends nothing.
                BaidumapLocation.getInstance().getBaiduMapLocationInfo(new MapLocationHelper.MapLocationListener() {
                    @Override
                    public void onGetSuccess(BaiduMapLocationInfo locationInfo, List<Poi> poiList) {
                        if (locationInfo != null) {
                            String locationValue = locationInfo.location_lat + "," + locationInfo.location_lng;
                            LogUtils.e(TAG, "locationValue=" + locationValue);
                            LocationPoi locationPoi = new LocationPoi();
                            locationPoi.setType(2);
                            locationPoi.setName(locationInfo.city);
                            locationPoi.setLocationValue(locationValue);
                            String address = locationInfo.addressComponent;
                            sendQuestionToRobot(event.getContent(), address, mMiChatInfo);
                        }
                    }

                    @Override
                    public void onGetError() {
                        ToastUtil.show("定位错误，请打开定位开关，再次尝试");
                    }

                });

            }
            break;
            case 17: {
                // Weather question: the robot is asked for the forecast of the located city.
                BaidumapLocation.getInstance().getBaiduMapLocationInfo(new MapLocationHelper.MapLocationListener() {
                    @Override
                    public void onGetSuccess(BaiduMapLocationInfo locationInfo, List<Poi> poiList) {
                        if (locationInfo != null) {
                            String locationValue = locationInfo.location_lat + "," + locationInfo.location_lng;
                            LogUtils.e(TAG, "locationValue=" + locationValue);
                            String city = locationInfo.city;
                            sendQuestionToRobot(city + "天气预报", null, mMiChatInfo);
                        }
                    }

                    @Override
                    public void onGetError() {
                        ToastUtil.show("定位错误，请打开定位开关，再次尝试");
                    }

                });

            }

            break;
            case 7:
                // Opens the follow and fans list for the logged-in user; a chosen user presumably
                // returns as a MiChatFansUserEvent, handled in onMiChatFansUserEvent.
                FollowFansActivity.startActivityForGet(this, 0, AppAcountCache.getLoginUserId());
                break;
            case 8:
                // Request code 32 is matched in onActivityResult.
                HistoryActivity.startActivityForResult(this, 32);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
                // These flags forward the event's own text to the robot as a question.
                sendQuestionToRobot(event.getContent(), null, mMiChatInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the starters in this class: 31 from the complaint input in
        // onEditItemClick, 32 from HistoryActivity.
        switch (requestCode) {
            case 31:
                //投诉结果
                if (resultCode == RESULT_OK) {
                    ToastUtil.show("投诉成功，3个工作日会有处理结果");
                }
                break;

            case 32:
                LogUtils.e(TAG, "onActivityResult() requestCode=" + requestCode);
                if (resultCode == RESULT_OK) {
                     data.getStringExtra("ITEM_INFO_JSON");
                     data.getIntExtra("ITEM_INFO_CUSTOM_TYPE", 0);
                }
                break;

            default:
                break;
        }
    }


    /**
     * EventBus 获取消息列表
     *
     * @param msgListEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiChatMsgListEvent(MiChatMsgListEvent msgListEvent) {
        // Replaces the whole list; the incoming list is reversed in place, so its last element is
        // shown at the bottom, the same order as the stored history in onCreate.
        List<MiChatMsg> list = msgListEvent.getList();
        Collections.reverse(list);
        mChatAdapter.setNewData(list);
        mRecyclerView.smoothScrollToPosition(0);
        scrollToBottom();
    }

    /**
     * EventBus 获取文本消息
     *
     * @param miChatMsgEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiChatMsgEvent(MiChatMsgEvent miChatMsgEvent) {
        LogUtils.e(TAG, "onMiChatMsgEvent() ");
        // Only messages for this conversation are shown: group messages must carry the same group
        // id, direct messages the same target account; any other event is ignored.
        if ((mMiChatInfo.isTargetIsGroup() && miChatMsgEvent.getMiChatMsg().getMsgGroupId() == mMiChatInfo.getTargetGroupId())
                || (!mMiChatInfo.isTargetIsGroup() && miChatMsgEvent.getMiChatMsg().getTargetAccount().equals(mTargetAccount))) {
            // Inserting at 0 puts the new message at the bottom of the reversed layout.
            mChatAdapter.addData(0, miChatMsgEvent.getMiChatMsg());
            mRecyclerView.smoothScrollToPosition(0);
            //如果是文字消息，并开启了自动阅读TTS，则读取出来
            boolean isAutoReadTTS = PersistTool.getBoolean("PARAM_IS_AUTO_PLAY_TTS", true);
            if (!mIsChatWithRobot && isAutoReadTTS) {
                if (miChatMsgEvent.getMiChatMsg().getMsgType() == 1 ||
                        miChatMsgEvent.getMiChatMsg().getMsgType() == 2
                ) {
                    ChatTTSInfo chatTTSInfo = new ChatTTSInfo();
                    chatTTSInfo.isRobot = false;
                    chatTTSInfo.isMale = miChatMsgEvent.getMiChatMsg().isMsgFromUserIsMale();

                    String content = new String(miChatMsgEvent.getMiChatMsg().getMsgContent());
                    if (!TextUtils.isEmpty(content)) {
                        chatTTSInfo.TTSContent = content;
                        ChatTTsHelper.getInstance().speak(chatTTSInfo);
                    }
                }
            }

        }
    }

    /**
     * EventBus 获取粉丝用户，发送名片消息
     *
     * @param miChatFansUserEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiChatFansUserEvent(MiChatFansUserEvent miChatFansUserEvent) {
        // Sends a business card for a chosen fan or followed user into this conversation.
        if (miChatFansUserEvent != null) {
            FansUserInfo fansUserInfo = miChatFansUserEvent.getFansUserInfo();
            int userId = 0;
            // The card's user is the fansTo id when it is positive, else the fansFrom id; for
            // example fansTo 0 and fansFrom 42 gives 42.
            if (fansUserInfo.getFansToUserId() > 0) {
                userId = fansUserInfo.getFansToUserId();
            } else {
                userId = fansUserInfo.getFansFromUserId();
            }
            // The fan record is turned into a UserInfo by a fastjson round trip, which copies
            // fields with matching names; the user id is then overwritten with the one chosen
            // above.
            UserInfo userInfo = FastJsonHelper.parserJsonToObject(JSON.toJSONString(fansUserInfo), UserInfo.class);
            userInfo.setUserId(userId);
            MiChatManager.getInstance().sendCardMsg(userInfo, mMiChatInfo);
        }
    }

    /**
     * EventBus 获取文件消息（语音、图片、视频）
     *
     * @param voiceContentEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMiVoiceContentEvent(MiVoiceContentEvent voiceContentEvent) {
        LogUtils.e(TAG, "onMiVoiceContentEvent() json=" + JSON.toJSONString(voiceContentEvent));
        int msgType = voiceContentEvent.getMsgType();
        int fileType = voiceContentEvent.getRecordFileType();
        String filePath = voiceContentEvent.getRecordFilePath();
        long fileDuration = voiceContentEvent.getRecordFileDuration();
        String fileContent = voiceContentEvent.getMsgContent();

        // Builds the file message from the event; a null result means no message is created and
        // nothing is uploaded.
        final MiChatMsg msg = MiChatManager.getInstance().createFileMsg(mMiChatInfo, msgType, fileType, 1, filePath, fileDuration, fileContent);
        if (msg == null) {
            return;
        }
        // The message is added before any upload, so each status change below can update the same
        // object, its stored row and its list row.
        MiChatManager.getInstance().addFileMsg(msg);
        LogUtils.e(TAG, "addFileMsg()");
        // Without network the message is marked with status 4 at once, the same status used for a
        // failed upload.
        if (!isNetOK()) {
            msg.getMiFileInfo().setMsgFileStatus(4);
            MiConversationDB.getInstance().updateMiChatMsg(msg);
            mChatAdapter.notifyItemChanged(msg);
        } else {
            LogUtils.e(TAG, "excuteUpdateCatchFile() fileType=" + fileType);
            // Upload status moves from 2 at start to 3 on success or 4 on error; each change is
            // saved to MiConversationDB and redrawn.
            UpdateFileManger.getInstance().excuteUpdateCatchFile(fileType, filePath, new UpdateFileManger.UpdateFileListener() {
                @Override
                public void onUpdateFileStart() {
                    msg.getMiFileInfo().setMsgFileStatus(2);
                    MiConversationDB.getInstance().updateMiChatMsg(msg);
                    mChatAdapter.notifyItemChanged(msg);
                }

                @Override
                public void onUpdateFileSuccess(String file, String fileUrl) {
                    msg.getMiFileInfo().setMsgFileStatus(3);
                    // On success the remote URL replaces the local path, so voice playback later
                    // prefers the URL; the message is sent only after the upload, with that URL
                    // set.
                    msg.getMiFileInfo().setMsgFileUrl(fileUrl);
                    msg.getMiFileInfo().setMsgFilePath(null);
                    MiChatManager.getInstance().sendMsgAction(msg);
                    MiConversationDB.getInstance().updateMiChatMsg(msg);
                    mChatAdapter.notifyItemChanged(msg);
                }

                @Override
                public void onUpdateFileProgress(long bytesWritten, long totalSize, int currentIndex, int totalIndex) {

                }

                @Override
                public void onUpdateFileError(String path, String error) {
                    msg.getMiFileInfo().setMsgFileStatus(4);
                    MiConversationDB.getInstance().updateMiChatMsg(msg);
                    mChatAdapter.notifyItemChanged(msg);
                }
            });
        }
    }

    /**
     * 去底部
     */
    private void scrollToBottom() {
        // Jumps without animation to position 0, the newest message in the reversed layout; the
        // null check covers calls made before the views are bound.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onEditItemClick(View view, int popType, int editItemAction, String showName, int listViewPostion) {
        // Uses listViewPostion, the row stored by setListViewPostion on long click.
        MiChatMsg miChatMsg = mChatAdapter.getItem(listViewPostion);
        if (miChatMsg != null) {
            if (editItemAction == HomePopData.ACTION_CHAT_ITEM_COPY) {
                // Copies the message text to the clipboard.
                String content = new String(miChatMsg.getMsgContent());
                DiscoClipboardManager.getInstance().copyText(content);
            } else if (editItemAction == HomePopData.ACTION_CHAT_ITEM_DELETE) {
                // Delete removes the row from the list and the message from MiConversationDB for
                // this conversation.
                mChatAdapter.remove(listViewPostion);
                MiConversationDB.getInstance().deleteMiChatMsg(mTargetAccount, miChatMsg);
            } else if (editItemAction == HomePopData.ACTION_CHAT_TOUSU) {
                // Complaint opens a text input with request code 31; onActivityResult shows the
                // success toast when it returns OK.
                InputTextToReadActivity.startActivityForGetContent(this, null,
                        "投诉内容", 100, 31);
            }
        }
    }


    /**
     * Receives the picker result and keeps whether images or videos were requested.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        private static final String TAG = "MyResultCallback";
        private boolean mIsPublishImage;

        public MyResultCallback(boolean isPublishImage) {
            mIsPublishImage = isPublishImage;
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // Only the first selected item is sent; an empty or null result sends nothing.
            if (result != null && result.size() > 0) {
                LocalMedia localMedia = result.get(0);
                sendImageOrVideo(mIsPublishImage, localMedia);
            }
        }

        @Override
        public void onCancel() {
            // Cancelling the picker only logs; nothing is sent.
            Log.i(TAG, "PictureSelector Cancel");
        }
    }
}
