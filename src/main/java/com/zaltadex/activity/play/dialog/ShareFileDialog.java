package com.zaltadex.activity.play.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.zaltadex.R;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.util.ToastUtil;

import java.io.File;

/**
 * Asks where an audio file goes: saved on the phone, to a WeChat or QQ friend, or to another app.
 * The choice (the row's id) goes to the listener; a missing file goes to onClickItemError.
 */
public class ShareFileDialog {
    private static volatile ShareFileDialog mInstance;

    public static ShareFileDialog getInstance() {
        if (mInstance == null) {
            synchronized (ShareFileDialog.class) {
                if (mInstance == null) {
                    mInstance = new ShareFileDialog();
                }
            }
        }
        return mInstance;
    }

    public interface ShareDialogListener {
        /** A record's file (showDialog with a ReadTextInfo) is to go where the row itemId says. */
        default void onClickItemOK(int itemId) {
        }

        /** A file given by its path is to go where the row viewId says. */
        default void onClickItemOK(String clickFilePath, int viewId) {
        }

        void onClickItemError(int errorCode, int viewId);
    }

    /** The record's synthesized mp3. */
    public void showDialog(Activity activity, ReadTextInfo readTextInfo, ShareDialogListener listener) {
        show(activity, readTextInfo.getReadTextMp3DownPath(), true, listener);
    }

    public void showDialog(Activity activity, String filePath, ShareDialogListener listener) {
        show(activity, filePath, false, listener);
    }

    private void show(Activity activity, final String filePath, final boolean byRecord, final ShareDialogListener listener) {
        if (filePath == null || !new File(filePath).isFile()) {
            ToastUtil.show("文件不存在");
            listener.onClickItemError(-1, 0);
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_file);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (byRecord) {
                    listener.onClickItemOK(v.getId());
                } else {
                    listener.onClickItemOK(filePath, v.getId());
                }
            }
        };
        for (int id : new int[]{R.id.textView_layout0, R.id.textView_layout1, R.id.textView_layout3, R.id.textView_layout4}) {
            dialog.findViewById(id).setOnClickListener(onClick);
        }
        dialog.show();
    }
}
