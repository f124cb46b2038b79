/*
 * Seeds a poet user, a type-106 poem with an audio URL and timed lyrics, and a type-108 product,
 * then starts from MainActivity. The home fragment's poetry shortcut opens PoetryActivity, and its
 * fragment for channel 106 lists the one poem of that channel. Tapping the poem starts
 * PlayPoemActivity, which plays the audio through ExoPlayerManager and shows the poet's name. The
 * follow button then adds a fans record that points at the poet. The 30-second length registered
 * with ShadowMediaPlayer for the URL is the duration the player later reports.
 */
package com.zaltadex.activity.poetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.activity.main.home.MainFragmentHome;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.activity.poetry.play.PlayPoemActivity;
import com.zaltadex.manager.play.ExoPlayerManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** The home tab's poetry shortcut lists the server's poems of a channel; one tapped plays. */
@RunWith(RobolectricTestRunner.class)
public class PoetryTest extends ServerStandInCase {

    @After
    public void stopPlaying() {
        // The player is a process-wide singleton, so it is stopped after each test and cannot keep
        // playing into the next one.
        ExoPlayerManager.getInstance().stop();
    }

    @Test
    public void aPoemOfTheChannelListIsPlayedWithItsLyrics() {
        String url = "http://127.0.0.1:9/jingyesi.mp3";
        // MediaInfo takes a duration of 30,000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        int poet = seed("user", "userId", "userName", "李白").get("userId").getAsInt();
        seed("product", "productId", "productType", 106, "productUserId", poet, "productArticleTitle", "静夜思", "productFileUrl", url,
                "productArticleLrcText", "[00:00.00]床前明月光\n[00:05.00]疑是地上霜");
        // The type-108 product shows that the 106 list holds only the poem of its own channel.
        seed("product", "productId", "productType", 108, "productArticleTitle", "水调歌头");
        loginAs("userName", "reader");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is found by its type among the activity's fragments, and then its
        // poetry shortcut is clicked.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragmentHome) {
                fragment.getView().findViewById(R.id.tv_main_app_14).performClick();
            }
        }
        PoetryActivity poetry = Robolectric.buildActivity(PoetryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("古诗词", ((TextView) poetry.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = null;
        for (Fragment fragment : poetry.getSupportFragmentManager().getFragments()) {
            // Each channel fragment carries its channel code in its arguments; the list of the
            // fragment for 106 is the one taken.
            if (fragment.getArguments().getInt(PoetryFragment.PARAM_CHANNEL_CODE) == 106) {
                list = fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        RecyclerView poems = list;
        // The adapter's data arrives asynchronously, so its size is polled.
        until(() -> ((BaseQuickAdapter<?, ?>) poems.getAdapter()).getData().size() == 1);
        // The data came after setup's layout pass, so the list is measured and laid out again at
        // 480 by 1600 before position 0 has a view to click.
        poems.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        poems.layout(0, 0, 480, 1600);
        poems.getLayoutManager().findViewByPosition(0).performClick();

        Intent play = shadowOf(poetry).getNextStartedActivity();
        assertEquals(PlayPoemActivity.class.getName(), play.getComponent().getClassName());
        PlayPoemActivity poem = Robolectric.buildActivity(PlayPoemActivity.class, play).setup().get();
        // Two seconds of main-looper time let the player prepare and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ExoPlayerManager.getInstance().isPlaying());
        assertEquals(30_000, ExoPlayerManager.getInstance().getDuration());
        assertEquals("李白", ((TextView) poem.findViewById(R.id.tv_person_name)).getText().toString());

        TextView follow = poem.findViewById(R.id.tv_follow_me);
        follow.performClick();
        // The button text changes at once, but the fans record is written asynchronously, so it is
        // polled next.
        assertEquals("已关注", follow.getText().toString());
        until(() -> !server.table("app", "fans").isEmpty());
        // The first fans record points at the poet's generated user id.
        assertEquals(poet, server.table("app", "fans").firstEntry().getValue().get("fansToUserId").getAsInt());
    }
}
