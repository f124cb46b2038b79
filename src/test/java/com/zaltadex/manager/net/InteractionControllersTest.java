/*
 * Checks the interaction controllers against the server's rows. Praise and play calls have no
 * listener, so the tests poll with until. A product praise raises and then lowers a count, and two
 * plays give a count of 2. A follow is stored on the device at once and on the server a little
 * later. A follow and then an unfollow leave one fans row whose status goes from 1 to 2.
 * Collecting is refused until a user logs in.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zaltadex.bean.HistoryInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Praising, following, collecting and counting plays change the server's rows; collecting needs a
 * logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractionControllersTest extends ServerStandInCase {

    /**
     * Collects a product and returns "ok " plus the load type, or "error " plus the message.
     */
    private static String collect(int productId) {
        AtomicReference<String> result = new AtomicReference<>();
        HistoryCollectionNetController.getInstance().excuteAddCollection(productId, 3, true, new HistoryCollectionNetController.HistoryCollectionListener() {
            @Override
            public void onExcuteHistoryCollectionNetOK(int loadType, HistoryInfo historyInfo) {
                result.set("ok " + loadType);
            }

            @Override
            public void onExcuteHistoryCollectionNetError(String errorMsg) {
                result.set("error " + errorMsg);
            }
        });
        return await(result);
    }

    @Test
    public void praisesAndPlaysAreCountedOnTheProduct() {
        // The test polls this JsonObject, so it expects the server to update this same seeded row.
        JsonObject product = seed("product", "productId", "productUserId", 3);
        int id = product.get("productId").getAsInt();
        loginAs("userName", "Lin");
        PraiseNetController.getInstance().excuteProductPraise(id, true, 3);
        // The praise count field appears only after the first praise, hence the has check before
        // reading it.
        until(() -> product.has("productPraiseTimes") && product.get("productPraiseTimes").getAsInt() == 1);
        // A false praise takes the praise back, and the count returns to 0.
        PraiseNetController.getInstance().excuteProductPraise(id, false, 3);
        until(() -> product.get("productPraiseTimes").getAsInt() == 0);

        HistoryCollectionNetController.getInstance().excuteAdd1PlayProduct(id, 3);
        HistoryCollectionNetController.getInstance().excuteAdd1PlayProduct(id, 3);
        // Each play adds one, so two calls give 2.
        until(() -> product.has("productPlayTimes") && product.get("productPlayTimes").getAsInt() == 2);
    }

    @Test
    public void aFollowIsKeptOnTheDeviceAndOnTheServer() {
        int me = loginAs("userName", "Lin").get("userId").getAsInt();
        FansNetController.getInstance().excuteFollowInfo(true, me, 9);
        // The follow is recorded on the device before the server replies, so this check needs no
        // wait.
        assertTrue(FansNetController.getInstance().isFollowProductUserId(9));
        // Status 1 marks an active follow in the single fans row.
        until(() -> server.table("app", "fans").size() == 1 && server.table("app", "fans").firstEntry().getValue().get("fansStatus").getAsInt() == 1);
        FansNetController.getInstance().excuteFollowInfo(false, me, 9);
        assertFalse(FansNetController.getInstance().isFollowProductUserId(9));
        // Unfollowing keeps the row and sets its status to 2 instead of deleting it.
        until(() -> server.table("app", "fans").firstEntry().getValue().get("fansStatus").getAsInt() == 2);
    }

    @Test
    public void onlyALoggedInUserCollects() {
        int id = seed("product", "productId", "productUserId", 3).get("productId").getAsInt();
        // No user is logged in yet, so the collect call is refused.
        assertEquals("error not logged in", collect(id));
        loginAs("userName", "Lin");
        assertEquals("ok 1", collect(id));
        // The collection is stored as a history row with status 1.
        assertEquals(1, server.table("app", "history").firstEntry().getValue().get("historyStatus").getAsInt());
    }
}
