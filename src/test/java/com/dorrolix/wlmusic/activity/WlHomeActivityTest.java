/*
 * Robolectric tests of the radio home screen, run against seeded server rows. The first test
 * checks the place tabs and the channel list, then checks that a tap opens the play screen and
 * that the play screen starts the music service. The second checks that the loading indicator goes
 * away when no place is seeded. The third calls the radio API directly with an unknown token and
 * expects a 401 error.
 */
package com.dorrolix.wlmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorrolix.wlmusic.app.WlMyApplication;
import com.dorrolix.wlmusic.base.WlBaseMusicActivity;
import com.dorrolix.wlmusic.http.serviceapi.RadioApi;
import com.dorrolix.wlmusic.http.subscribers.HttpSubscriber;
import com.dorrolix.wlmusic.http.subscribers.SubscriberOnListener;
import com.dorrolix.wlmusic.service.WlMusicService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaltadex.R;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Radio: the places from the radio service become tabs after the central stations, a place lists
 * its live channels, and a channel plays.
 */
@RunWith(RobolectricTestRunner.class)
public class WlHomeActivityTest extends ServerStandInCase {

    /**
     * Inserts one channel row into the app's radioChannel table, keyed by radioChannelId. Its id
     * and name are both the given name, and it has a single stream whose url is the address the
     * play screen should receive.
     */
    private void channel(String placeId, String name, String url) {
        JsonObject row = new JsonObject();
        row.addProperty("id", name);
        row.addProperty("name", name);
        row.addProperty("liveSectionName", name + " news");
        row.addProperty("placeId", placeId);
        JsonArray streams = new JsonArray();
        JsonObject stream = new JsonObject();
        stream.addProperty("url", url);
        streams.add(stream);
        row.add("streams", streams);
        server.insert("app", "radioChannel", "radioChannelId", row);
    }

    @Test
    public void placesAreTabsAndAChannelPlays() {
        // One place is seeded with id 11, which matches the second channel's placeId; the first
        // channel uses placeId 3225.
        seed("radioPlace", "radioPlaceId", "id", "11", "name", "北京");
        channel("3225", "中国之声", "http://127.0.0.1/voice.m3u8");
        channel("11", "北京新闻", "http://127.0.0.1/bj.m3u8");
        // Waits until getToken() is non-empty, so the activity is built only after a token exists.
        WlMyApplication.excuteGetToken();
        until(() -> !WlMyApplication.getToken().isEmpty());

        WlHomeActivity activity = Robolectric.buildActivity(WlHomeActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);
        until(() -> pager.getAdapter() != null);
        // Two tabs: the fixed first title at index 0, then the seeded place at index 1.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("中央", pager.getAdapter().getPageTitle(0));
        assertEquals("北京", pager.getAdapter().getPageTitle(1));

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Waits for both items and for position 0 to have a laid-out view, because
        // findViewHolderForAdapterPosition returns null for an item without one.
        until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title);
        assertEquals("中国之声", name.getText().toString());

        // The click records the stream url in WlBaseMusicActivity.liveUrl and starts
        // WlPlayActivity; the started intent is then used to build that activity, and its setup
        // must start WlMusicService.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WlPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/voice.m3u8", WlBaseMusicActivity.liveUrl);
        Robolectric.buildActivity(WlPlayActivity.class, started).setup();
        assertEquals(WlMusicService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withNoPlacesTheLoadingIndicatorGoes() {
        WlMyApplication.excuteGetToken();
        until(() -> !WlMyApplication.getToken().isEmpty());
        WlHomeActivity activity = Robolectric.buildActivity(WlHomeActivity.class).setup().get();
        View loading = activity.findViewById(R.id.progress_loading_music);
        until(() -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void theRadioServiceRefusesAnUnknownToken() {
        AtomicReference<String> refused = new AtomicReference<>();
        // Either callback fills refused, so a success shows up as answered and fails the final
        // equality.
        RadioApi.getInstance().getLivePlace("not-a-token", new HttpSubscriber<>(new SubscriberOnListener<List<com.dorrolix.wlmusic.beans.WlPlaceBeanWl>>() {
            @Override
            public void onSucceed(List<com.dorrolix.wlmusic.beans.WlPlaceBeanWl> data) {
                refused.set("answered");
            }

            @Override
            public void onError(int code, String msg) {
                refused.set(code + " " + msg);
            }
        }, null));
        // Code and message are joined with a space, so the server has to answer 401 with the
        // message invalid token.
        assertEquals("401 invalid token", await(refused));
    }
}
