/*
 * Tests WebSiteDatabase against a real database on the Robolectric application context. setUp
 * opens a new database before each test and tearDown closes it. Rows are built with site and
 * compared as host lists through hosts. The first test checks that a site is stored once per host
 * and type and that reads match on type bits. The second swaps two order ids, saves only those two
 * rows and deletes a row by id.
 */
package com.zaltadex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltadex.bean.WebSiteInfo;
import com.zaltadex.database.website.WebSiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The web site shortcuts. A fresh database per test: DBAllManager would keep one across tests.
 */
@RunWith(RobolectricTestRunner.class)
public class WebSiteDatabaseTest {

    /**
     * Opened in setUp and closed in tearDown, so no test sees rows from another.
     */
    private WebSiteDatabase db;

    @Before
    public void setUp() {
        db = new WebSiteDatabase(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Host and name get the same value; only the host and the type matter to the assertions.
     */
    private static WebSiteInfo site(String host, int type) {
        WebSiteInfo info = new WebSiteInfo();
        info.setWebSiteMainHost(host);
        info.setWebSiteName(host);
        info.setWebSiteType(type);
        return info;
    }

    /**
     * Reduces the rows to a list string such as "[a.com, b.com]", so order and content are checked
     * in one assertEquals.
     */
    private static String hosts(List<WebSiteInfo> list) {
        List<String> hosts = new ArrayList<>();
        for (WebSiteInfo info : list) {
            hosts.add(info.getWebSiteMainHost());
        }
        return hosts.toString();
    }

    @Test
    public void aSiteIsAddedOncePerHostAndTypeAndListedByTypeBit() {
        assertTrue(db.checkAddChannelItem(site("a.com", 2)));
        // The same host and type a second time is refused, so the host and type pair acts as the
        // duplicate key.
        assertFalse(db.checkAddChannelItem(site("a.com", 2)));
        // The same host with a different type counts as a new row.
        assertTrue(db.checkAddChannelItem(site("a.com", 1)));
        // The batch carries a duplicate a.com of type 2; the next assertion shows it is not stored
        // twice.
        db.addChannelItemList(Arrays.asList(site("b.com", 2), site("a.com", 2), site("c.com", 8)));

        // Type 2 matches a.com and b.com but not c.com (type 8) or the type-1 a.com, because 1 & 2
        // is 0.
        assertEquals("[a.com, b.com]", hosts(db.getAllChannelItems(2)));
        // The mask 2 | 8 is 10, which takes in types 2 and 8 but still not type 1.
        assertEquals("[a.com, b.com, c.com]", hosts(db.getAllChannelItems(2 | 8)));
    }

    @Test
    public void reorderingAndDeletingChangeTheStoredList() {
        db.addChannelItemList(Arrays.asList(site("a.com", 2), site("b.com", 2), site("c.com", 2)));
        List<WebSiteInfo> list = db.getAllChannelItems(2);
        int firstOrder = list.get(0).getWebSiteOrderId();
        // Swaps the order ids of the first and third rows in memory; nothing is stored until the
        // update call.
        list.get(0).setWebSiteOrderId(list.get(2).getWebSiteOrderId());
        list.get(2).setWebSiteOrderId(firstOrder);
        // Only the two changed rows are passed, yet the reread list is reversed, so the order
        // comes from the stored order ids.
        db.updateAllChannelItemsOrderId(Arrays.asList(list.get(0), list.get(2)));
        assertEquals("[c.com, b.com, a.com]", hosts(db.getAllChannelItems(2)));

        // Deletes the middle row, b.com, by its id turned into a String.
        db.deleteChannelItem(list.get(1).getWebSiteId() + "");
        assertEquals("[c.com, a.com]", hosts(db.getAllChannelItems(2)));
    }
}
