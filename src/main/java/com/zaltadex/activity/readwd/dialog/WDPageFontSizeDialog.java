/*
 * A bottom-sheet font-size stepper, kept as a single instance. Each step from the NumAddReduceView
 * is limited to 12 through 48. The step is written to PageReadManager first and then reported to
 * the listener, so the stored size is already updated when the callback runs. Inside the sheet
 * only the cancel view closes it, and showDialog for the same activity toggles the existing sheet
 * instead of rebuilding it.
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

import com.zaltadex.R;
import com.zaltadex.activity.readwd.wd.PageReadManager;
import com.zaltadex.view.NumAddReduceView;

public class WDPageFontSizeDialog implements View.OnClickListener {

    private static final String TAG = "WDPageFontSizeDialog";

    private WDPageFontSizeListener mListener;

    private Dialog mDialog;
    private TextView textView_title;
    private static WDPageFontSizeDialog mInstance;
    private Activity mActivity;
    private int mNum;


    public static WDPageFontSizeDialog getInstance() {
        if (mInstance == null) {
            mInstance = new WDPageFontSizeDialog();
        }
        return mInstance;
    }

    public void showDialog(Activity activity, int num, WDPageFontSizeListener listener) {
        mListener = listener;
        mNum = num;
        // For the same activity the old sheet is reused. A listener set here still receives its
        // changes, because the stepper callback reads mListener at call time.
        if (mDialog != null && activity == mActivity) {
            dismissDialog();
        } else {
            mDialog = createDialog(activity, num);
            mDialog.show();
        }
    }

    /**
     * Hides a showing dialog or shows a hidden one again.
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
        }
    }

    private Dialog createDialog(Activity activity, int num) {
        mActivity = activity;
        Dialog dialog = new Dialog(activity, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_wd_page_font_size, null);
        // Wider than any screen, so the sheet fills the window's width.
        layout.setMinimumWidth(10000);

        //字号设置
        NumAddReduceView currentPageNumView = layout.findViewById(R.id.current_page_num);
        // The starting value is PageReadManager's current size, not the num argument.
        currentPageNumView.setDefaultMum(PageReadManager.getInstance().getFontSize());
        // Typing is disabled, so the value changes only through the add and reduce controls,
        // within the 12 to 48 range set below.
        currentPageNumView.setEditTextEnable(false);
        currentPageNumView.setMaxMinMumUnitName(12, 48, "");
        currentPageNumView.setNumAddReduceViewListener(new NumAddReduceView.NumAddReduceViewListener() {
            @Override
            public void changeNum(NumAddReduceView view, int value) {
                PageReadManager.getInstance().setFontSize(value);
                if (mListener != null) {
                    mListener.onWDPageFontSizeChange(value);
                }
            }
        });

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

    public interface WDPageFontSizeListener {
        void onWDPageFontSizeChange(int value);
    }
}
