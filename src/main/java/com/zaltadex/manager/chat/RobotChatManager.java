package com.zaltadex.manager.chat;

import com.zaltadex.manager.net.BailianNetController;
import com.zaltadex.util.LogUtils;

/**
 * The AI robot of the chat screens: questions go to the language-model service through the app
 * server (BailianNetController), about a document when a file id is given, and the answer comes
 * back to the listener. In the message chats the robot has an account of its own.
 */
public class RobotChatManager {
    private static final String TAG = "RobotChatManager";
    /** The robot's account in the message chats. */
    public static final String ROBOT_ACCOUNT = "robot";
    private static RobotChatManager mInstance;

    public interface ChatManagerReqeustListener {
        void onReqeustSuccess(String message);

        void onReqeustError(String errorText);
    }

    public static RobotChatManager getInstance() {
        if (mInstance == null) {
            synchronized (RobotChatManager.class) {
                if (mInstance == null) {
                    mInstance = new RobotChatManager();
                }
            }
        }
        return mInstance;
    }

    public boolean isRobotAccount(String account) {
        return ROBOT_ACCOUNT.equals(account);
    }

    /**
     * @param fileId  the uploaded document the question is about, or null
     * @param userId  who asks, and the conversation it belongs to (for the log)
     */
    public void sendQuestionToServer(String question, String fileId, String userId, String session, final ChatManagerReqeustListener listener) {
        LogUtils.e(TAG, "sendQuestionToServer() user=" + userId + " session=" + session);
        BailianNetController.getInstance().executeSendQuestionToaliBailian(fileId, null, question, new BailianNetController.GetBailianFileIdNetListener() {
            @Override
            public void onGetBailianSuccess(String answer) {
                listener.onReqeustSuccess(answer);
            }

            @Override
            public void onGetBailianError(String errorMsg) {
                listener.onReqeustError(errorMsg);
            }
        });
    }
}
