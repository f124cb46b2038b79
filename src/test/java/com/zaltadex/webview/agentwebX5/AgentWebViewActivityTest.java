package com.zaltadex.webview.agentwebX5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zaltadex.PageServer;
import com.zaltadex.R;
import com.zaltadex.WebEngineShadow;
import com.zaltadex.activity.main.websits.WebSitesActivity;
import com.zaltadex.activity.readtext.ReadTextCoreManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.net.ServerStandInCase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A web page served on this machine, opened from the web sites for reading, is read aloud from
 * its float button: the page's text (the web engine's answer to the app's script) becomes the read text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngineShadow.class)
public class AgentWebViewActivityTest extends ServerStandInCase {
    /** The float button's state as each piece starts being spoken (the engine may finish the page at once). */
    private final List<Boolean> startsShownPlaying = new ArrayList<>();
    private AgentWebViewActivity web;
    private PageServer site;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        if (event.getSpeechEventType() == SpeechEventType.SpeechStart) {
            startsShownPlaying.add(web.mTextViewStart.isSelected());
        }
    }

    @After
    public void stopReading() {
        ReadTextCoreManager.getInstance().pauseReading();
        EventBus.getDefault().unregister(this);
        site.close();
    }

    @Test
    public void aWebPageIsReadAloudFromItsFloatButton() throws Exception {
        site = new PageServer("/spring.html", "<html><head><title>春天</title></head><body>"
                + "<h1>春天来了</h1><p>河边的柳树发芽了。</p><p>孩子们在草地上放风筝。</p></body></html>");
        WebSitesActivity sites = Robolectric.setupActivity(WebSitesActivity.class);
        String url = site.url();
        AgentWebViewActivity.startActivityForRead(sites, url);
        web = Robolectric.buildActivity(AgentWebViewActivity.class, shadowOf(sites).getNextStartedActivity()).setup().get();
        assertEquals(url, shadowOf(web.mAgentWebX5).getLastLoadedUrl());

        EventBus.getDefault().register(this);
        web.mTextViewStart.getRootView().findViewById(R.id.layout_read).performClick();
        until(() -> !startsShownPlaying.isEmpty());

        ReadTextInfo reading = ReadTextCoreManager.getInstance().getReadTextInfo();
        assertEquals(url, reading.getReadTextOriginUrl());
        assertEquals("春天", reading.getReadTextTitle());
        assertTrue(reading.getReadTextContent().contains("孩子们在草地上放风筝。"));
        assertTrue(startsShownPlaying.get(0));

        // the page has no news id: collecting it is refused with the reason
        web.findViewById(R.id.setbt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_layout22).performClick();
        until(() -> "此文章未发布，无法分享，请确定是否发布？".equals(ShadowToast.getTextOfLatestToast()));
    }
}
