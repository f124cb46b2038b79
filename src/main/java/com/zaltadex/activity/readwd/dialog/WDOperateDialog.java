/*
 * A bottom-sheet menu of operation items, kept as a single reusable instance. Clicking any item
 * closes the sheet and reports the clicked view id to the current listener. showDialog builds the
 * sheet for a new activity. For the same activity it flips the existing sheet between shown and
 * hidden, and in either case it relabels one item for edit or copy mode.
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
import com.zaltadex.util.CMAndroidViewUtil;

public class WDOperateDialog implements View.OnClickListener {

    private static final String TAG = "WDOperateDialog";

    private WDOperateDialogListener mListener;

    private Dialog mDialog;
    private static WDOperateDialog mInstance;
    private Activity mActivity;
    private TextView textView_24;


    public static WDOperateDialog getInstance() {
        if (mInstance == null) {
            mInstance = new WDOperateDialog();
        }
        return mInstance;
    }

    /**
     * The listener is replaced first, so clicks always go to the latest caller. For the same
     * activity nothing is inflated again, and textView_24 still points at the existing sheet's
     * label.
     */
    public void showDialog(Activity activity, boolean isEdit, WDOperateDialogListener listener) {
        mListener = listener;

        if (mDialog != null && activity == mActivity) {
            dismissDialog();
        } else {
            mDialog = createDialog(activity);
            mDialog.show();
        }
        if (textView_24 != null) {
            if (isEdit) {
                textView_24.setText(CMAndroidViewUtil.getString(R.string.text_page_edit));
            } else {
                textView_24.setText(CMAndroidViewUtil.getString(R.string.text_copy_page));
            }
        }
    }

    /**
     * Toggles instead of only closing, so a hidden dialog is shown again.
     */
    private void dismissDialog() {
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
        // The sheet is showing when clicked, so this hides it before the callback. The id,
        // including the cancel view's, tells the listener which item was chosen.
        dismissDialog();
        if (mListener != null) {
            mListener.onClickItemOK(v.getId());
        }
    }

    private Dialog createDialog(Activity activity) {
        mActivity = activity;
        Dialog dialog = new Dialog(activity, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_wd_operate, null);
        // A minimum width larger than any screen makes the sheet take the full width the window
        // allows.
        layout.setMinimumWidth(10000);

        layout.findViewById(R.id.textView_layout20).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout21).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout22).setOnClickListener(this);

        textView_24 = layout.findViewById(R.id.textView_icon24_text);
        layout.findViewById(R.id.textView_layout23).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout24).setOnClickListener(this);
        layout.findViewById(R.id.textView_layout31).setOnClickListener(this);

        layout.findViewById(R.id.textview_cancel).setOnClickListener(this); //取消

        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // Anchors the window to the bottom of the screen, and a touch outside cancels it.
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        return dialog;
    }

    public interface WDOperateDialogListener {
        void onClickItemOK(int id);
    }
}
