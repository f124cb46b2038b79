/*
 * Builds a multi-select list dialog. initChoseDialog creates the styled, centered window.
 * showDialogToChoseMany fills it with a title, cancel and confirm buttons, and a RecyclerView
 * driven by DiscoChoseAdapter. On confirm, it collects the items whose discoChoseCheck the adapter
 * set from the checkboxes and hands them to the listener.
 */
package com.zaltadex.util.dialogs.chose;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltadex.R;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可多选的Dialog
 */
public class DiscoChoseDialogUtil {
 
    /**
     * 显示可多选的Dialog
     */
    public static void showDialogToChoseMany(final Activity activity, List<DiscoChoseInfo> discoChoseInfoList, String title, final OnDiscoChoseClickListener listener) {
        final Dialog mDialog = initChoseDialog(activity);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_disco_chose_list, null);
        TextView dialog_title_textView = (TextView) layout.findViewById(R.id.textView_title);
        // With a null or empty title, the layout's own title text stays.
        if (!TextUtils.isEmpty(title)) {
            dialog_title_textView.setText(title);
        }
        final DiscoChoseAdapter discoChoseAdapter = new DiscoChoseAdapter();

        //点击事件
        layout.findViewById(R.id.dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog and never calls the listener.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        layout.findViewById(R.id.dialog_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // The flags in this data are kept current by the adapter's checkbox listener as
                // the user toggles rows.
                List<DiscoChoseInfo> data = discoChoseAdapter.getData();
                if (listener != null) {
                    // Selected items keep their list order. If nothing is checked, the listener
                    // still receives an empty list.
                    List<DiscoChoseInfo> choseList = new ArrayList<>();
                    for (DiscoChoseInfo discoChoseInfo : data) {
                        if (discoChoseInfo.discoChoseCheck) {
                            choseList.add(discoChoseInfo);
                        }
                    }
                    listener.onConfirmClick(choseList);
                }
            }
        });

        RecyclerView recyclerView = layout.findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(recyclerView, activity);
        recyclerView.setAdapter(discoChoseAdapter);
        // The list contents come from the caller's list, passed to the adapter after it is
        // attached.
        discoChoseAdapter.setNewData(discoChoseInfoList);

        mDialog.setContentView(layout);
        mDialog.show();

    }

    private static Dialog initChoseDialog(Activity activity) {
        final Dialog mDialog = new Dialog(activity, android.R.style.Theme_Dialog);
        // Called before any content is set, as the no-title window feature requires.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // 窗外透光&圆角
        dialogWindow.setBackgroundDrawableResource(R.drawable.shape_dialog_bg_normal);
        lp.x = 0;
        lp.y = 0;
        // The width is 300 less than the screen width.
        lp.width = activity.getResources().getDisplayMetrics().widthPixels - 300;
        lp.gravity = Gravity.CENTER;
        mDialog.onWindowAttributesChanged(lp);
        // Closing by an outside tap or back, like cancel, does not call the listener.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        return mDialog;
    }

    /**
     * Invoked only from the confirm button, with the checked items.
     */
    public interface OnDiscoChoseClickListener {
        void onConfirmClick(List<DiscoChoseInfo> choseList);
    }
}
