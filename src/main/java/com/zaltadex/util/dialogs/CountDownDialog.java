/*
 * Runs a three-second countdown with a sound before recording, then closes itself and calls the
 * caller's click listener. show() starts the sound and the first tick. Each tick rewrites the
 * title and number, animates the number and queues the next tick on mHandler. The dialog closes on
 * whichever comes first: 800 ms after the sound ends, or 2.5 s after the count reaches 0.
 */
package com.zaltadex.util.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.util.PhoneManager;

/**
 * 倒计时Dialog
 */

public class CountDownDialog extends AlertDialog {

    private Context context;
    private int layoutResId; // 布局
    private View.OnClickListener mListener;//数据View点击回调
    private View mContentView;//传出出去的view

    private TextView tips_count_down_num;// 倒计时数字
    private TextView tips_count_down_title;// 提示标题
    private int mTotalSecond = 3;// 一共3s倒计时

    /**
     * Message 0 is the one-second tick and message 1 closes the dialog. Starting from 3, the ticks
     * show 2 and then 1. The third tick reaches 0 and closes the dialog 2.5 s later. Once the
     * dialog is no longer showing (closed, or cancelled by the user), neither message acts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (!isShowing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    mTotalSecond--;
                    if (mTotalSecond > 0) {
                        showTips(mTotalSecond);
                    } else {//销毁
                        mHandler.sendEmptyMessageDelayed(1, 2500);
                    }
                    break;
                case 1:
                    destoryDialog();
                    break;

            }
        }
    };

    public CountDownDialog(Context context, int layoutResId, View.OnClickListener listener) {
        super(context);
        this.layoutResId = layoutResId;
        this.context = context;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        //背景透明且不变暗
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0f;
        dialogWindow.setAttributes(lp);

        // The layout must contain both ids below, or showTips fails when it sets their text.
        setContentView(layoutResId);
        tips_count_down_title = (TextView) findViewById(R.id.tips_count_down_title);
        tips_count_down_num = (TextView) findViewById(R.id.tips_count_down_num);
    }

    @Override
    public void show() {
        // super.show() runs onCreate the first time, so the text views exist before startPlay
        // writes to them.
        super.show();
        startPlay();
    }

    private void destoryDialog() {
        dismiss();
        cancel();
        // Clearing both messages keeps a queued tick or a second close from running after the
        // dialog is gone.
        mHandler.removeMessages(0);
        mHandler.removeMessages(1);
        if (mListener != null) mListener.onClick(mContentView);
    }

    private void startPlay() {
        // Resetting to 3 lets a dialog that is shown again start a fresh count.
        mTotalSecond = 3;
        showTips(mTotalSecond);
        PhoneManager.getInstance().playMediaRaw(R.raw.count_down_sound, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // This close races the one queued when the count reaches 0. Whichever fires second
                // finds the dialog no longer showing and does nothing.
                mHandler.sendEmptyMessageDelayed(1, 800);

            }
        });
    }

    private void showTips(int second) {
        tips_count_down_title.setText(second + "秒后开始录音");
        tips_count_down_num.setText(second + "");
        showAnim();
        // Removing the pending tick first keeps at most one queued, so restarting never runs two
        // counts at once.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void showAnim() {
        Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.scalesmall);
        // The number keeps the animation's end state until the next tick reloads and restarts it.
        mAnimation.setFillAfter(true);
        tips_count_down_num.startAnimation(mAnimation);
    }

}
