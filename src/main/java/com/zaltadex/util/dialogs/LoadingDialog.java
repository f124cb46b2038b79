/*
 * Shows a transparent, undimmed waiting dialog whose layout is chosen by the caller. It has an
 * optional message line that can be rewritten while the dialog is shown.
 */
package com.zaltadex.util.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltadex.R;

/**
 * 等待Dialog
 */

public class LoadingDialog extends AlertDialog {

    private String message = null;
    private int layoutResId; // 布局
    private View mContentView;
    private TextView tips_loading_msg;// 提示标题


    public LoadingDialog(Context context, int layoutResId,String message) {
        super(context);
        this.layoutResId = layoutResId;
        this.message = message;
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

        setContentView(layoutResId);
        tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);

        // An empty or null message hides the line entirely rather than leaving a blank gap.
        tips_loading_msg.setVisibility(TextUtils.isEmpty(message)? View.GONE:View.VISIBLE);
        tips_loading_msg.setText(TextUtils.isEmpty(message)?"":message);
    }

    /**
     * Only the text changes here, and the visibility decided in onCreate stays. The view exists
     * only after the dialog's first show.
     */
    public void showTips( String message) {
        tips_loading_msg.setText(TextUtils.isEmpty(message)?"":message);
    }

}
