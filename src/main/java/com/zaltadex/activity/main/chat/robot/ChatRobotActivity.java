/*
 * Runs a chat screen with a robot. Questions the user types, or that arrive by menu event, are
 * added to a reversed list and sent to RobotChatManager, and the replies are inserted after them
 * and may be spoken through ChatTTsHelper. The conversation is loaded from ChatRobtManager when
 * the adapter is set up. It is written back when the user leaves by the return button or the back
 * key. ImageEvents either forward a fixed question or fetch the device location, whose address
 * becomes a local reply. Long-pressing a message opens HomePopWindow, whose copy, read and delete
 * choices come back through onEditItemClick.
 */
package com.zaltadex.activity.main.chat.robot;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.Poi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.MyselfInfoActivity;
import com.zaltadex.activity.location.LocationPoi;
import com.zaltadex.activity.main.chat.chat.tts.ChatTTSInfo;
import com.zaltadex.activity.main.chat.chat.tts.ChatTTsHelper;
import com.zaltadex.activity.main.chat.entity.ImageEvent;
import com.zaltadex.activity.main.chat.util.SimpleAppsGridView;
import com.zaltadex.activity.main.chat.view.ChatView;
import com.zaltadex.activity.main.chat.view.keyboard.XhsEmoticonsKeyBoard;
import com.zaltadex.activity.main.chat.view.keyboard.widget.FuncLayout;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.GlobalConstants.JGApplication;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.event.BottomBarRefreshEvent;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.PermisstionManager;
import com.zaltadex.manager.chat.RobotChatManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.util.map.BaiduMapLocationInfo;
import com.zaltadex.util.map.BaidumapLocation;
import com.zaltadex.util.map.MapLocationHelper;
import com.zaltadex.util.recycler.RecyclerViewUtil;
import com.zaltadex.view.emotionkeyboard.GlobalOnItemClickManagerUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 人工智能机器人
 */

public class ChatRobotActivity extends BaseActivity implements
        FuncLayout.OnFuncKeyBoardListener, HomePopWindow.HomePopWindowListener {

    private static final String TAG = "ChatRobtActivity";
    private XhsEmoticonsKeyBoard ekBar;   //输入框 文字和语音
    private RecyclerView mRecyclerView;//展示列表
    private ChatRobotQuickAdapter mChatAdapter;//消息列表 消息适配器
    private ChatView mChatView;

    /**
     * Screen coordinates of the most recent ACTION_DOWN. dispatchTouchEvent stores them, and the
     * long-press handler uses them to place the popup near the finger.
     */
    public float rawX = 0.0f;
    public float rawY = 0.0f;

    /**
     * Only the title bar's return button is handled here. The list is saved before finish() so
     * that the next visit restores it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jmui_return_btn) {
            saveCurrentList();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Saves the conversation before the default back handling finishes the activity.
        saveCurrentList();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_robot);

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Order matters: initView looks up mRecyclerView and mChatView, which initQuickAdapter
        // then uses.
        initView();
        initQuickAdapter();
        initAd();
    }

    /**
     * 设置广告
     */
    private void initAd() {
        RelativeLayout mAdContainer = (RelativeLayout) findViewById(R.id.adcontainer_chat);
        // The banner is requested only when AdsMangers reports chat ads as on. Otherwise the
        // container is left as laid out.
        if (AdsMangers.isChatADIsOn(false)) {
            AdsMangers.showBannerAD(this, mAdContainer, 5);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        ekBar = findViewById(R.id.ek_bar);
        mChatView = findViewById(R.id.chat_view);
        mChatView.initModule();
        TextView mTitleTv = findViewById(R.id.jmui_title);
        mTitleTv.setText("智能聊天");
        findViewById(R.id.jmui_return_btn).setOnClickListener(this);

        // With reverse layout, position 0 is drawn at the bottom. New messages inserted at index 0
        // therefore appear just above the input bar, and scrolling to 0 shows the newest one.
        RecyclerViewUtil.XLinearLayoutManager mLinearLayoutManager = new RecyclerViewUtil.XLinearLayoutManager(this);
        mLinearLayoutManager.setStackFromEnd(true);  //从底部开始排列
        mLinearLayoutManager.setReverseLayout(true);//倒序排列，最新的消息在位置0
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        /**
         * 列表滚动监听
         */
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting to drag the list calls ekBar.reset(), which collapses the input panel
                // so more messages show.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ekBar.reset();
                }
            }
        });

        /**
         * 自动播放的CheckBox
         */
        boolean isAutoPlayTTS = PersistTool.getBoolean("PARAM_IS_AUTO_PLAY_TTS", true);
        // The same PARAM_IS_AUTO_PLAY_TTS preference, default true, is read again in speakContent
        // and sendQuestionToRobot. A toggle here therefore affects the next message at once.
        CheckBox checkBoxAutoPlay = findViewById(R.id.checkbox_auto_play);
        checkBoxAutoPlay.setChecked(isAutoPlayTTS);
        checkBoxAutoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved immediately, so it survives restarts.
                PersistTool.saveBoolean("PARAM_IS_AUTO_PLAY_TTS", isChecked);
                if (isChecked) {
                    ToastUtil.show("自动播报聊天内容打开");
                } else {
                    ToastUtil.show("自动播报聊天内容关闭");
                }
            }
        });

        initEmoticonsKeyBoardBar();
    }

    /**
     * 设置适配器
     */
    private void initQuickAdapter() {
        // The adapter starts empty. The stored messages are added below, already newest first,
        // because that is how they were saved from getData().
        mChatAdapter = new ChatRobotQuickAdapter(ChatRobotActivity.this);
        mRecyclerView.setAdapter(mChatAdapter);
        mChatAdapter.setEnableLoadMore(true);
        mChatAdapter.bindToRecyclerView(mRecyclerView);
        /**
         * 软键盘盖了聊天列表消息，设置聊天列表滚动到底部
         */
        mChatView.setToBottom();
        /**
         * 设置保存的List
         */
        mChatAdapter.addData(ChatRobtManager.getInstance().getCurrentChatRobotInfoList());
        //添加完数据是当前的项，要自动滚动到数据的顶部
        mRecyclerView.smoothScrollToPosition(0);
        /**
         * 单条消息的点击事件
         */
        mChatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem gives null for a position outside the data, and such taps are ignored.
                ChatRobotInfo chatRobotInfo = mChatAdapter.getItem(position);
                if (chatRobotInfo == null || view == null) {
                    return;
                }
                final int viewId = view.getId();
                switch (viewId) {
                    case R.id.jmui_avatar_iv:
                        // Avatar taps open the profile only for the user's own messages. Robot
                        // avatars show a hint instead.
                        if (chatRobotInfo.getChatRobotType() == ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_SEND) {
                            //自己头像，跳转到个人
                            ProxyActivityManager.getInstance().startActivity(ChatRobotActivity.this, MyselfInfoActivity.class);
                        } else {
                            ToastUtil.show("智能机器人，请输入问题");
                        }
                        break;

                    case R.id.jmui_msg_content:
                        // Tapping a bubble speaks it even when auto-play is off, because
                        // isForceSpeak is true. The voice is picked by who sent the message.
                        boolean isSpeakSend = chatRobotInfo.getChatRobotType() == ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_SEND ? (true) : (false);
                        speakContent(isSpeakSend, chatRobotInfo.getChatRobotContent(), true);
                        break;

                    default:
                        break;
                }
            }
        });
        /**
         * 单条消息的长按事件
         */
        mChatAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                ChatRobotInfo chatRobotInfo = mChatAdapter.getItem(position);
                if (chatRobotInfo == null || view == null) {
                    // Returning true consumes the long press even when no popup is shown.
                    return true;
                }
                final int viewId = view.getId();
                switch (viewId) {
                    case R.id.jmui_msg_content:
                        // The position is kept in the HomePopWindow singleton, and onEditItemClick
                        // reads it back for delete.
                        HomePopWindow.getInstance().setListViewPostion(position);
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // The popup is placed at the raw touch point from the last ACTION_DOWN.
                        HomePopWindow.getInstance().showPopWindow(18, view,
                                new Float(rawX).intValue(), new Float(rawY).intValue(), ChatRobotActivity.this);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each ACTION_DOWN is recorded before child views receive it, so the coordinates are
        // current when a long press fires later.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = ev.getRawX();
            rawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 输入框 初始化
     */
    private void initEmoticonsKeyBoardBar() {
        // Emoticon picks from the shared click manager are inserted into this screen's input
        // field.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        globalOnItemClickManager.attachToEditText(ekBar.getEtChat());

        // 底部功能菜单
        ekBar.addOnFuncKeyBoardListener(this);
        // Adds the apps grid as the keyboard's function view. This activity was registered just
        // above as the listener for OnFuncPop and OnFuncClose.
        SimpleAppsGridView appsGridView = new SimpleAppsGridView(this, true);
        ekBar.addFuncView(appsGridView);

        /**
         * 键盘布局大小变化监听
         */
        ekBar.getEtChat().setOnSizeChangedListener((w, h, oldw, oldh) -> mRecyclerView.scrollToPosition(0));

        /**
         * 发送SEND按钮
         */
        ekBar.getBtnSend().setOnClickListener(v -> {

            String userInput = ekBar.getEtChat().getText().toString();
            mRecyclerView.scrollToPosition(0);
            // Input that CMStringFormat.isEmpty treats as empty only shows a toast, and nothing is
            // sent.
            if (CMStringFormat.isEmpty(userInput)) {
                ToastUtil.show("请输入内容");
                return;
            }

            //计算点击多少次了
            int addTimes = PersistManager.getReadChatAdd1Times();
            // Non-VIP users are stopped whenever the stored count is a multiple of 10. For a count
            // of 0, 10 or 20, a dialog offers VIP and the text stays in the box unsent. A count of
            // 11 sends normally.
            if (!AppAcountCache.isVip() && addTimes % 10 == 0) {
                String msg = "建议开通会员，获取更多的权益!";
                EaseDialogUtil.showConfirmDialog(ChatRobotActivity.this, msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OpenVipActivity.startActivity(ChatRobotActivity.this);
                    }
                });
            } else {
                // The field is cleared before sending, so the question then shows only in the
                // list.
                ekBar.getEtChat().setText("");
                sendQuestionToRobot(userInput, null);
            }
        });

        //默认隐藏切换语音输入
        ekBar.getVoiceOrText().setVisibility(View.GONE);
    }

    /**
     * 播报单句的文字
     *
     * @param isSend
     * @param text
     * @param isForceSpeak true=强制播放，弹框选项点击播放
     */
    private void speakContent(boolean isSend, String text, boolean isForceSpeak) {
        boolean isAutoPlayTTS = PersistTool.getBoolean("PARAM_IS_AUTO_PLAY_TTS", true);
        // Speaks when a user action forces it or when auto-play is on; otherwise it does nothing.
        if (isForceSpeak || isAutoPlayTTS) {
            ChatTTSInfo chatTTSInfo = new ChatTTSInfo();
            if (isSend) {
                chatTTSInfo.isRobot = false;
                // The user's own messages use a male voice only when the login sex value is 1.
                // Robot messages always use the non-male robot voice.
                chatTTSInfo.isMale = (AppAcountCache.getLoginUserSex() == 1) ? (true) : (false);
            } else {
                chatTTSInfo.isRobot = true;
                chatTTSInfo.isMale = false;
            }
            chatTTSInfo.TTSContent = text;
            ChatTTsHelper.getInstance().speak(chatTTSInfo);
        }
    }

    /**
     * 发送消息
     *
     * @param question
     * @param addressName 定位得到的地址，不为空时直接作为回复
     */
    private void sendQuestionToRobot(String question, String addressName) {
        LogUtils.e(TAG, "sendQuestionToRobot() question=" + question);
        /** 播报自己发送的消息，并添加到界面上 */
        speakContent(true, question, false);
        // The user's message is inserted and spoken first. The reply, inserted later at index 0,
        // therefore appears below it.
        ChatRobotInfo chatRobotInfoSend = ChatRobtManager.getInstance().getSendTextChatRobotInfo(question);
        addChatRobotInfoToAdapter(chatRobotInfoSend);

        // A non-null addressName is shown directly as the robot's reply and no server request is
        // made.
        if (addressName == null) {
            //发给服务器
            RobotChatManager.getInstance().sendQuestionToServer(question, null, "jack", "chat_robot", new RobotChatManager.ChatManagerReqeustListener() {
                @Override
                public void onReqeustSuccess(String message) {
                    // An empty reply adds nothing, and the question stays in the list without an
                    // answer.
                    if (!TextUtils.isEmpty(message)) {
                        ChatRobotInfo chatRobotInfoReceive = ChatRobtManager.getInstance().getReceiveTextChatRobotInfo(message);
                        addChatRobotInfoToAdapter(chatRobotInfoReceive);
                        speakContent(false, message, false);
                    }
                }

                @Override
                public void onReqeustError(String errorText) {
                    // On failure only a toast is shown, and the question already added is not
                    // removed.
                    ToastUtil.show(errorText);
                }
            });
        } else {
            ChatRobotInfo chatRobotInfoReceive = ChatRobtManager.getInstance().getReceiveTextChatRobotInfo(addressName);
            addChatRobotInfoToAdapter(chatRobotInfoReceive);
            boolean isAutoPlayTTS = PersistTool.getBoolean("PARAM_IS_AUTO_PLAY_TTS", true);
            // Location replies are spoken only when auto-play is on.
            if (isAutoPlayTTS) {
                speakContent(false, addressName, false);
            }
        }
    }

    /**
     * 添加消息到聊天列表
     *
     * @param chatRobotInfo
     */
    private void addChatRobotInfoToAdapter(ChatRobotInfo chatRobotInfo) {
        // Index 0 is the newest slot in the reversed list, and smoothScrollToPosition(0) brings it
        // into view.
        mChatAdapter.addData(0, chatRobotInfo);
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * 保存当前的聊天列表
     */
    private void saveCurrentList() {
        // The adapter's current list, newest first, replaces whatever was stored under the default
        // key.
        List<ChatRobotInfo> chatRobotInfos = mChatAdapter.getData();
        ChatRobtManager.getInstance().setCurrentChatRobtInfoList(chatRobotInfos);
    }

    @Override
    public void OnFuncPop(int height) {
        // When the function panel opens, the list jumps to the newest message so the panel does
        // not hide it.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void OnFuncClose() {
    }

    /**
     * 接受消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageEvent event) {
        LogUtils.e(TAG, "onEventMainThread(ImageEvent)");
        // Five flags forward the event content as an ordinary question. The location flag asks for
        // permission first, and any other flag is ignored.
        switch (event.getFlag()) {
            case JGApplication.ROBOT_TELL_JOKES:
            case JGApplication.ROBOT_TELL_STORY:
            case JGApplication.ROBOT_BEIJING_TIME:
            case JGApplication.ROBOT_ANCIENT_POETRY:
            case JGApplication.ROBOT_XINLI_TEST:
                sendQuestionToRobot(event.getContent(), null);
                break;
            case JGApplication.ROBOT_GET_MY_LOCATION://获取自己的位置信息
                String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION};
                PermisstionManager.getInstance().requestPermissions(ChatRobotActivity.this, permissions, "需要获得位置权限，请确定允许", new PermisstionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean periosiontIsReady, boolean isOnce) {
                        // Location is fetched only after the permissions are granted. A refusal
                        // just shows a toast.
                        if (periosiontIsReady) {
                            //百度地图定位
                            BaidumapLocation.getInstance().getBaiduMapLocationInfo(new MapLocationHelper.MapLocationListener() {
                                @Override
                                public void onGetError() {
                                    ToastUtil.show("定位错误，请打开定位开关，再次尝试");
                                }

                                @Override
                                public void onGetSuccess(BaiduMapLocationInfo baiduMapLocationInfo, List<Poi> poiList) {
                                    // A null location result sends nothing, so neither the
                                    // question nor a reply is added.
                                    if (baiduMapLocationInfo != null) {
                                        String locationValue = baiduMapLocationInfo.location_lat + "," + baiduMapLocationInfo.location_lng;
                                        LogUtils.e(TAG, "locationValue=" + locationValue);
                                        LocationPoi userLocationPoi = new LocationPoi();
                                        userLocationPoi.setType(2);
                                        userLocationPoi.setName(baiduMapLocationInfo.city);
                                        userLocationPoi.setLocationValue(locationValue);

                                        String addressName = baiduMapLocationInfo.addressComponent;
                                        // The address text becomes the robot's reply through
                                        // sendQuestionToRobot's non-null branch. The event content
                                        // is shown as the user's question.
                                        sendQuestionToRobot(event.getContent(), addressName);
                                    }
                                }
                            });
                        } else {
                            ToastUtil.show("拒绝权限将无法获取我的位置");
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The bottom bar refresh is posted while this subscriber is still registered. The
        // subscriber is then removed and any speech is stopped.
        EventBus.getDefault().post(new BottomBarRefreshEvent(true));
        EventBus.getDefault().unregister(this);
        //停止播音
        ChatTTsHelper.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public void onEditItemClick(View clickView, int popType, int action, String selectText, int listViewPosition) {
        // Copy and read use the position passed in. Delete uses the position stored in
        // HomePopWindow at the long press.
        ChatRobotInfo chatRobotInfo = mChatAdapter.getItem(listViewPosition);
        if (action == HomePopData.ACTION_CHAT_ITEM_COPY) {
            DiscoClipboardManager.getInstance().copyText(chatRobotInfo.getChatRobotContent());

        } else if (action == HomePopData.ACTION_TO_READ_TEXT) {
            boolean isSpeakSend = chatRobotInfo.getChatRobotType() == ChatRobotConstants.ChatRobotType.CHAT_ROBOT_TYPE_TEXT_SEND ? (true) : (false);
            speakContent(isSpeakSend, chatRobotInfo.getChatRobotContent(), true);

        } else if (action == HomePopData.ACTION_CHAT_ITEM_DELETE) {
            int position = HomePopWindow.getInstance().getListviewPostion();
            // Removing an item changes only the on-screen list. The stored copy changes when
            // saveCurrentList next runs.
            mChatAdapter.remove(position);
        }
    }

}
