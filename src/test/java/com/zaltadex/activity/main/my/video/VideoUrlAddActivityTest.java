package com.zaltadex.activity.main.my.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.zaltadex.R;
import com.zaltadex.activity.main.my.mediatotext.MediaToTextListActivity;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.webview.jsBrige.MyJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J10, from the media-to-text screen's video link: a pasted share text's link is loaded, the
 * page's video address is taken from the page the web view hands back, and the preview screen
 * opens on it (its link can be copied).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUrlAddActivityTest extends ServerStandInCase {

    private static NormalActivity open(Activity from) {
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPastedLinksPageGivesTheVideoThatThePreviewShows() {
        loginAs("userName", "reader");
        MediaToTextListActivity media = Robolectric.setupActivity(MediaToTextListActivity.class);
        media.findViewById(R.id.tv_read_tips).performClick();
        NormalActivity add = open(media);
        String page = "https://v.example.com/s/abc/"; // only the web view (which loads nothing here) opens it
        ((EditText) add.findViewById(R.id.edit_text_url)).setText("看这个视频 " + page + " 复制打开");
        add.findViewById(R.id.tv_button_ok).performClick();
        WebView web = add.findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        String video = server.url() + "files/clip.mp4";
        MyJavascriptInterface bridge = (MyJavascriptInterface) shadowOf(web).getJavascriptInterface("nativeCallbackHandler");
        bridge.getHtmlSource("<html><body><video><source src=\"" + video + "\"></video></body></html>", page);
        until(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent preview = shadowOf(add).getNextStartedActivity();
        assertEquals(VideoUrlPreviewActivity.class.getName(), preview.getStringExtra("proxy_activity_class"));

        NormalActivity shown = Robolectric.buildActivity(NormalActivity.class, preview).setup().get();
        shown.findViewById(R.id.tv_button_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(video, DiscoClipboardManager.getInstance().getNowCopyText());
    }
}
