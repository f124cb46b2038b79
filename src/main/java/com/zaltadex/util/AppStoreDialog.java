/*
 * Shows a rating prompt once PersistManager.getNormalAdd1Times for this class's tag returns more
 * than 16 and the user has not yet tapped either dialog button. checkShowAppStoreDialog tests
 * those conditions and posts the dialog to the activity's main looper. It passes two handlers that
 * both store the APP_STORE_DIALOG_CLOSED flag through PersistTool, and the right-hand one also
 * opens the store page. showAppStoreDialog builds a centered dialog whose buttons dismiss it
 * before running the given handler.
 */
package com.zaltadex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltadex.R;

public class AppStoreDialog {

    private static final String TAG = "AppStoreDialog";
    private static final String APP_STORE_DIALOG_CLOSED = "APP_STORE_DIALOG_CLOSED";

    public static void checkShowAppStoreDialog(final Activity activity) {
        int normalAdd1Times = PersistManager.getNormalAdd1Times(TAG);
        boolean hasClosed = PersistTool.getBoolean(APP_STORE_DIALOG_CLOSED, false);
        // A count of 17 or more shows the dialog and 16 does not. Leaving with back or an outside
        // tap stores no flag, so the prompt can show again on a later check.
        if (normalAdd1Times > 16 && !hasClosed) {
            if (activity != null && !activity.isFinishing()) {
                // Building the dialog in a post to the main looper keeps the view work on the UI
                // thread whichever thread calls this.
                new Handler(activity.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showAppStoreDialog(activity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //不提示
                                PersistTool.saveBoolean(APP_STORE_DIALOG_CLOSED, true);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //去评分
                                PersistTool.saveBoolean(APP_STORE_DIALOG_CLOSED, true);
                                // The activity's own package name selects the store listing that
                                // is opened.
                                startMarketToOpenApp(activity, activity.getPackageName());
                            }
                        }, true);
                    }
                });
            }
        }
    }


    private static void showAppStoreDialog(Activity activity, View.OnClickListener leftButtonListener, View.OnClickListener rightButtonListener, boolean canceledOnTouchOutside) {
        // Checked again here because the posted runnable runs later, and the activity may have
        // finished by then.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final Dialog mDialog = new Dialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.ease_app_store_dialog, null);

        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 窗外透光
        dialogWindow.setBackgroundDrawable(ViewBuildUtil.getDialogTranslateBG());
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        // The x, y and gravity changes take effect only once the modified attributes are passed
        // back to the dialog.
        mDialog.onWindowAttributesChanged(lp);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.setCancelable(true);

        TextView dialogContentTextView = layout.findViewById(R.id.dialog_content);
        TextView dialogCloseTextView = layout.findViewById(R.id.dialog_close);
        TextView dialogOkButton = layout.findViewById(R.id.dialog_ok_button);

        dialogCloseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's handler runs, so that handler acts
                // on a closed dialog.
                mDialog.dismiss();
                if (leftButtonListener != null) {
                    leftButtonListener.onClick(v);
                }
            }
        });

        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (rightButtonListener != null) {
                    rightButtonListener.onClick(v);
                }
            }
        });

        mDialog.setContentView(layout);
        mDialog.show();

    }

    //启动应用市场，打开本app
    private static void startMarketToOpenApp(Activity activity, String packageName) {
        // The market scheme is handled by whatever app store is installed, not by a web page.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The flag makes the store open in its own task rather than on top of this app's back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If nothing handles the market link, the exception is swallowed and the tap only
            // closes the dialog.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app store is installed to handle the market link.
        }
    }
}
