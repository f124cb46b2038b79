/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by any registry.
 * Working replacement: the refresh header, a centred text that shows the pull / release /
 * refreshing / finished state (texts in the static fields, which the app may replace) and,
 * when enabled, the time of the last refresh.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends TextView {

    public static String REFRESH_HEADER_PULLDOWN = "下拉可以刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_LOADING = "正在加载...";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_FAILED = "刷新失败";

    private boolean mEnableLastTime = true;
    private Date mLastTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(REFRESH_HEADER_PULLDOWN);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        return this;
    }

    /** Shows one state text: one of the REFRESH_HEADER_* fields. */
    public void showState(String state) {
        if (state.equals(REFRESH_HEADER_FINISH)) {
            mLastTime = new Date();
        }
        if (mEnableLastTime && mLastTime != null) {
            setText(state + "\n上次更新 " + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(mLastTime));
        } else {
            setText(state);
        }
    }
}
