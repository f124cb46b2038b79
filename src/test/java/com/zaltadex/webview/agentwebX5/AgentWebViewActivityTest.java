package com.zaltadex.webview.agentwebX5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zaltadex.R;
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
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * J19: a web page opened from the web sites for reading is read aloud from its float button: the
 * page's text (the web view's answer to the page script) becomes the read text.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentWebViewActivityTest extends ServerStandInCase {
    private final List<SpeechEventType> speech = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        speech.add(event.getSpeechEventType());
    }

    @After
    public void stopReading() {
        ReadTextCoreManager.getInstance().pauseReading();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aWebPageIsReadAloudFromItsFloatButton() {
        WebSitesActivity sites = Robolectric.setupActivity(WebSitesActivity.class);
        String url = server.url() + "pages/spring.html";
        AgentWebViewActivity.startActivityForRead(sites, url);
        AgentWebViewActivity web = Robolectric.buildActivity(AgentWebViewActivity.class, shadowOf(sites).getNextStartedActivity()).setup().get();
        ShadowWebView page = shadowOf(web.mAgentWebX5);
        assertEquals(url, page.getLastLoadedUrl());

        EventBus.getDefault().register(this);
        web.mTextViewStart.getRootView().findViewById(R.id.layout_read).performClick();
        assertTrue(page.getLastEvaluatedJavascript().endsWith("document.body.innerText;"));
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"春天来了\\n河边的柳树发芽了。\\n孩子们在草地上放风筝。\"");
        until(() -> speech.contains(SpeechEventType.SpeechStart));

        ReadTextInfo reading = ReadTextCoreManager.getInstance().getReadTextInfo();
        assertEquals(url, reading.getReadTextOriginUrl());
        assertTrue(reading.getReadTextContent().contains("孩子们在草地上放风筝。"));
        assertTrue(web.mTextViewStart.isSelected());
    }
}
