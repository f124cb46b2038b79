/*
 * Runs a per-book question-and-answer chat. The preset buttons, the send button and certain
 * event-bus events all lead into sendQuestionToRobot, which appends the question and a placeholder
 * answer to the adapter and fills the placeholder from a network callback. The message list is
 * loaded from ChatRobtManager under the book title at start and written back under the same title
 * when leaving by the return button or the back key. A persisted agreement flag and a checkbox
 * gate sending, and non-VIP users get a limited number of typed questions. Replies can be read
 * aloud through the shared TTS helper, and the touch position captured in dispatchTouchEvent
 * places the long-press popup whose actions come back through onEditItemClick.
 */
package com.zaltadex.activity.partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.MyselfInfoActivity;
import com.zaltadex.activity.main.chat.chat.tts.ChatTTSInfo;
import com.zaltadex.activity.main.chat.chat.tts.ChatTTsHelper;
import com.zaltadex.activity.main.chat.entity.ImageEvent;
import com.zaltadex.activity.main.chat.robot.ChatRobotInfo;
import com.zaltadex.activity.main.chat.robot.ChatRobotQuickAdapter;
import com.zaltadex.activity.main.chat.robot.ChatRobtManager;
import com.zaltadex.activity.main.chat.util.SimpleAppsGridView;
import com.zaltadex.activity.main.chat.view.ChatView;
import com.zaltadex.activity.main.chat.view.keyboard.XhsEmoticonsKeyBoard;
import com.zaltadex.activity.main.chat.view.keyboard.widget.FuncLayout;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.event.BottomBarRefreshEvent;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.net.BailianNetController;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;
import com.zaltadex.util.recycler.RecyclerViewUtil;
import com.zaltadex.view.emotionkeyboard.GlobalOnItemClickManagerUtils;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天窗口
 */
public class ReadPartnerActivity extends BaseActivity implements FuncLayout.OnFuncKeyBoardListener , HomePopWindow.HomePopWindowListener {

    /**
     * Also used as the key for the trial counter read in the send-button handler.
     */
    private static final String TAG ="ReadPartnerActivity" ;
    /**
     * The title is the key for both the saved message list and the first-visit welcome flag; the
     * file id and target are only forwarded with each question to the network controller.
     */
    private String mTitle;
    private String mContentTarget;
    private String mFileId;

    /**
     * Intent extra keys shared by startActivityForResult, which writes them, and onCreate, which
     * reads them back.
     */
    private static final String PARAM_REQUEST_TITLE = "PARAM_REQUEST_TITLE";
    private static final String PARAM_REQUEST_TARGET = "PARAM_REQUEST_TARGET";
    private static final String PARAM_REQUEST_FILE_ID = "PARAM_REQUEST_FILE_ID";

    private RecyclerView mRecyclerView;
    private XhsEmoticonsKeyBoard ekBar;
    private ChatView mChatView;
    private CheckBox mCheckBoxAgreement;

    /**
     * Any of the three values may arrive null in onCreate if the caller passes null.
     */
    public static void startActivityForResult(Activity activity, String title, String fileId, String target,  int requestCode) {
        Intent intent = new Intent(activity, ReadPartnerActivity.class);
        intent.putExtra(PARAM_REQUEST_TITLE, title);
        intent.putExtra(PARAM_REQUEST_FILE_ID, fileId);
        intent.putExtra(PARAM_REQUEST_TARGET, target);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        // The three preset buttons send a fixed question only when the agreement box is checked;
        // they do not look at the persisted agreement flag or the trial count the way the send
        // button does.
        switch (v.getId()) {
            case R.id.tv_button_zongjie: {// 全书总结
                if (!mCheckBoxAgreement.isChecked()) {
                    ToastUtil.show("请阅读并同意协议");
                } else {
                    sendQuestionToRobot("全书总结", null);
                }
            } break;
            case R.id.tv_button_liangdian: {// 书籍亮点
                if (!mCheckBoxAgreement.isChecked()) {
                    ToastUtil.show("请阅读并同意协议");
                } else {
                    sendQuestionToRobot("书籍亮点", null);
                }
            } break;
            case R.id.tv_button_jinju: {// 金句语录
                if (!mCheckBoxAgreement.isChecked()) {
                    ToastUtil.show("请阅读并同意协议");
                } else {
                    sendQuestionToRobot("金句语录", null);
                }
            } break;
            // Saving before finish keeps the conversation for the next visit with the same title.
            case R.id.jmui_return_btn:
                saveCurrentList();
                finish();
                break;
            // The flag is set before the agreement page opens, so after one visit the checkbox
            // starts checked the next time this screen is created.
            case R.id.text_view_agreement:
                PersistTool.saveBoolean("is_open_ai_partner_agreement", true);
                AgentWebViewActivity.startActivity(this, "https://agreement.example/ai_partner_agreement.html");
                break;
        }
    }

    /**
     * The back key saves the list just like the return button; onDestroy does not save, so other
     * ways of closing leave the stored list as it was last saved.
     */
    @Override
    public void onBackPressed() {
        saveCurrentList();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_partner);
        // The guard prevents EventBus from rejecting a second registration of the same subscriber;
        // the matching unregister is in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra(PARAM_REQUEST_TITLE);
            mContentTarget = getIntent().getStringExtra(PARAM_REQUEST_TARGET);
            mFileId = getIntent().getStringExtra(PARAM_REQUEST_FILE_ID);
        }

        findViewById(R.id.layout_questions).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_agreement).setVisibility(View.VISIBLE);

        mRecyclerView = findViewById(R.id.recycler_view);
        ekBar = findViewById(R.id.ek_bar) ;
        ekBar.sendSendButtonShow(true);
        mChatView = findViewById(R.id.chat_view);
        mChatView.initModule();

        ((TextView) findViewById(R.id.jmui_title)).setText(mTitle);
        findViewById(R.id.tv_button_zongjie).setOnClickListener(this);
        findViewById(R.id.tv_button_liangdian).setOnClickListener(this);
        findViewById(R.id.tv_button_jinju).setOnClickListener(this);
        findViewById(R.id.jmui_return_btn).setOnClickListener(this);

        findViewById(R.id.text_view_agreement).setOnClickListener(this);
        mCheckBoxAgreement = findViewById(R.id.checkBox_agreement);
        // The checkbox only mirrors the persisted flag; checking it by hand is not written back
        // anywhere in this class.
        boolean isAgreed = PersistTool.getBoolean("is_open_ai_partner_agreement", false);
        mCheckBoxAgreement.setChecked(isAgreed);

        // With reverse layout, position 0 sits at the bottom, so inserting at index 0 shows the
        // newest message at the bottom and scrolling to 0 reveals it.
        LinearLayoutManager manager = new RecyclerViewUtil.XLinearLayoutManager(this);
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);//列表翻转
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the list collapses the keyboard and function panel.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ekBar.reset();
                }
            }
        });

        // Auto-play defaults to true when never saved; the listener only persists the choice and
        // shows a toast, and speakContent re-reads the value every time.
        boolean isAutoPlay = PersistTool.getBoolean("PARAM_IS_AUTO_PLAY_TTS", true);
        CheckBox mCheckBoxAutPlay = findViewById(R.id.checkbox_auto_play);
        mCheckBoxAutPlay.setChecked(isAutoPlay);
        mCheckBoxAutPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PersistTool.saveBoolean("PARAM_IS_AUTO_PLAY_TTS", isChecked);
                if (isChecked) {
                    ToastUtil.show("自动朗读对话打开");
                } else {
                    ToastUtil.show("自动朗读对话关闭");
                }
            }
        });


        initEmoticonsKeyBoardBar();
        // This must run before the welcome message below is added, because
        // addChatRobotInfoToAdapter writes into mChatAdapter.
        initQuickAdapter();

        //横幅广告
        RelativeLayout bannerContainer = (RelativeLayout) this.findViewById(R.id.adcontainer_chat);
        // The banner is placed only when chat ads are switched on.
        if(AdsMangers.isChatADIsOn(false)){
            AdsMangers.showBannerAD(this,bannerContainer,5);
        }

        // 每本书首次进入时显示欢迎语
        String commonPre="ReadPartnerActivityIsComed";
        // The key is the prefix plus the title; a null title is concatenated as the text null, so
        // all untitled openings share one key. The flag is saved first, so the welcome message
        // appears once per title.
        String comedKey=commonPre+mTitle;
        boolean isComed=PersistTool.getBoolean(comedKey,false);
        if(!isComed){
            PersistTool.saveBoolean(comedKey,true);

            addChatRobotInfoToAdapter(ChatRobtManager.getInstance().
                    getReceiveTextChatRobotInfo(
                            "我是朗读大师AI伴读，伴随你读书，伴随你成长。\n" +
                                    "我能回答你的问题，帮你归纳文档内容。\n" +
                                    "例如：这文档主要内容是什么？\n" +
                                    "例如：文档中的xx是什么意思？"));

        }
    }


    private ChatRobotQuickAdapter mChatAdapter;

    /**
     * Creates the adapter, fills it with the list saved earlier for this title, and wires the tap
     * and long-press handlers for the message bubble and the avatar.
     */
    private void initQuickAdapter() {

        mChatAdapter = new ChatRobotQuickAdapter(this);
        mRecyclerView.setAdapter(mChatAdapter);

        mChatAdapter.setEnableLoadMore(true);
        mChatAdapter.bindToRecyclerView(mRecyclerView);
        mChatView.setToBottom();

        // saveCurrentList stores the adapter data in this same order, with index 0 as the newest
        // row, so restoring needs no reordering.
        mChatAdapter.addData(ChatRobtManager.getInstance().getCurrentChatRobotInfoList(mTitle));
        mRecyclerView.smoothScrollToPosition(0);

        mChatAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ChatRobotInfo chatRobotInfo = mChatAdapter.getItem(position);
                if (chatRobotInfo == null || view == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.jmui_msg_content: {
                        // Rows of any type other than 1 are read aloud with forceSpeak, ignoring
                        // auto-play, using the robot voice because isLeft evaluates to false. Rows
                        // of type 1 with text are copied into the input, with the cursor placed at
                        // its end.
                        if (chatRobotInfo.getChatRobotType() != 1) {
                            speakContent(chatRobotInfo.getChatRobotType() == 1, chatRobotInfo.getChatRobotContent(), true);
                        } else {
                            if (!TextUtils.isEmpty(chatRobotInfo.getChatRobotContent())) {
                                ekBar.getEtChat().setText(chatRobotInfo.getChatRobotContent());
                                ekBar.getEtChat().setSelection(chatRobotInfo.getChatRobotContent().length());
                            }
                        }
                    } break;
                    case R.id.jmui_avatar_iv: {
                        // Only type 1 avatars open the profile screen; any other avatar just shows
                        // a hint toast.
                        if (chatRobotInfo.getChatRobotType() == 1) {
                            ProxyActivityManager.getInstance().startActivity(ReadPartnerActivity.this,MyselfInfoActivity.class);
                        } else {
                            ToastUtil.show("智能机器人，请输入问题");
                        }
                    }   break;
                }


            }
        });
        mChatAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                ChatRobotInfo chatRobotInfo = mChatAdapter.getItem(position);
                if (chatRobotInfo == null || view == null) {
                    return true;
                }
                switch (view.getId()) {
                    case R.id.jmui_msg_content: {
                        // The position is kept on the popup singleton and read back from there
                        // when the delete action arrives.
                        HomePopWindow.getInstance().setListViewPostion(position);
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // The popup is placed at the raw screen coordinates of the last
                        // ACTION_DOWN, which dispatchTouchEvent recorded.
                        HomePopWindow.getInstance().showPopWindow(18, view, new Float(rawX).intValue(), new Float(rawY).intValue(), ReadPartnerActivity.this);
                    } break;
                }

                // Returns true in every case, the null guard included.
                return true;
            }
        });
    }

    /**
     * Updated on every ACTION_DOWN before the children see the event, so by the time a long press
     * fires they hold that press's screen position.
     */
    public float rawX = 0f;
    public float rawY = 0f;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获取点击事件点的坐标
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            rawX = ev.getRawX();
            rawY = ev.getRawY();
        }
        // Always delegates to super, so touch dispatch itself is unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化表情管理器
     */
    private void initEmoticonsKeyBoardBar() {
        // Links emoticon grid clicks to the input field, registers this activity for panel open
        // and close callbacks, and adds the apps grid as a function panel.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        globalOnItemClickManager.attachToEditText(ekBar.getEtChat());

        ekBar.addOnFuncKeyBoardListener(this);

        SimpleAppsGridView view = new SimpleAppsGridView(this, true);
        ekBar.addFuncView(view);

        ekBar.getEtChat().setHint("请输入本书相关问题");
        // Any size change of the input field scrolls back to the newest message.
        ekBar.getEtChat().setOnSizeChangedListener((w, h, oldw, oldh) -> mRecyclerView.scrollToPosition(0));

        // The checks run in order: empty text, unchecked box, agreement never opened (sets the
        // flag and opens the page instead of sending), trial limit, then the send; only the last
        // step clears the field.
        ekBar.getBtnSend().setOnClickListener(v -> {
            String content = ekBar.getEtChat().getText().toString();
            mRecyclerView.scrollToPosition(0);

            if (CMStringFormat.isEmpty(content)) {
                ToastUtil.show("请输入内容");
            } else if (!mCheckBoxAgreement.isChecked()) {
                ToastUtil.show("请阅读并同意《AI伴读使用规范服务协议》");
            } else if (!PersistTool.getBoolean("is_open_ai_partner_agreement", false)) {
                ToastUtil.show("你还未阅读协议");
                PersistTool.saveBoolean("is_open_ai_partner_agreement", true);
                AgentWebViewActivity.startActivity(this, "https://agreement.example/ai_partner_agreement.html");
            } else {
                // Non-VIP users are blocked once the count for this tag exceeds 6: a value of 6
                // still sends, while 7 opens the VIP screen and leaves the typed text in place.
                int normalAdd1Times = PersistManager.getNormalAdd1Times(TAG);
                if (!AppAcountCache.isVip() && normalAdd1Times > 6) {
                    ToastUtil.show("试用次数已经用完，可开通会员继续使用");
                    OpenVipActivity.startActivity(this);
                } else {
                    ekBar.getEtChat().setText("");
                    sendQuestionToRobot(content,null);
                    ekBar.sendSendButtonShow(true);
                }
            }
        });
        // The voice/text toggle is hidden, so input is text only.
        ekBar.getVoiceOrText().setVisibility(View.GONE);

    }

    /**
     * 朗读聊天的内容
     */
    private void speakContent(boolean isLeft, String content, boolean forceSpeak) {
        // Without forceSpeak, nothing plays when auto-play is off. An isLeft of true selects the
        // user voice, male only when the login sex is 1; false selects the robot voice with isMale
        // false.
        boolean isAutoPlay = PersistTool.getBoolean("PARAM_IS_AUTO_PLAY_TTS", true);
        if (!forceSpeak && !isAutoPlay) {
            return;
        }

        ChatTTSInfo chatTTSInfo = new ChatTTSInfo();
        if (isLeft) {
            chatTTSInfo.isRobot = false;
            chatTTSInfo.isMale = AppAcountCache.getLoginUserSex() == 1 ? true : false;
        } else {
            chatTTSInfo.isRobot = true;
            chatTTSInfo.isMale = false;
        }
        chatTTSInfo.TTSContent = content;
        // This acts as a toggle: if anything is playing, it is stopped and this content is not
        // spoken, so a second tap on a message stops playback.
        if (ChatTTsHelper.getInstance().isSpeeking()) {
            ChatTTsHelper.getInstance().stop();
        } else {
            ChatTTsHelper.getInstance().speak(chatTTSInfo);
        }

    }

    /**
     * Adds the question row, then either a placeholder that is filled asynchronously (answer null)
     * or a ready answer row; the question itself is spoken first, subject to auto-play.
     */
    private void sendQuestionToRobot(String question, String answer) {
        speakContent(true, question, false);

        ChatRobotInfo questionRobotInfo = ChatRobtManager.getInstance().getSendTextChatRobotInfo(question);
        addChatRobotInfoToAdapter(questionRobotInfo);

        if (answer == null) {
            ChatRobotInfo answerRobotInfo = ChatRobtManager.getInstance().getReceiveTextChatRobotInfo("思考中…");
            addChatRobotInfoToAdapter(answerRobotInfo);
            // The send button stays disabled until either callback runs.
            ekBar.getBtnSend().setEnabled(false);

            // The answer is written into the placeholder object itself, and only its row is redrawn.
            // An empty or null answer leaves "思考中…" in place.
            BailianNetController.getInstance().executeSendQuestionToaliBailian(mFileId, mContentTarget, question, new BailianNetController.GetBailianFileIdNetListener() {
                @Override
                public void onGetBailianSuccess(String content) {
                    // Re-enabled even when the returned content is empty.
                    ekBar.getBtnSend().setEnabled(true);
                    if (!TextUtils.isEmpty(content)) {
                        answerRobotInfo.setChatRobotContent(content);
                        // The index is looked up again because rows inserted at 0 while waiting
                        // shift the placeholder; if the row was deleted in the meantime, indexOf
                        // gives -1 and no refresh is issued.
                        int index = mChatAdapter.getData().indexOf(answerRobotInfo);
                        if (index >= 0) {
                            mChatAdapter.notifyItemChanged(index);
                        }
                        speakContent(false, content, false);
                    }

                }

                @Override
                public void onGetBailianError(String error) {
                    ekBar.getBtnSend().setEnabled(true);
                    // On error, the placeholder text is overwritten in place and a toast repeats
                    // the message.
                    answerRobotInfo.setChatRobotContent("请求失败，请稍后重试");
                    int index = mChatAdapter.getData().indexOf(answerRobotInfo);
                    if (index >= 0) {
                        mChatAdapter.notifyItemChanged(index);
                    }
                    ToastUtil.show("请求失败，请稍后重试");
                }
            });

        } else {
            // When the answer is known in advance, its row is added at once and spoken only if
            // auto-play is on.
            ChatRobotInfo answerRobotInfo = ChatRobtManager.getInstance().getReceiveTextChatRobotInfo(answer);
            addChatRobotInfoToAdapter(answerRobotInfo);
            if (PersistTool.getBoolean("PARAM_IS_AUTO_PLAY_TTS", true)) {
                speakContent(false, answer, false);
            }
        }

    }

    /**
     * Inserting at 0 places the row at the bottom, and the scroll brings it into view; when the
     * list has just reached one item, a full refresh is issued as well.
     */
    private void addChatRobotInfoToAdapter(ChatRobotInfo chatRobotInfo) {
        mChatAdapter.addData(0, chatRobotInfo);
        mRecyclerView.smoothScrollToPosition(0);
        if (mChatAdapter.getData() != null && mChatAdapter.getData().size() == 1) {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands the adapter's current list to ChatRobtManager under the title, where initQuickAdapter
     * looks it up on the next visit.
     */
    private void saveCurrentList() {
        List<ChatRobotInfo> list = mChatAdapter.getData();
        ChatRobtManager.getInstance().setCurrentChatRobtInfoList(list, mTitle);
    }


    @Override
    public void OnFuncPop(int height) {
        // Opening the function panel scrolls back to the newest message.
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void OnFuncClose() {

    }

    @Override
    public void onEditItemClick(View view, int type, int action, String text, int listViewPostion) {
        // Copy and read use the position passed in, while delete uses the position stored on the
        // popup at long-press; read forces speech with the same voice rule as a tap.
        ChatRobotInfo chatRobotInfo = mChatAdapter.getItem(listViewPostion);
        if (action == HomePopData.ACTION_CHAT_ITEM_COPY) {
            DiscoClipboardManager.getInstance().copyText(chatRobotInfo.getChatRobotContent());
        } else if (action == HomePopData.ACTION_TO_READ_TEXT) {
            speakContent(chatRobotInfo.getChatRobotType() == 1, chatRobotInfo.getChatRobotContent(), true);
        } else if (action == HomePopData.ACTION_CHAT_ITEM_DELETE) {
            mChatAdapter.remove(HomePopWindow.getInstance().getListviewPostion());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImageEvent event){
        LogUtils.e(TAG,"onEventMainThread(ImageEvent)");
        // Flags 11 to 14 and 16 send the event content as a question without the agreement or
        // trial checks that the send button applies; every other flag is ignored.
        switch (event.getFlag()){
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
                sendQuestionToRobot(event.getContent(),null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The refresh event is posted before unregistering, and any ongoing speech is stopped so
        // reading does not continue after the screen closes.
        EventBus.getDefault().post(new BottomBarRefreshEvent(true));
        EventBus.getDefault().unregister(this);
        ChatTTsHelper.getInstance().stop();
        super.onDestroy();
    }


}
