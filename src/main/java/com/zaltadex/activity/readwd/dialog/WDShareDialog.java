/*
 * Keeps one shared share sheet anchored to the bottom of the screen, with five tappable rows that
 * each close the sheet and report the tapped view's id to the listener from the latest showDialog
 * call. The first call, or a call for a different activity, builds a fresh dialog. A repeat call
 * for the same activity flips the existing dialog between shown and hidden through dismissDialog.
 * The dialog and its activity stay in the singleton until that activity, if it is a
 * LifecycleOwner, is destroyed.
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

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zaltadex.R;

public class WDShareDialog implements View.OnClickListener {
    /**
     * Cleared by the destroy observer added in createDialog, after which getInstance builds a new
     * instance.
     */
    private static WDShareDialog mInstance;
    private Dialog mDialog;
    private Activity mActivity;
    private static final String TAG = "OfficeShareDialog";
    private WDShareDialogListener mShareDialogListener;

    public static WDShareDialog getInstance() {
        if (mInstance == null) {
            mInstance = new WDShareDialog();
        }
        return mInstance;
    }

    @Override
    public void onClick(View v) {
        // The cancel row also comes through here, so the listener receives its id as well as the
        // share rows' ids.
        dismissDialog();
        if(null != mShareDialogListener){
            mShareDialogListener.onClickItemOK(v.getId());
        }
    }


    public void showDialog(Activity activity,WDShareDialogListener shareDialogListener) {
        // The listener is replaced on every call, even when the existing dialog is reused.
        this.mShareDialogListener = shareDialogListener;
        if (mDialog != null && activity == mActivity) {
            dismissDialog();
        } else {
            mDialog = createDialog(activity);
            mDialog.show();
        }
    }

    /**
     * Toggles rather than only closing: a hidden dialog is shown again, which is how a repeat
     * showDialog for the same activity reopens a hidden sheet.
     */
    private void dismissDialog(){
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            } else {
                mDialog.show();
            }
        }
    }

    private Dialog createDialog(Activity activity) {
        this.mActivity = activity;
        // Once that screen is destroyed, the shared instance lets go of it, its dialog and its
        // listener; the next getInstance builds a new one.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    // Both checks stop an older observer from clearing a newer instance, or an
                    // instance whose dialog now belongs to another activity.
                    if (mInstance == WDShareDialog.this && mActivity == owner) {
                        mInstance = null;
                    }
                }
            });
        }
        Dialog createDialog = new Dialog(activity, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_wd_share, null);
        view.setMinimumWidth(10000);
        // All four share rows and the cancel row use this object as their click handler.
        view.findViewById(R.id.textView_layout20).setOnClickListener(this);

        view.findViewById(R.id.textView_layout21).setOnClickListener(this);

        view.findViewById(R.id.textView_layout22).setOnClickListener(this);

        view.findViewById(R.id.textView_layout23).setOnClickListener(this);

        view.findViewById(R.id.textview_cancel).setOnClickListener(this);

        Window dialogWindow = createDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = -1000; // 新位置Y坐标
        lp.gravity = Gravity.BOTTOM;
        createDialog.onWindowAttributesChanged(lp);
        //点击外部屏幕是否可取消dialog
        createDialog.setCanceledOnTouchOutside(true);

        createDialog.setContentView(view);
        return createDialog;
    }

    public interface WDShareDialogListener {
        void onClickItemOK(int viewId);
    }
}
