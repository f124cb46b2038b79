package com.zaltadex.activity.main.mi.chat;

import android.widget.CheckBox;

import com.zaltadex.R;
import com.zaltadex.activity.main.chat.chat.tts.ChatTTSInfo;
import com.zaltadex.activity.main.chat.chat.tts.ChatTTsHelper;
import com.zaltadex.activity.main.mi.bean.MiChatInfo;
import com.zaltadex.activity.main.mi.bean.MiChatMsg;
import com.zaltadex.activity.main.mi.core.MiChatManager;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.manager.chat.RobotChatManager;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;

import java.util.UUID;

/**
 * Base of the message chat screen: the network check before sending, the auto-read switch of the
 * title bar, and the robot's side of a chat with the robot account (its answers come in as
 * received messages of that conversation and are read aloud while auto-read is on).
 */
public class MiChatBaseActivity extends BaseActivity {
    private static final String PARAM_IS_AUTO_PLAY_TTS = "PARAM_IS_AUTO_PLAY_TTS";

    /** True with a network; else says so and false. */
    public boolean isNetOK() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            return true;
        }
        ToastUtil.showNetError();
        return false;
    }

    /** The auto-read switch (received text is read aloud), kept as the robot chat keeps it. */
    public void initView() {
        CheckBox autoPlay = findViewById(R.id.checkbox_auto_play);
        autoPlay.setChecked(PersistTool.getBoolean(PARAM_IS_AUTO_PLAY_TTS, true));
        autoPlay.setOnCheckedChangeListener((buttonView, isChecked) -> PersistTool.saveBoolean(PARAM_IS_AUTO_PLAY_TTS, isChecked));
    }

    /**
     * Asks the robot; an address that the location gave is the answer itself.
     */
    public void sendQuestionToRobotAction(String question, String address, final MiChatInfo chatInfo) {
        if (address != null) {
            addRobotAnswer(address, chatInfo);
            return;
        }
        RobotChatManager.getInstance().sendQuestionToServer(question, null,
                MiChatManager.getInstance().getMsgAccountByUserId("" + AppAcountCache.getLoginUserId()), chatInfo.getTargetUserAccount(),
                new RobotChatManager.ChatManagerReqeustListener() {
                    @Override
                    public void onReqeustSuccess(String message) {
                        addRobotAnswer(message, chatInfo);
                    }

                    @Override
                    public void onReqeustError(String errorText) {
                        ToastUtil.show(errorText);
                    }
                });
    }

    private void addRobotAnswer(String answer, MiChatInfo chatInfo) {
        if (isFinishing() || answer == null || answer.isEmpty()) {
            return;
        }
        MiChatMsg msg = new MiChatMsg(UUID.randomUUID().toString(), 2, answer);
        msg.setMsgFrom(chatInfo.getTargetUserAccount(), chatInfo.getTargetUserName(), chatInfo.getTargetUserHead(), false);
        msg.setMsgTarget(MiChatManager.getInstance().getMsgAccountByUserId("" + AppAcountCache.getLoginUserId()), AppAcountCache.getLoginUserName());
        MiChatManager.getInstance().addFileMsg(msg);
        if (PersistTool.getBoolean(PARAM_IS_AUTO_PLAY_TTS, true)) {
            ChatTTSInfo tts = new ChatTTSInfo();
            tts.isRobot = true;
            tts.TTSContent = answer;
            ChatTTsHelper.getInstance().speak(tts);
        }
    }
}
