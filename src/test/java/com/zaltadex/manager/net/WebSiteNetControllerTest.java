/*
 * Seeds three web sites with type bits 1, 64 and 4 and runs the default-site setup. It then idles
 * the main looper until that day's done flag is stored. The local database afterwards holds only
 * the two sites typed 1 and 64.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltadex.bean.WebSiteInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.PersistTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen's default web sites: fetched by type bits, stored locally once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSiteNetControllerTest extends ServerStandInCase {

    @Test
    public void defaultSitesOfTheTypeBitsAreStoredOncePerDay() {
        seed("webSite", "webSiteId", "webSiteName", "News", "webSiteMainHost", "news.example", "webSiteType", 1);
        seed("webSite", "webSiteId", "webSiteName", "Books", "webSiteMainHost", "books.example", "webSiteType", 64);
        seed("webSite", "webSiteId", "webSiteName", "Not default", "webSiteMainHost", "other.example", "webSiteType", 4);

        WebSiteNetController.getInstance().excuteInitDefaultWebSites();
        // The flag key is the day count since the epoch (milliseconds divided by 86400000)
        // followed by initWebSiteOK, so a new day has a new key. The loop idles the main looper
        // for up to ten seconds until the flag turns true.
        String flag = System.currentTimeMillis() / 86400000L + "initWebSiteOK";
        long end = System.currentTimeMillis() + 10000;
        while (!PersistTool.getBoolean(flag, false) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(PersistTool.getBoolean(flag, false));

        List<String> hosts = new ArrayList<>();
        // Querying with the 65659 mask plus bit 4 would also return the type-4 site had it been
        // stored, so finding exactly two hosts shows it was not.
        for (WebSiteInfo info : DBAllManager.getInstance().getWebSiteDatabase().getAllChannelItems(65659 | 4)) {
            hosts.add(info.getWebSiteMainHost());
        }
        assertEquals(2, hosts.size());
        assertTrue(hosts.contains("news.example") && hosts.contains("books.example"));
    }
}
