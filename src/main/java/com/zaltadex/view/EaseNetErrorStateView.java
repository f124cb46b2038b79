/*
 * Overlay layout that replaces a content view with an error, empty or loading panel. The caller
 * wires it with initErrorView, passing the other view to hide and either a click listener or an
 * ErrorStateViewResult, and then drives it with refleshState. Each non-success state shows the
 * inflated panel with an icon and message, and it hides the other view unless
 * setContentViewVisiable(true) was called. The loading state spins the icon and schedules two
 * delayed checks on mHandler: after 1 s, onNetError if the network is down, and after 10 s,
 * onNetTimeOut. Each check fires only if the state is still loading. Detaching drops pending
 * checks, and re-attaching while still loading restarts them.
 */
package com.zaltadex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.PhoneManager;

public class EaseNetErrorStateView extends LinearLayout implements View.OnClickListener {

    private final static String TAG = "XiaomaErrorStateView";

    /**
     * Milliseconds a loading state may last before onNetTimeOut is reported (10 s).
     */
    private static final int NET_TIME_OUT_DEFAULT_VALUE = 10 * 1000;

    /**
     * Message shown for the no-data state when refleshState gets a null otherMsg.
     */
    private String mNoDateTile = "空空如也";

    private View mContentView;
    private View mErrorLayoutView;
    /**
     * When true, error and loading states leave the other view visible alongside the panel.
     */
    private boolean mContentViewVisiable = false;
    /**
     * refleshState dereferences this in every state, so initErrorView must give a non-null view
     * before the first state change.
     */
    private View mOtherView;

    private TextView mErrorIcon;

    private TextView mErrorAbout;

    private View.OnClickListener mClickListener;
    private ErrorStateViewResult mErrorStateViewResult;

    /**
     * Delay in milliseconds before the one-time network check during loading (1 s).
     */
    private static final int NET_CHECK_DEFAULT_VALUE = 1 * 1000;

    private static final int HANDLER_WHAT_TIME_OUT = 0;

    private static final int HANDLER_WHAT_TIME_CHECK = 1;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view; both cases re-read the current state when they fire, so a state change since
     * scheduling suppresses the callback.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_TIME_OUT:
                    if (getCurrentErrorType() == ErrorType.ERROR_TYPE_LOADING && mErrorStateViewResult != null) {
                        mErrorStateViewResult.onNetTimeOut();
                    }
                    break;
                case HANDLER_WHAT_TIME_CHECK:
                    // onNetError needs three things at the moment the message fires: the view is
                    // still loading, the network check reports no connection, and a result
                    // listener is set.
                    if (getCurrentErrorType() == ErrorType.ERROR_TYPE_LOADING && !PhoneManager.getInstance().checkNetworkEnable()
                            && mErrorStateViewResult != null) {
                        mErrorStateViewResult.onNetError();
                    }
                    break;
            }
        }
    };

    public EaseNetErrorStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated without a parent and then added with MATCH_PARENT in both directions, so its
        // size comes from the addView call.
        mContentView = View.inflate(context, R.layout.ease_error_state_view, null);

        mErrorLayoutView = mContentView.findViewById(R.id.layout_ease_error_id);
        mErrorIcon = (TextView) mContentView.findViewById(R.id.ease_error_icon);
        mErrorAbout = (TextView) mContentView.findViewById(R.id.textView_ease_error_about);

        addView(mContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Only the inner error layout takes clicks, not the whole view.
        mErrorLayoutView.setOnClickListener(EaseNetErrorStateView.this);

    }

    public void setContentViewVisiable(boolean contentViewVisiable) {
        this.mContentViewVisiable = contentViewVisiable;
    }

    // 错误显示具体类型
    public enum ErrorType {
        ERROR_TYPE_NO_ERROR,    // 没有错误
        ERROR_TYPE_NO_NET,
        ERROR_TYPE_NO_DATA,
        ERROR_TYPE_CONNECT_SERVICE_ERROR,
        ERROR_TYPE_CONNECT_TIME_OUT,
        ERROR_TYPE_OTHER_ERROR,
        ERROR_TYPE_LOADING,
    }

    /**
     * Null until the first refleshState call, so any comparison with ERROR_TYPE_LOADING is false
     * before then.
     */
    private ErrorType mErrorType;
    private ErrorType mCurrentErrorType;


    /**
     * The exception is thrown only when both arguments are null, so either one alone may be null.
     */
    public void initErrorView(View otherView, View.OnClickListener onClickListener) {
        if (otherView == null && onClickListener == null) {
            throw new RuntimeException("params otherView and tryClickListener can not be null");
        }
        this.mClickListener = onClickListener;
        this.mOtherView = otherView;
    }

    /**
     * Leaves any click listener set by the other overload in place, so calling both overloads
     * keeps both callbacks.
     */
    public void initErrorView(View otherView, ErrorStateViewResult result) {
        this.mErrorStateViewResult = result;
        this.mOtherView = otherView;
    }

    public interface ErrorStateViewResult {
        void onNeedRefresh();

        void onNetError();

        void onNetTimeOut();
    }

    @Override
    public void onClick(View v) {
        // Taps during loading are ignored; otherwise the result callback runs first and then the
        // click listener, if both are set.
        if (v.getId() == R.id.layout_ease_error_id && EaseNetErrorStateView.this.getCurrentErrorType() != ErrorType.ERROR_TYPE_LOADING) {
            if (mErrorStateViewResult != null) {
                mErrorStateViewResult.onNeedRefresh();
            }
            if (mClickListener != null) {
                mClickListener.onClick(EaseNetErrorStateView.this);
            }
        }
    }

    public ErrorType getCurrentErrorType() {
        return mErrorType;
    }

    /**
     * errorType must not be null, because switching on a null enum throws NullPointerException.
     */
    public void refleshState(ErrorType errorType, String otherMsg) {
        this.mErrorType = errorType;
        switch (errorType) {
            // Success hides the panel and shows the other view whatever mContentViewVisiable says;
            // a pending network check stays queued but does nothing, because the state is no
            // longer loading.
            case ERROR_TYPE_NO_ERROR:
                mContentView.setVisibility(View.GONE);
                mOtherView.setVisibility(View.VISIBLE);
                mHandler.removeMessages(HANDLER_WHAT_TIME_OUT);
                break;
            case ERROR_TYPE_NO_NET:
                if (!mContentViewVisiable) {
                    mOtherView.setVisibility(View.GONE);
                }
                mContentView.setVisibility(View.VISIBLE);
                mErrorIcon.setBackgroundResource(R.mipmap.ease_error_no_net);
                String noNetStr = SpeechApplication.getInstance().getResources().getString(R.string.error_no_net_connected);
                mErrorAbout.setText(noNetStr);
                stopLoading(mErrorIcon);
                mContentView.invalidate();
                // Error states cancel only the timeout; an already queued network check still
                // fires but does nothing, because the state is no longer loading.
                mHandler.removeMessages(HANDLER_WHAT_TIME_OUT);
                break;
            case ERROR_TYPE_NO_DATA:
                if (!mContentViewVisiable) {
                    mOtherView.setVisibility(View.GONE);
                }
                mContentView.setVisibility(View.VISIBLE);
                mErrorIcon.setBackgroundResource(R.mipmap.ease_error_no_data);
                // otherMsg is used only in this state; every other state takes its text from a
                // resource or a fixed string.
                mErrorAbout.setText(otherMsg == null ? mNoDateTile : otherMsg);
                stopLoading(mErrorIcon);
                mContentView.invalidate();
                mHandler.removeMessages(HANDLER_WHAT_TIME_OUT);
                break;
            case ERROR_TYPE_CONNECT_SERVICE_ERROR:
                if (!mContentViewVisiable) {
                    mOtherView.setVisibility(View.GONE);
                }
                mContentView.setVisibility(View.VISIBLE);
                mErrorIcon.setBackgroundResource(R.mipmap.ease_error_no_net);
                String errorServiceStr = SpeechApplication.getInstance().getResources().getString(R.string.error_connect_service_failure);
                mErrorAbout.setText(errorServiceStr);
                stopLoading(mErrorIcon);
                mContentView.invalidate();
                mHandler.removeMessages(HANDLER_WHAT_TIME_OUT);
                break;
            case ERROR_TYPE_CONNECT_TIME_OUT:
                if (!mContentViewVisiable) {
                    mOtherView.setVisibility(View.GONE);
                }
                mContentView.setVisibility(View.VISIBLE);
                mErrorIcon.setBackgroundResource(R.mipmap.ease_error_no_net);
                String errorTimeOutStr = SpeechApplication.getInstance().getResources().getString(R.string.error_connect_time_out);
                mErrorAbout.setText(errorTimeOutStr);
                stopLoading(mErrorIcon);
                mContentView.invalidate();
                mHandler.removeMessages(HANDLER_WHAT_TIME_OUT);
                break;
            case ERROR_TYPE_OTHER_ERROR:
                if (!mContentViewVisiable) {
                    mOtherView.setVisibility(View.GONE);
                }
                mContentView.setVisibility(View.VISIBLE);
                mErrorIcon.setBackgroundResource(R.mipmap.ease_error_no_net);
                String errorOtherStr = SpeechApplication.getInstance().getResources().getString(R.string.error_other_errors);
                mErrorAbout.setText(errorOtherStr);
                stopLoading(mErrorIcon);
                mContentView.invalidate();
                mHandler.removeMessages(HANDLER_WHAT_TIME_OUT);
                break;
            case ERROR_TYPE_LOADING:
                if (!mContentViewVisiable) {
                    mOtherView.setVisibility(View.GONE);
                }
                mContentView.setVisibility(View.VISIBLE);
                mErrorIcon.setBackgroundResource(R.mipmap.ease_error_loading);
                mErrorAbout.setText("正在加载…");
                statLoading(mErrorIcon);
                mContentView.invalidate();
                // Each timer is removed before it is sent again, so repeated loading calls restart
                // the timers instead of stacking them; calls at 0 s and 4 s give a single timeout
                // at 14 s.
                mHandler.removeMessages(HANDLER_WHAT_TIME_CHECK);
                mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_TIME_CHECK, NET_CHECK_DEFAULT_VALUE);
                mHandler.removeMessages(HANDLER_WHAT_TIME_OUT);
                mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_TIME_OUT, NET_TIME_OUT_DEFAULT_VALUE);
                break;
        }
    }

    /**
     * Uses the application context, and the linear interpolator makes the animation run at a
     * constant rate instead of easing in and out.
     */
    public static void statLoading(View view) {
        Animation operatingAnim = AnimationUtils.loadAnimation(SpeechApplication.getInstance().getApplicationContext(), R.anim.loading_image_view);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        view.startAnimation(operatingAnim);
    }

    public static void stopLoading(View view) {
        view.clearAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Timers restart only if no timeout is pending, which is the case after
        // onDetachedFromWindow has cleared the queue; this avoids a second set of callbacks.
        if (getCurrentErrorType() == ErrorType.ERROR_TYPE_LOADING && !mHandler.hasMessages(HANDLER_WHAT_TIME_OUT)) {
            mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_TIME_CHECK, NET_CHECK_DEFAULT_VALUE);
            mHandler.sendEmptyMessageDelayed(HANDLER_WHAT_TIME_OUT, NET_TIME_OUT_DEFAULT_VALUE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears every queued check before detaching, so no callback fires for a view that is off
        // screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

}
