/*
 * Inflates the input bar, then links its text box, voice button and function panel through
 * listeners. The chat screen reads the text box and send button through the getters, and adds
 * panel views and listeners through it. Text mode and voice mode exclude each other, and
 * setVoiceText decides which one is shown from the text box's visibility. One press of the voice
 * button records one file: ACTION_DOWN fills mRecordFile and mRecordStart, and the matching
 * ACTION_UP or ACTION_CANCEL reads them to send or delete the file.
 */
package com.zaltadex.activity.main.chat.view.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.main.chat.view.keyboard.utils.EmoticonsKeyboardUtils;
import com.zaltadex.activity.main.chat.view.keyboard.widget.EmoticonsEditText;
import com.zaltadex.activity.main.chat.view.keyboard.widget.FuncLayout;
import com.zaltadex.activity.main.mi.event.MiVoiceContentEvent;
import com.zaltadex.activity.record.DiscoMediaRecorder;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * The chat screens' input bar: a text box with its send button, a switch to a hold-to-talk button
 * (a recording of a second or more is posted as a voice message, MiVoiceContentEvent type 7), and
 * a "+" button that opens the function panel under the bar.
 */
public class XhsEmoticonsKeyBoard extends LinearLayout {
    private final EmoticonsEditText mEtChat;
    private final Button mBtnSend;
    private final Button mBtnVoice;
    private final TextView mBtnVoiceOrText;
    private final FuncLayout mLyFunc;
    /**
     * Set on each ACTION_DOWN and used on the following release; between presses it points at the
     * last recording, whether that was sent or deleted.
     */
    private File mRecordFile;
    private long mRecordStart;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_xhs_keyboard, this);
        mEtChat = findViewById(R.id.et_chat);
        mBtnSend = findViewById(R.id.btn_send);
        mBtnVoice = findViewById(R.id.btn_voice);
        mBtnVoiceOrText = findViewById(R.id.btn_voice_or_text);
        mLyFunc = findViewById(R.id.ly_kvml);
        mBtnVoiceOrText.setOnClickListener(v -> setVoiceText());
        findViewById(R.id.btn_multimedia).setOnClickListener(v -> {
            // Hides the soft keyboard first, so the panel does not open with the keyboard still
            // covering the screen.
            hideSoftKeyboard();
            mLyFunc.toggle();
        });
        // Returns false so the text box still handles the touch (cursor, keyboard) after the panel
        // is closed.
        mEtChat.setOnTouchListener((v, event) -> {
            mLyFunc.close();
            return false;
        });
        mBtnVoice.setOnTouchListener(this::onVoiceTouch);
    }

    public EmoticonsEditText getEtChat() {
        return mEtChat;
    }

    public Button getBtnSend() {
        return mBtnSend;
    }

    public TextView getVoiceOrText() {
        return mBtnVoiceOrText;
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        mLyFunc.addOnKeyBoardListener(listener);
    }

    public void addFuncView(View view) {
        mLyFunc.addFuncView(view);
    }

    public void sendSendButtonShow(boolean show) {
        mBtnSend.setVisibility(show ? VISIBLE : GONE);
    }

    /** Switches between typing and the hold-to-talk button. */
    public void setVoiceText() {
        // The mode has no flag of its own: a visible text box means text mode is on, so this call
        // switches to voice.
        boolean toVoice = mEtChat.getVisibility() == VISIBLE;
        mEtChat.setVisibility(toVoice ? GONE : VISIBLE);
        mBtnSend.setVisibility(toVoice ? GONE : VISIBLE);
        mBtnVoice.setVisibility(toVoice ? VISIBLE : GONE);
        mBtnVoiceOrText.setText(toVoice ? R.string.chat_keyboard_text : R.string.chat_keyboard_voice);
        // The panel is closed on both switches, whichever way the mode goes.
        mLyFunc.close();
        if (toVoice) {
            hideSoftKeyboard();
        } else {
            EmoticonsKeyboardUtils.openSoftKeyboard(mEtChat);
        }
    }

    /** Closes the function panel and the soft keyboard. */
    public void reset() {
        hideSoftKeyboard();
        mLyFunc.close();
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtChat.getWindowToken(), 0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private boolean onVoiceTouch(View v, MotionEvent event) {
        DiscoMediaRecorder recorder = DiscoMediaRecorder.getInstance();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each recording gets a new .aac file, named by FileUtil.getFileIdName, in the
            // directory of the record mp3 file.
            mRecordFile = new File(FileUtil.getRecordMp3File().getParentFile(), FileUtil.getFileIdName() + ".aac");
            // The path is set before prepare and start, in that order, on the shared recorder.
            recorder.init();
            recorder.setPath(mRecordFile.getPath());
            recorder.prepare();
            recorder.start();
            mRecordStart = SystemClock.elapsedRealtime();
            mBtnVoice.setText(R.string.chat_voice_release);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Read before stop and release, so it tells whether this press left the recorder
            // recording.
            boolean recorded = recorder.isRecording();
            recorder.stop();
            recorder.release();
            mBtnVoice.setText(R.string.chat_voice_hold);
            // Integer division truncates: 999 ms gives 0 and the "too short" branch, and 2,900 ms
            // is sent as 2 seconds.
            long seconds = (SystemClock.elapsedRealtime() - mRecordStart) / 1000;
            // A cancelled gesture, or a press that never got the recorder recording, drops the
            // file without a message.
            if (!recorded || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mRecordFile.delete();
            } else if (seconds < 1) {
                mRecordFile.delete();
                ToastUtil.show("说话时间太短");
            } else {
                EventBus.getDefault().post(new MiVoiceContentEvent(mRecordFile.getPath(), 1, seconds, 7, "[语音]"));
            }
        }
        // Consumes every event, including ACTION_DOWN, so this view keeps getting the release;
        // move events change nothing.
        return true;
    }
}
