/*
 * Loads the server's web sites into the local sites database, lists those of one type in
 * WebSitesActivity and opens one in AgentWebViewActivity. The second test goes from a visited page
 * in the history list, through the add-site screen, to the same sites list. Both tests share the
 * sites database, which is not reset between tests, so the After hook empties it.
 */
package com.zaltadex.activity.main.websits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltadex.R;
import com.zaltadex.activity.main.weixin.wxurl.WebUrlListActivity;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The web sites the server offers are kept at the start, listed by type, and open in the web
 * screen; a page from the history is added as a site and listed with them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSitesActivityTest extends ServerStandInCase {

    /** The sites database outlives a test: the sites kept here go again. */
    @After
    public void forgetSites() {
        // Every site returned for the argument -1 is deleted by its id as text.
        for (WebSiteInfo info : DBAllManager.getInstance().getWebSiteDatabase().getAllChannelItems(-1)) {
            DBAllManager.getInstance().getWebSiteDatabase().deleteChannelItem(info.getWebSiteId() + "");
        }
    }

    @Test
    public void sitesOfTheServerAreListedAndOpen() {
        // Two sites of types 2 and 8; the screen opened for type 2 must list only the first.
        seed("webSite", "webSiteId", "webSiteName", "新闻网", "webSiteMainHost", "https://news.example/", "webSiteType", 2, "webSiteOrderId", 1);
        seed("webSite", "webSiteId", "webSiteName", "外语网", "webSiteMainHost", "https://en.example/", "webSiteType", 8, "webSiteOrderId", 2);
        loginAs("userName", "Lin");
        WebSiteNetController.getInstance().excuteInitDefaultWebSites();
        // Both seeded sites must be stored before the screen reads the database.
        until(() -> DBAllManager.getInstance().getWebSiteDatabase().getAllChannelItems(65659).size() == 2);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebSitesActivity.startActivity(caller, "头条新闻", 2);
        WebSitesActivity sites = Robolectric.buildActivity(WebSitesActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("头条新闻", ((TextView) sites.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = sites.findViewById(R.id.dragGrid);
        // the built-in headlines entry, then the site of that type
        assertEquals(2, grid.getAdapter().getCount());
        // Index 1 follows the built-in entry at index 0.
        assertEquals("新闻网", ((WebSitesDragAdapter) grid.getAdapter()).getItem(1).getWebSiteName());

        // Clicking position 1 opens that site's main host in the web screen.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(sites).getNextStartedActivity();
        assertEquals(AgentWebViewActivity.class.getName(), open.getComponent().getClassName());
        AgentWebViewActivity web = Robolectric.buildActivity(AgentWebViewActivity.class, open).setup().get();
        // The WebView is the first child of rl_layout; its last loaded URL must be the site's main
        // host.
        WebView page = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.rl_layout)).getChildAt(0);
        assertEquals("https://news.example/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPageFromTheHistoryAddedAsASiteIsListed() {
        // Records a visit to the page so the history list has one row.
        DBAllManager.getInstance().getReadTextModel().visitReadTextByUrl("https://people.example/", "人民网", "", null, 2, 0);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.getInstance().startActivity(caller, WebUrlListActivity.class);
        NormalActivity history = Robolectric.buildActivity(NormalActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        // Without a measure and layout pass the RecyclerView makes no view holders, and the lookup
        // below would return null.
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // After the long press, the dialog's cancel button is what leads to the add-site screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_button).performClick();

        Intent toAdd = shadowOf(history).getNextStartedActivity();
        NormalActivity add = Robolectric.buildActivity(NormalActivity.class, toAdd).setup().get();
        assertEquals("人民网", ((TextView) add.findViewById(R.id.tv_name)).getText().toString());
        // Saving without a logo is refused with a toast.
        add.findViewById(R.id.tv_button_ok).performClick();
        assertEquals("请设置网站头像", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_web_logo).performClick();
        Intent logo = shadowOf(add).getNextStartedActivityForResult().intent;
        // The image picker is skipped; the logo's URL is handed back as its result.
        shadowOf(add).receiveResult(logo, Activity.RESULT_OK, new Intent().putExtra("PARAM_FILE_URL", server.url() + "files/logo.png"));
        add.findViewById(R.id.tv_button_ok).performClick();
        assertEquals("添加网站成功", ShadowToast.getTextOfLatestToast());

        WebSitesActivity.startActivity(caller, "头条新闻", 2);
        WebSitesActivity sites = Robolectric.buildActivity(WebSitesActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // Index 1 again, after the built-in entry: the added site is listed with its name and host
        // from the history.
        WebSiteInfo listed = ((WebSitesDragAdapter) ((GridView) sites.findViewById(R.id.dragGrid)).getAdapter()).getItem(1);
        assertEquals("人民网", listed.getWebSiteName());
        assertEquals("https://people.example/", listed.getWebSiteMainHost());
    }
}
