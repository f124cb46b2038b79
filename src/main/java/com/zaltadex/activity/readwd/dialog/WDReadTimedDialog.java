/*
 * Shows a centered, cancelable dialog for a timed-reading setting. It holds a switch started from
 * WDReadManager's backstage timed state and a minute picker from 1 to maxNum that opens at
 * currentNum. Nothing is stored here: OK dismisses the dialog and passes the switch state and
 * picker values to the caller's listener, while cancel, back or an outside touch only closes it.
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

import com.suke.widget.SwitchButton;
import com.zaltadex.R;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.util.ViewBuildUtil;
import com.zaltadex.view.NumAddReduceView;

public class WDReadTimedDialog {

    public static void showReadTimedDialog(Activity activity, int maxNum,int currentNum,WDReadTimedDialogListener OKListener) {
        // A missing or finishing activity gets no dialog, and the listener is never called.
        if (null == activity || activity.isFinishing()) {
            return;
        }

        final Dialog mDialog = new Dialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wd_timed_stop_dialog, null);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(ViewBuildUtil.getDialogTranslateBG());
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.CENTER;
        mDialog.onWindowAttributesChanged(params);
        //点击外部屏幕是否可取消dialog
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);

        final SwitchButton mCheckBox = view.findViewById(R.id.checkBox_clock);
        // The switch only mirrors the manager's current state; toggling it has no effect until OK
        // passes the value on.
        mCheckBox.setChecked(WDReadManager.getInstance().isBackstageReadTimedOn());
        mCheckBox.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {
            }
        });

        final NumAddReduceView numAddReduceView = view.findViewById(R.id.current_page_num);
        numAddReduceView.setDefaultMum(currentNum);
        // Bounds are 1 to maxNum; with maxNum 60 and currentNum 30 the picker opens at 30 minutes.
        numAddReduceView.setMaxMinMumUnitName(1,maxNum,"分钟");

        view.findViewById(R.id.dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        view.findViewById(R.id.dialog_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, and the values are then read from the views
                // this closure still holds.
                mDialog.dismiss();
                if(null != OKListener){
                    OKListener.onWDReadTimed(mCheckBox.isChecked(),numAddReduceView.getMaxNum(),numAddReduceView.getCurrentNum());

                }

            }
        });

        mDialog.setContentView(view);
        mDialog.show();
    }

    /**
     * Receives the switch state, the picker's maximum and its chosen value when OK is tapped.
     */
    public interface WDReadTimedDialogListener {
        void onWDReadTimed(boolean open,int maxNum,int currentNum);
    }




}
