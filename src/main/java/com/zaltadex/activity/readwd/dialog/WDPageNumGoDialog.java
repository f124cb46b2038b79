/*
 * A bottom-sheet page jumper, kept as a single instance, with a seek bar plus back and next
 * buttons. Releasing a drag or pressing a button updates the title to progress/total and reports
 * the new page through onWDPageNumGoPageChange. A button press past either end instead reports
 * onWDPageNumGoPageBeyond and leaves the bar where it is, so the buttons keep progress between 1
 * and the total.
 */
package com.zaltadex.activity.readwd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zaltadex.R;
import com.zaltadex.util.LogUtils;

public class WDPageNumGoDialog implements View.OnClickListener {

    private static final String TAG = "OfficeShareDialog";

    private WDPageNumGoListener mListener;

    private Dialog mDialog;
    private IndicatorSeekBar mProgressBar;
    private TextView textView_title;
    private static WDPageNumGoDialog mInstance;
    private Activity mActivity;
    private int mReadFileType;
    /**
     * Set in showDialog before createDialog runs, because the title built there reads it. It is
     * also the upper bound for the next button.
     */
    private int mTotalPageNum;


    public static WDPageNumGoDialog getInstance() {
        if (mInstance == null) {
            mInstance = new WDPageNumGoDialog();
        }
        return mInstance;
    }

    /**
     * Does nothing for a null or finishing activity. A dialog still showing for the same activity
     * is closed; otherwise a new one is built with the given total and page.
     */
    public void showDialog(Activity activity, int totalPageCount, int currentIndex, WDPageNumGoListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mListener = listener;
        mTotalPageNum = totalPageCount;
        mTotalPageNum = totalPageCount;
        if (mDialog != null && mDialog.isShowing() && activity == mActivity) {
            dismissDialog();
        } else {
            mDialog = createDialog(activity, totalPageCount, currentIndex);
            mDialog.show();
        }
    }

    /**
     * Hides a showing dialog or shows a hidden one again. showDialog calls it only while the
     * dialog is showing, so from there it always closes.
     */
    public void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_cancel: {
                dismissDialog();
            }
            break;
            case R.id.textview_back: {
                // Back stops at 1: with progress 1 the listener gets
                // onWDPageNumGoPageBeyond(false) and the bar does not move.
                if (mProgressBar.getProgress() <= 1) {
                    if (mListener != null) {
                        mListener.onWDPageNumGoPageBeyond(false);
                    }
                    return;
                }
                mProgressBar.setProgress(mProgressBar.getProgress() - 1);
                onWDPageNumGoPageChange();
            }
            break;
            case R.id.textview_next: {
                // Next stops at the total. With 10 pages and progress 10,
                // onWDPageNumGoPageBeyond(true) fires; at progress 7 the bar moves to 8 and 8 is
                // reported.
                if (mProgressBar.getProgress() >= mTotalPageNum) {
                    if (mListener != null) {
                        mListener.onWDPageNumGoPageBeyond(true);
                    }
                    return;
                }
                mProgressBar.setProgress(mProgressBar.getProgress() + 1);
                onWDPageNumGoPageChange();
            }
            break;
        }
    }

    private Dialog createDialog(Activity activity, int totalPageNum, int currentNum) {
        mActivity = activity;
        Dialog dialog = new Dialog(activity, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_wd_page_num_go, null);
        // Wider than any screen, so the sheet fills the window's width, and the gravity below pins
        // it to the bottom.
        layout.setMinimumWidth(10000);

        //显示页码
        mProgressBar = layout.findViewById(R.id.read_seekBar_page_num);
        // The maximum is the page count, and the starting value appears unchanged in the title: 3
        // with 10 pages reads 3/10.
        mProgressBar.setMax(totalPageNum);
        mProgressBar.setProgress(currentNum);
        mProgressBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                int progress = seekParams.progress;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // The track thickens to 12 while dragging and goes back to 6 on release.
                mProgressBar.setBackgroundTrackSize(12);
                mProgressBar.setProgressTrackSize(12);
                LogUtils.e(TAG, "onStartTrackingTouch() ");
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                LogUtils.e(TAG, "onStopTrackingTouch() ");

                mProgressBar.setBackgroundTrackSize(6);
                mProgressBar.setProgressTrackSize(6);
                // A page is reported only when the drag ends, not for each position in between.
                onWDPageNumGoPageChange();
            }
        });

        textView_title = layout.findViewById(R.id.textView_title);
        textView_title.setText("跳转页面：" + mProgressBar.getProgress() + "/" + mTotalPageNum);
        layout.findViewById(R.id.textview_back).setOnClickListener(this);
        layout.findViewById(R.id.textview_next).setOnClickListener(this);
        layout.findViewById(R.id.textview_cancel).setOnClickListener(this);

        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Drag release and both buttons share this method, so the title and the callback always carry
     * the same progress and total.
     */
    private void onWDPageNumGoPageChange() {
        textView_title.setText("跳转页面：" + mProgressBar.getProgress() + "/" + mTotalPageNum);
        if (mListener != null) {
            mListener.onWDPageNumGoPageChange(mTotalPageNum, mProgressBar.getProgress());
        }
    }

    public interface WDPageNumGoListener {
        void onWDPageNumGoPageBeyond(boolean isBack);

        void onWDPageNumGoPageChange(int totalPageNum, int clickNum);
    }
}
