/*
 * Reads the current clipboard text aloud, or opens a link from it in the web reader, and sends
 * accounts that are not VIP to the VIP screen once their daily count passes 8. On Android 10 and
 * later, startActivityForRead launches this invisible activity in a new task. The activity reads
 * once 80 ms after resuming, or on a tap, and then finishes. On older systems the same static read
 * path runs at once. The static mIsNeedReadUrl flag carries the link-or-text choice from the
 * caller to readCopyText, and GlobalConstants.mNeedReadWXCopyNow stays true from launch until the
 * read is done.
 */
package com.zaltadex.activity.main.weixin.floatwindow;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltadex.R;
import com.zaltadex.activity.main.main.MainPopWindow;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.weixin.floatwindow.web.WebReadFloatManager;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.GlobalConstants;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.UrlUtils;

public class CopyMonitorActivity extends AppCompatActivity {
    private static final String TAG = "CopyMotitorActivity";
    public static final String PARAM_ACTION = "PARAM_ACTION";
    /**
     * Static and shared between the static entry point and the activity instance, so the latest
     * caller's choice wins for any read still pending.
     */
    private static boolean mIsNeedReadUrl = false;
    public static final String PARAM_ACTION_NEED_READ_URL = "PARAM_ACTION_NEED_READ_URL";

    public CopyMonitorActivity() {
    }

    private View layout_all;

    /**
     * Entry point used by the float windows. The true/false argument picks link reading or plain
     * text reading, and the same argument reaches readCopyText whether the activity runs or the
     * direct path does.
     */
    public static void startActivityForRead(boolean isNeedReadUrl) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // On newer systems the clipboard is read from a transparent foreground activity
            GlobalConstants.mNeedReadWXCopyNow = true;
            Intent intent = new Intent(SpeechApplication.getInstance(), CopyMonitorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(PARAM_ACTION, 1);
            intent.putExtra(PARAM_ACTION_NEED_READ_URL, isNeedReadUrl);
            SpeechApplication.getInstance().startActivity(intent);
        } else {
            mIsNeedReadUrl = isNeedReadUrl;
            getCopyTextRead();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent theme plus the zero alpha below make the activity invisible while it exists
        // only to read the clipboard.
        super.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.activity_monitor);

        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        wl.alpha = 0;
        window.setAttributes(wl);

        layout_all = findViewById(R.id.layout_all);
        // A tap is a second trigger besides the delayed read in onResume, and either one finishes
        // the activity through startCopyRead.
        layout_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCopyRead();
            }
        });

        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                // A launch without this extra falls back to plain text reading, because the
                // default is false.
                mIsNeedReadUrl = bundle.getBoolean(PARAM_ACTION_NEED_READ_URL, false);
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // The read waits 80 ms after resume so that it runs only once the activity has fully come
        // to the foreground.
        layout_all.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCopyRead();
            }
        }, 80);
    }

    /**
     * Clears the global pending flag only after the read has been started, then closes the
     * invisible activity.
     */
    private void startCopyRead() {
        getCopyTextRead();
        GlobalConstants.mNeedReadWXCopyNow = false;
        finish();
    }

    /**
     * Gate check. Example: a non-VIP with a stored count of 8 still reads, while a count of 9 gets
     * the VIP screen. VIP accounts always read. The count is only checked here, never raised.
     */
    private static void getCopyTextRead() {
        int wxReadDay1TimesShare = PersistManager.getWXReadDay1TimesShare();
        if (!AppAcountCache.isVip() && wxReadDay1TimesShare > 8) {
            openVipActivity();
        } else {
            readCopyText();
        }
    }

    private static void openVipActivity() {
        Intent intent = new Intent(SpeechApplication.getInstance(), OpenVipActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_ACTION, 1);
        // The dialog text tells the user today's copy-read quota is used up and suggests becoming
        // a member.
        intent.putExtra("PARAM_DIALOG_CONTENT", "今日复制朗读数已经用完，请开通会员无限次使用");
        SpeechApplication.getInstance().startActivity(intent);
    }

    /**
     * Empty clipboard shows a toast. In link mode, text with https goes to the web reader only
     * when the extracted URL passes isHttpUrl, and otherwise nothing is read. Link-mode text
     * without https is spoken as is. Text mode speaks the text and also hands it to MainPopWindow.
     */
    private static void readCopyText() {
        String nowCopyText = DiscoClipboardManager.getInstance().getNowCopyText();
        if (!TextUtils.isEmpty(nowCopyText)) {
            if (mIsNeedReadUrl) {
                if (CMStringFormat.isContainHttps(nowCopyText)) {
                    String urlByString = CMStringFormat.getUrlByString(nowCopyText);
                    if (UrlUtils.isHttpUrl(urlByString)) {
                        WebReadFloatManager.getInstance().startReadUrl(urlByString);
                    }
                } else {
                    SpeechManager.getInstance().speakNormal(nowCopyText);
                }
            } else {
                SpeechManager.getInstance().speakNormal(nowCopyText);
                MainPopWindow.getInstance().copy(nowCopyText);
            }
        } else {
            // The empty-clipboard toast asks for a link in link mode and for a message in text
            // mode.
            if (mIsNeedReadUrl) {
                ToastUtil.show("剪切板为空，请复制要朗读链接");
            } else {
                ToastUtil.show("剪切板为空，请复制要朗读消息");
            }

        }
    }

}
