/*
 * Builds the app's common dialogs from layout resources. Most go through buildDialog, which makes
 * an untitled Dialog with the given cancel flags, and through bindButton, which wires a button to
 * dismiss and then call back. The loading and count-down dialogs use their own dialog classes
 * instead. Every confirm variant ends in the seven-argument showConfirmDialog, whose text passes
 * through showHtml. The replace and password dialogs give their OK button its own handler, so the
 * dialog stays open until the input passes or the listener decides.
 */
package com.zaltadex.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.bean.OpenWebInfo;
import com.zaltadex.bean.WDReadWordInfo;
import com.zaltadex.manager.net.OpenWebController;
import com.zaltadex.util.dialogs.CountDownDialog;
import com.zaltadex.util.dialogs.LoadingDialog;

/**
 * The app's common dialogs. A button first closes its dialog, then calls its listener with the
 * clicked view. Where two listeners are given, the first belongs to the left (cancel) button and
 * the second to the right (confirm) one; the boolean says whether back and outside taps close it.
 */
public class EaseDialogUtil {

    public interface PasswordDialogListener {
        /** The dialog stays open: the listener dismisses it or writes a tip into textView. */
        void onResult(String password, Dialog dialog, TextView textView);

        /**
         * Runs once, right after the dialog is shown, with its password field.
         */
        void onShowDialog(EditText editText);
    }

    /**
     * Gets each move of the sliders in showPrewVolumeDialog, as a value from 0 to 100.
     */
    public interface VolumeDialogListener {
        void onRecordVolumeChange(int volume);

        void onMusicVolumeChange(int volume);

        void onSpeedChange(int speed);
    }

    /**
     * The cancelable flag only covers the back key; outside taps never close it. The caller keeps
     * the returned dialog and closes it, for example with destoryDialog.
     */
    public static LoadingDialog showProgressDialog(Activity activity, String message, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(activity, R.layout.dialog_loading, message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * A null or already closed dialog is ignored, so calling this twice does no harm.
     */
    public static void destoryDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showConfirmDialog(Activity activity, String content, View.OnClickListener okListener) {
        // No cancel listener, default button texts, and back or outside taps close the dialog.
        showConfirmDialog(activity, content, null, null, null, okListener, true);
    }

    public static void showConfirmDialog(Activity activity, String content, boolean cancelable, View.OnClickListener okListener) {
        showConfirmDialog(activity, content, null, null, null, okListener, cancelable);
    }

    public static void showConfirmDialog(Activity activity, String content, View.OnClickListener cancelListener,
                                         View.OnClickListener okListener, boolean cancelable) {
        showConfirmDialog(activity, content, null, null, cancelListener, okListener, cancelable);
    }

    /** A null button text keeps the layout's "取消"/"确定". */
    public static void showConfirmDialog(Activity activity, String content, String cancelText, String okText,
                                         View.OnClickListener cancelListener, View.OnClickListener okListener,
                                         boolean cancelable) {
        Dialog dialog = buildDialog(activity, R.layout.dialog_confirm, cancelable);
        // Newlines in content become line breaks, and its links can be tapped.
        showHtml((TextView) dialog.findViewById(R.id.dialog_content), content);
        bindButton(dialog, R.id.dialog_cancel_button, cancelText, cancelListener);
        bindButton(dialog, R.id.dialog_ok_button, okText, okListener);
        dialog.show();
    }

    public static void showAgreementDialog(Activity activity, String html, View.OnClickListener refuseListener,
                                           View.OnClickListener agreeListener, boolean cancelable) {
        // Button texts come from string resources; the refuse button sits on the left, where
        // cancel normally is.
        showConfirmDialog(activity, html, activity.getString(R.string.dialog_refuse),
                activity.getString(R.string.dialog_agree), refuseListener, agreeListener, cancelable);
    }

    /** Asks before a web address is opened; confirming hands the info on as a success. */
    public static void showWebConfirmDialog(Activity activity, final OpenWebInfo openWebInfo,
                                            final OpenWebController.OpenWebListener listener) {
        // The address is HTML-escaped because showHtml renders the content as HTML, so a "<" or
        // "&" in it shows as text. String.valueOf turns a null address into the text "null"
        // instead of throwing.
        String content = activity.getString(R.string.dialog_open_web) + "<br>"
                + TextUtils.htmlEncode(String.valueOf(openWebInfo.getOpenWebOriginUrl()));
        showConfirmDialog(activity, content, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling reports an error with the reason "cancel"; a back or outside tap
                // closes the dialog without calling either listener method.
                if (listener != null) listener.onOpenWebError("cancel");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onOpenWebSuccess(openWebInfo);
            }
        }, true);
    }

    /** Counts 3, 2, 1 before a recording starts; the listener runs when it closes. */
    public static void showCountDownDialog(Activity activity, View.OnClickListener finishListener, boolean cancelable) {
        CountDownDialog dialog = new CountDownDialog(activity, R.layout.dialog_count_down, finishListener);
        dialog.setCancelable(cancelable);
        // Unlike the loading dialog, here one flag sets both back and outside-tap closing.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    /**
     * Two 0..100 sliders reporting each move: recording volume (left out when recordVolume is
     * negative) and background music volume.
     */
    public static void showPrewVolumeDialog(Activity activity, int recordVolume, int musicVolume,
                                            final VolumeDialogListener listener) {
        Dialog dialog = buildDialog(activity, R.layout.dialog_prew_volume, true);
        SeekBar record = dialog.findViewById(R.id.seek_bar_record);
        // A negative record volume hides the record row. Its seek bar keeps its layout value but
        // still gets the listener below.
        if (recordVolume < 0) {
            dialog.findViewById(R.id.layout_record_volume).setVisibility(View.GONE);
        } else {
            record.setProgress(recordVolume);
        }
        SeekBar music = dialog.findViewById(R.id.seek_bar_music);
        // A negative music volume shows as 0.
        music.setProgress(Math.max(musicVolume, 0));
        SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener == null) return;
                // One listener serves both bars and tells them apart by view id.
                if (seekBar.getId() == R.id.seek_bar_record) {
                    listener.onRecordVolumeChange(progress);
                } else {
                    listener.onMusicVolumeChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // The listeners are attached after the starting progress is set, so those values are not
        // reported back.
        record.setOnSeekBarChangeListener(change);
        music.setOnSeekBarChangeListener(change);
        // OK only closes, because every change was already reported as it happened.
        bindButton(dialog, R.id.dialog_ok_button, null, null);
        dialog.show();
    }

    /**
     * Asks for a word and what to read instead. Confirming with both filled hands the listener a
     * view whose tag is the new WDReadWordInfo; an empty field keeps the dialog open.
     */
    public static void showReplaceDialog(Activity activity, final View.OnClickListener listener, boolean cancelable) {
        final Dialog dialog = buildDialog(activity, R.layout.dialog_replace, cancelable);
        final EditText from = dialog.findViewById(R.id.edit_text_from);
        final EditText to = dialog.findViewById(R.id.edit_text_to);
        bindButton(dialog, R.id.dialog_cancel_button, null, null);
        dialog.findViewById(R.id.dialog_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a field of only spaces count as empty.
                String wordFrom = from.getText().toString().trim();
                String wordTo = to.getText().toString().trim();
                if (TextUtils.isEmpty(wordFrom)) {
                    // The field's hint becomes the error text, and returning keeps the dialog
                    // open.
                    from.setError(from.getHint());
                    return;
                }
                if (TextUtils.isEmpty(wordTo)) {
                    to.setError(to.getHint());
                    return;
                }
                WDReadWordInfo info = new WDReadWordInfo();
                // The id is the current time in milliseconds, as text.
                info.setReadWordId(String.valueOf(System.currentTimeMillis()));
                info.setReadWordFrom(wordFrom);
                info.setReadWordTo(wordTo);
                // The new info is attached to the clicked OK view, and the listener reads it back
                // with v.getTag().
                v.setTag(info);
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
        dialog.show();
    }

    public static void showPasswordDialog(Activity activity, final PasswordDialogListener listener) {
        // Not cancelable: back and outside taps do nothing, so only the cancel button or the
        // listener can close it.
        final Dialog dialog = buildDialog(activity, R.layout.dialog_password, false);
        final EditText password = dialog.findViewById(R.id.dialog_content);
        final TextView tips = dialog.findViewById(R.id.dialog_tips);
        bindButton(dialog, R.id.dialog_cancel_button, null, null);
        dialog.findViewById(R.id.dialog_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed untrimmed and the dialog stays open, so the listener must
                // dismiss it or write a tip.
                if (listener != null) listener.onResult(password.getText().toString(), dialog, tips);
            }
        });
        dialog.show();
        // Called after show(), so the field already belongs to a visible window.
        if (listener != null) listener.onShowDialog(password);
    }

    private static Dialog buildDialog(Activity activity, int layoutId, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        // Android requires requestWindowFeature before setContentView and throws otherwise.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * A null text keeps the layout's label, and a null listener makes the button close the dialog
     * only.
     */
    private static void bindButton(final Dialog dialog, int id, String text, final View.OnClickListener listener) {
        TextView button = dialog.findViewById(id);
        if (text != null) {
            button.setText(text);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener runs with it already closed.
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            }
        });
    }

    /** Contents mix plain lines and simple HTML (br, b, a): both are shown, links open. */
    private static void showHtml(TextView textView, String content) {
        // Html.fromHtml folds plain newlines into spaces, so each one becomes <br>; "a\nb" shows
        // on two lines. Null content shows as empty.
        String html = content == null ? "" : content.replace("\n", "<br>");
        textView.setText(Html.fromHtml(html));
        // Without LinkMovementMethod, <a> links would render but not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
