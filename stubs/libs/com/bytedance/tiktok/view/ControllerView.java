/*
 * Stand-in for the TikTok-style demo widgets (com.bytedance.tiktok), not published anywhere.
 * Working replacement: the controls over a playing video, built in code: back at the top left;
 * author, follow, like, comments, share and record down the right side; author name and text at
 * the bottom. Taps go to OnVideoControllerListener; like() and setIsFollow() show the states.
 * setVideoData() takes the app's video bean as Object and reads its getters by name, so this
 * stand-in does not depend on the app's classes.
 */
package com.bytedance.tiktok.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.tiktok.util.OnVideoControllerListener;

/**
 * Builds all child views in the constructor, each control through control(), which pads it by 12
 * dp and makes this view its click listener. onClick routes by view identity, sends taps on the
 * author name and the avatar alike to onHeadClick, and drops every tap while no listener is set.
 * property() calls a public no-argument getter by reflection and gives an empty string when it is
 * missing, throws or returns null. like(true) flips mLiked, like(false) sets it; either way only
 * the heart's color changes.
 */
public class ControllerView extends FrameLayout implements View.OnClickListener {

    private final TextView mBack;
    private final TextView mHead;
    private final TextView mFollow;
    private final TextView mLike;
    private final TextView mComment;
    private final TextView mShare;
    private final TextView mRecord;
    private final TextView mName;
    private final MarqueeTextView mContent;
    private OnVideoControllerListener mListener;
    private boolean mLiked;

    public ControllerView(Context context) {
        this(context, null);
    }

    public ControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mBack = control("\u2190");
        addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setGravity(Gravity.CENTER_HORIZONTAL);
        mHead = control("\u25CF");
        mFollow = control("+\u5173\u6CE8");
        mLike = control("\u2665");
        mComment = control("\u8BC4\u8BBA");
        mShare = control("\u5206\u4EAB");
        mRecord = control("\u266B");
        for (TextView view : new TextView[]{mHead, mFollow, mLike, mComment, mShare, mRecord}) {
            side.addView(view);
        }
        addView(side, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setPadding(pad, pad, pad * 6, pad);
        mName = new TextView(context);
        mName.setTextColor(Color.WHITE);
        mName.setOnClickListener(this);
        mContent = new MarqueeTextView(context);
        mContent.setTextColor(Color.WHITE);
        bottom.addView(mName);
        bottom.addView(mContent);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM));
        showLike();
    }

    private TextView control(String text) {
        TextView view = new TextView(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setShadowLayer(2, 1, 1, Color.BLACK);
        view.setOnClickListener(this);
        return view;
    }

    public void setListener(OnVideoControllerListener listener) {
        mListener = listener;
    }

    public void setVideoData(Object videoData) {
        mName.setText("@" + property(videoData, "getProductUserName"));
        mContent.setText(property(videoData, "getProductRecommendText"));
        mComment.setText("\u8BC4\u8BBA " + property(videoData, "getProductCommentTimes"));
    }

    private static String property(Object bean, String getter) {
        try {
            Object value = bean.getClass().getMethod(getter).invoke(bean);
            return value == null ? "" : String.valueOf(value);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** toggle: a tap on the heart likes or unlikes; otherwise (a double tap) it only likes. */
    public void like(boolean toggle) {
        mLiked = !toggle || !mLiked;
        showLike();
    }

    private void showLike() {
        mLike.setTextColor(mLiked ? Color.RED : Color.WHITE);
    }

    public void setIsFollow(boolean isFollow) {
        mFollow.setText(isFollow ? "\u5DF2\u5173\u6CE8" : "+\u5173\u6CE8");
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mBack) {
            mListener.onBackClick();
        } else if (v == mHead || v == mName) {
            mListener.onHeadClick();
        } else if (v == mFollow) {
            mListener.onFollowClick();
        } else if (v == mLike) {
            mListener.onLikeClick();
        } else if (v == mComment) {
            mListener.onCommentClick();
        } else if (v == mShare) {
            mListener.onShareClick();
        } else if (v == mRecord) {
            mListener.onRecordClick();
        }
    }
}
