/*
 * Drives the app manager's review screens against the server the base case provides. Each test
 * logs a user in, seeds rows, opens a screen through its proxy host, and then checks both the
 * visible list and the rows the server stored. The helpers open a screen the way the proxy manager
 * launches it, wait for a list to reach a row count and lay it out so that rows exist as views,
 * and click a view inside one row. The tests also cover the ad settings screen sending its whole
 * settings object back, and a refused web host staying listed for review until a site covers it.
 */
package com.zaltadex.activity.main.my.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.review.app.ADManagerActivity;
import com.zaltadex.activity.main.my.review.sampleoral.ReviewOralListActivity;
import com.zaltadex.activity.main.my.review.topic.ReviewTopicListActivity;
import com.zaltadex.activity.main.my.review.web.ReviewWebHostListActivity;
import com.zaltadex.activity.main.my.review.web.ReviewWebSiteActivity;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.OpenWebInfo;
import com.zaltadex.bean.WebHostInfo;
import com.zaltadex.manager.net.OpenWebController;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The app manager's review screens on the server stand-in: lists by status, the manager's verdict
 * taking a row off, anyone else's verdict refused by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewScreensTest extends ServerStandInCase {

    /** A review screen started the way AppManagerActivity starts it, inside its host. */
    private static NormalActivity open(Class<? extends BaseProxyActivity> screen) {
        // A plain activity serves as the caller because ProxyActivityManager.startActivity needs
        // one. Robolectric only records the intent it starts and does not launch it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.startActivity(caller, screen);
        // getNextStartedActivity pops the recorded intent. A NormalActivity built from that intent
        // runs the requested screen inside its proxy host, as the app does.
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(NormalActivity.class, started).setup().get();
    }

    /**
     * Waits until the adapter holds exactly rows items, then measures and lays out the list at 480
     * by 1600 pixels. Without that layout, findViewHolderForAdapterPosition in click() finds no
     * holder. The adapter is read before the wait, so the screen must have set it during setup.
     */
    private static BaseQuickAdapter<?, ?> listOf(NormalActivity host, int rows) {
        RecyclerView list = host.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        until(() -> adapter.getData().size() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return adapter;
    }

    /**
     * Works only after listOf has laid the list out. If the row has no view holder, the chained
     * call throws and the test fails.
     */
    private static void click(NormalActivity host, int row, int viewId) {
        RecyclerView list = host.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(viewId).performClick();
    }

    /**
     * Reads the row kept in the server's "app"/"topic" table, so assertions see what the server
     * stored rather than what the screen shows.
     */
    private int topicStatus(int topicId) {
        return server.table("app", "topic").get(topicId).get("topicStatus").getAsInt();
    }

    @Test
    public void aManagerPassesAWaitingTopic() {
        // userPermissions 1 is the value these tests give the user whose verdicts the server
        // accepts.
        loginAs("userName", "Admin", "userPermissions", 1);
        // seed returns the stored row, and its generated topicId is read back. Only the status-1
        // topic is expected in the list; the status-2 one is left out, which is why listOf waits
        // for one row.
        int waiting = seed("topic", "topicId", "topicName", "读书", "topicKeyWord", "读书", "topicStatus", 1).get("topicId").getAsInt();
        seed("topic", "topicId", "topicName", "旅行", "topicKeyWord", "旅行", "topicStatus", 2);
        NormalActivity host = open(ReviewTopicListActivity.class);
        BaseQuickAdapter<?, ?> adapter = listOf(host, 1);

        // button1 on row 0 sends the verdict. The row leaves the list once the server answers, and
        // the stored status becomes 2, the status of the topic that was already left out.
        click(host, 0, R.id.button1);
        until(() -> adapter.getData().isEmpty());
        assertEquals(2, topicStatus(waiting));
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherUsersVerdictIsRefused() {
        // a topic reviewer by the app's own rows (16384), but not an app manager
        loginAs("userName", "Lin", "userPermissions", 16384);
        // The same kind of waiting topic, but now the verdict comes from a user whose permissions
        // are 16384.
        int waiting = seed("topic", "topicId", "topicName", "读书", "topicStatus", 1).get("topicId").getAsInt();
        NormalActivity host = open(ReviewTopicListActivity.class);
        BaseQuickAdapter<?, ?> adapter = listOf(host, 1);

        // The wait is on the server's refusal shown as a toast. After it, the row must still be
        // listed and the stored status must still be 1.
        click(host, 0, R.id.button2);
        until(() -> "not an app manager".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, adapter.getData().size());
        assertEquals(1, topicStatus(waiting));
    }

    @Test
    public void theOralListLeavesOutDecidedOralsAndAVerdictIsAddedToTheStatus() {
        loginAs("userName", "Admin", "userPermissions", 1);
        // Statuses are combined with bitwise OR: the waiting oral has bits 1 and 8, the other has
        // bits 1 and 1024. Only the first is listed, so having 1024 set keeps an oral out of this
        // list.
        JsonObject waiting = seed("oral", "oralId", "oralRefText", "床前明月光", "oralStatus", 1 | 8);
        seed("oral", "oralId", "oralRefText", "疑是地上霜", "oralStatus", 1 | 1024);
        NormalActivity host = open(ReviewOralListActivity.class);
        BaseQuickAdapter<?, ?> adapter = listOf(host, 1);

        // The verdict ORs 512 into the stored status instead of replacing it: 1|8 = 9 becomes
        // 9|512 = 521. The change is read through the object seed returned, with no table lookup.
        click(host, 0, R.id.button2);
        until(() -> adapter.getData().isEmpty());
        assertEquals(1 | 8 | 512, waiting.get("oralStatus").getAsInt());
    }

    @Test
    public void adSettingsLoadWithoutBeingSentAndAChangeSendsThemAll() {
        loginAs("userName", "Admin", "userPermissions", 1);
        // The stored content holds the master switch, weight 40 and one object per channel key,
        // but it has neither "c_chuizi" nor "total_switch_ad_fm".
        JsonObject stored = seed("dictionary", "dictionaryId", "dictionaryType", 37, "dictionaryStatus", 0);
        stored.add("dictionaryContent", JsonParser.parseString("{\"total_switch_ad\":true,\"total_ads_weight_value\":40,"
                + "\"a_Official\":{\"channel_ad_is_on\":true},\"a_oppo\":{},\"a_vivo\":{},\"a_huawei\":{},\"a_xiaomi\":{},"
                + "\"b_yingyongbao\":{},\"b_alibaba\":{},\"b_anzhi\":{},\"b_baidu\":{},\"b_qh360\":{},"
                + "\"c_meizu\":{},\"c_sougou\":{},\"c_lenovo\":{}}"));
        NormalActivity host = open(ADManagerActivity.class);
        CompoundButton all = host.findViewById(R.id.checkBox_all);
        // The check box becoming checked shows the loaded total_switch_ad reached the screen. The
        // next assertion shows that loading did not write the settings back.
        until(all::isChecked);
        assertFalse(stored.getAsJsonObject("dictionaryContent").has("c_chuizi"));

        // Toggling checkBox_fm sends the full settings object. The wait ends when "c_chuizi"
        // appears, and the stored content then has total_switch_ad_fm true while keeping the
        // loaded master switch, the weight 40 and a_Official's channel_ad_is_on.
        host.findViewById(R.id.checkBox_fm).performClick();
        until(() -> stored.getAsJsonObject("dictionaryContent").has("c_chuizi"));
        JsonObject content = stored.getAsJsonObject("dictionaryContent");
        assertTrue(content.get("total_switch_ad_fm").getAsBoolean());
        assertTrue(content.get("total_switch_ad").getAsBoolean());
        assertEquals(40, content.get("total_ads_weight_value").getAsInt());
        assertTrue(content.getAsJsonObject("a_Official").get("channel_ad_is_on").getAsBoolean());
    }

    @Test
    public void anUnknownHostWaitsForReviewUntilASiteCoversIt() {
        // The reference carries the callback's result to await. A success sets "known", which also
        // ends the wait but fails the equality check.
        AtomicReference<String> refused = new AtomicReference<>();
        // Asks for open-web info, with nobody logged in, for a URL whose host has no web site. The
        // server answers with an error naming the host, and the host list below shows it was kept
        // for review.
        OpenWebController.getInstance().executeGetOpenWebInfo(false, "https://news.example.org/a/1.html", new OpenWebController.OpenWebListener() {
            @Override
            public void onOpenWebSuccess(OpenWebInfo openWebInfo) {
                refused.set("known");
            }

            @Override
            public void onOpenWebError(String error) {
                refused.set(error);
            }
        });
        assertEquals("no web site for news.example.org", await(refused));

        loginAs("userName", "Admin", "userPermissions", 1);
        // The refused host is the only row on the host review list.
        BaseQuickAdapter<?, ?> hosts = listOf(open(ReviewWebHostListActivity.class), 1);
        assertEquals("news.example.org", ((WebHostInfo) hosts.getItem(0)).getWebHostUrl());

        // Saving a site for the host finishes the form. The site is stored under the entered name,
        // and the host waiting in the webHost table is removed.
        NormalActivity form = open(ReviewWebSiteActivity.class);
        ((EditText) form.findViewById(R.id.edit_web_site_name)).setText("示例新闻");
        ((EditText) form.findViewById(R.id.edit_web_site_host)).setText("news.example.org");
        form.findViewById(R.id.button1).performClick();
        until(form::isFinishing);
        assertEquals("示例新闻", server.table("app", "webSite").firstEntry().getValue().get("webSiteName").getAsString());
        assertTrue(server.table("app", "webHost").isEmpty());
    }
}
