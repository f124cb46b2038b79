/*
 * Exercises the ad switches that the app reads from a dictionary row of type 37 on the server. The
 * first test starts the splash screen twice: the first start fetches the settings, and the second
 * start, with ads on but none loaded, must still open the main screen and finish. The second test
 * sets the switches directly through AdsMangers and checks three things. A banner view is placed
 * in the container, a VIP gets a hidden empty container, and a server row with the master switch
 * off turns ads off after appUpdateAds.
 */
package com.zaltadex.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.zaltadex.activity.app.tx.SplashActivityTX;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.app.maindata.MainDataTool;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.PersistTool;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server's ad settings, fetched at a start, decide whether the next start asks for a
 * splash ad and whether screens ask for banners; the ad stand-ins load none, so the app goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ServerStandInCase {

    /** The ad settings (dictionary type 37) for this version of the app. */
    private void serverAds(boolean on) {
        // The content carries version code 1, the master switch, a weight of 100 and an
        // "a_Official" channel entry whose channel switch is on.
        JsonObject content = new JsonObject();
        content.addProperty("app_ad_version_code", 1);
        content.addProperty("total_switch_ad", on);
        content.addProperty("total_ads_weight_value", 100);
        JsonObject channel = new JsonObject();
        channel.addProperty("channel_ad_is_on", true);
        content.add("a_Official", channel);
        JsonObject row = new JsonObject();
        row.addProperty("dictionaryType", 37);
        // Status 0 is set on the row alongside type 37; the flag is flipped by each test through
        // the on argument.
        row.addProperty("dictionaryStatus", 0);
        row.add("dictionaryContent", content);
        // The row goes into the "app" database's dictionary table, keyed by dictionaryId.
        server.insert("app", "dictionary", "dictionaryId", row);
    }

    private static SplashActivityTX start() {
        // Both permissions are granted first, so the splash screen builds without asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(SplashActivityTX.class).setup().get();
    }

    @Test
    public void theNextStartAsksForASplashAdAndGoesOnWithoutOne() {
        // The agreement flag is saved as accepted before any start.
        PersistTool.saveBoolean("checkAppAgreement", true);
        serverAds(true);
        SplashActivityTX first = start();
        // The first start fetches the settings; isAdOn(false) turns true only once they have
        // arrived.
        until(() -> AdsMangers.isAdOn(false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // this start had no settings yet
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // This start already has ads on from the saved settings. Because no ad loads, it must hand
        // over to the main screen and finish.
        SplashActivityTX next = start();
        shadowOf(Looper.getMainLooper()).idle(); // no ad: the main screen at once, not a second later
        Intent main = shadowOf(next).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(next.isFinishing());
    }

    @Test
    public void aBannerIsAskedForWhereTheCodeAsksButNotForAVipNorWhenTheServerSaysNo() {
        // A bare Activity is enough to host the banner containers.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AdsMangers.setADIsOn(true);
        AdsMangers.setShowBannerMode(0);
        AdsMangers.setAdWeight(100); // all banners from Tencent's SDK
        FrameLayout banner = new FrameLayout(screen);
        // With ads on, mode 0 and weight 100, the chat-robot slot gets a UnifiedBannerView as its
        // first child.
        AdsMangers.showBannerAD(screen, banner, AdsMangers.BANNER_INDEX_CHAT_ROBOT);
        assertTrue(banner.getChildAt(0) instanceof UnifiedBannerView);

        // The VIP date lies 86400000 ms, one day, after now, so this account is a VIP when the
        // banner is asked for.
        loginAs("userName", "vip", "userVipDate", System.currentTimeMillis() + 86400000L);
        FrameLayout vipBanner = new FrameLayout(screen);
        AdsMangers.showBannerAD(screen, vipBanner, AdsMangers.BANNER_INDEX_CHAT_ROBOT);
        // For a VIP the container is hidden and nothing is added to it.
        assertEquals(View.GONE, vipBanner.getVisibility());
        assertNull(vipBanner.getChildAt(0));

        serverAds(false);
        // With the server's switch now off, the refetch makes isAdOnlyOn(true) false once the new
        // row is read.
        MainDataTool.getInstance().appUpdateAds();
        until(() -> !AdsMangers.isAdOnlyOn(true));
    }
}
