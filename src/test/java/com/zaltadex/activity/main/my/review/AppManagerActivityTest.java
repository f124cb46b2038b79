/*
 * Opens the review menu by starting AppManagerActivity through ProxyActivityManager from a plain
 * activity, then builds the started intent as a NormalActivity. Which rows are visible depends on
 * the logged-in user's userPermissions. With value 1 the ad manager and product rows show; with
 * 16384 the topic row shows while the product, ad manager and VIP coupon rows are gone. The topic
 * row opens a list that is awaited until it holds the one seeded topic.
 */
package com.zaltadex.activity.main.my.review;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.TopicInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * From the settings' "manager" entry: the review menu shows the rows of the account's
 * permissions, and a row opens its review list with the server's items.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest extends ServerStandInCase {

    private static NormalActivity started(Activity caller) {
        // getNextStartedActivity takes the intent off the queue, so each call must follow exactly
        // one start.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
    }

    private static NormalActivity openMenu() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.startActivity(settings, AppManagerActivity.class);
        return started(settings);
    }

    @Test
    public void aManagerOpensTheTopicReviewWithTheServersTopics() {
        loginAs("userName", "Admin", "userPermissions", 1);
        // One topic is seeded with status 1, and it is the single row the review list is expected
        // to show.
        seed("topic", "topicId", "topicName", "读书", "topicKeyWord", "读书", "topicStatus", 1);
        NormalActivity menu = openMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_app_ad_manager).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_app_product).getVisibility());

        menu.findViewById(R.id.rl_app_topic).performClick();
        RecyclerView list = started(menu).findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> topics = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The list fills from the server after the screen is built, so its size is polled.
        until(() -> topics.getData().size() == 1);
        assertEquals("读书", ((TopicInfo) topics.getItem(0)).getTopicName());
    }

    @Test
    public void aTopicReviewerSeesTheTopicRowAndNoAppManagerRows() {
        loginAs("userName", "Lin", "userPermissions", 16384);
        NormalActivity menu = openMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rl_app_topic).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.rl_app_product).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.rl_app_ad_manager).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.rl_vip_coupon).getVisibility());
    }
}
