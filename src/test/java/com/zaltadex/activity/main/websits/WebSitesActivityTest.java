package com.zaltadex.activity.main.websits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.bean.WebSiteInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.manager.net.WebSiteNetController;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.webview.agentwebX5.AgentWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: the web sites the server offers are kept at the start, listed by type, and open in the web
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSitesActivityTest extends ServerStandInCase {

    /** The sites database outlives a test: the sites kept here go again. */
    @After
    public void forgetSites() {
        for (WebSiteInfo info : DBAllManager.getInstance().getWebSiteDatabase().getAllChannelItems(-1)) {
            DBAllManager.getInstance().getWebSiteDatabase().deleteChannelItem(info.getWebSiteId() + "");
        }
    }

    @Test
    public void sitesOfTheServerAreListedAndOpen() {
        seed("webSite", "webSiteId", "webSiteName", "新闻网", "webSiteMainHost", "https://news.example/", "webSiteType", 2, "webSiteOrderId", 1);
        seed("webSite", "webSiteId", "webSiteName", "外语网", "webSiteMainHost", "https://en.example/", "webSiteType", 8, "webSiteOrderId", 2);
        loginAs("userName", "Lin");
        WebSiteNetController.getInstance().excuteInitDefaultWebSites();
        until(() -> DBAllManager.getInstance().getWebSiteDatabase().getAllChannelItems(65659).size() == 2);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebSitesActivity.startActivity(caller, "头条新闻", 2);
        WebSitesActivity sites = Robolectric.buildActivity(WebSitesActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("头条新闻", ((TextView) sites.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = sites.findViewById(R.id.dragGrid);
        // the built-in headlines entry, then the site of that type
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("新闻网", ((WebSitesDragAdapter) grid.getAdapter()).getItem(1).getWebSiteName());

        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(sites).getNextStartedActivity();
        assertEquals(AgentWebViewActivity.class.getName(), open.getComponent().getClassName());
        AgentWebViewActivity web = Robolectric.buildActivity(AgentWebViewActivity.class, open).setup().get();
        WebView page = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.rl_layout)).getChildAt(0);
        assertEquals("https://news.example/", shadowOf(page).getLastLoadedUrl());
    }
}
