package com.zaltadex.activity.main.my.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.zaltadex.PageServer;
import com.zaltadex.R;
import com.zaltadex.WebEngineShadow;
import com.zaltadex.activity.main.my.mediatotext.MediaToTextListActivity;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * From the media-to-text screen's video link: a pasted share text's link (a page served on
 * this machine) is loaded, the page's video address is taken from the page the web view hands
 * back, and the preview screen opens on it (its link can be copied).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngineShadow.class)
public class VideoUrlAddActivityTest extends ServerStandInCase {
    private PageServer site;

    @After
    public void closeSite() {
        site.close();
    }

    private static NormalActivity open(Activity from) {
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPastedLinksPageGivesTheVideoThatThePreviewShows() throws Exception {
        loginAs("userName", "reader");
        MediaToTextListActivity media = Robolectric.setupActivity(MediaToTextListActivity.class);
        media.findViewById(R.id.tv_read_tips).performClick();
        NormalActivity add = open(media);
        String video = server.url() + "files/clip.mp4";
        site = new PageServer("/s/abc/", "<html><body><video><source src=\"" + video + "\"></video></body></html>");
        String page = site.url();
        ((EditText) add.findViewById(R.id.edit_text_url)).setText("看这个视频 " + page + " 复制打开");
        add.findViewById(R.id.tv_button_ok).performClick();
        WebView web = add.findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the web engine loads the page; 3 s after it finished, the app's script hands its HTML back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        until(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent preview = shadowOf(add).getNextStartedActivity();
        assertEquals(VideoUrlPreviewActivity.class.getName(), preview.getStringExtra("proxy_activity_class"));

        NormalActivity shown = Robolectric.buildActivity(NormalActivity.class, preview).setup().get();
        shown.findViewById(R.id.tv_button_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(video, DiscoClipboardManager.getInstance().getNowCopyText());
    }
}
