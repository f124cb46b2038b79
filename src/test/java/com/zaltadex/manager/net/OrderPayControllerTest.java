/*
 * Checks the VIP order flow against the test server. Without a login the unified-order call ends
 * in the error callback. After a login it answers with action type 1 and a prepay id, and the
 * status query then returns that same order with status 0. Each call reports through a listener
 * built by into, which writes one string the test reads back, so success and error outcomes are
 * both compared as plain strings.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltadex.app.AppAcountCache;
import com.zaltadex.bean.OrderInfo;
import com.zaltadex.bean.PayWXUnifiedOrderInfo;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.manager.JsonParserManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Opening VIP: the server makes the order the pay SDK needs; nothing pays it here, so it stays
 * unpaid and the user no VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPayControllerTest extends ServerStandInCase {

    /**
     * Folds both callbacks into one string. Success becomes the action type, a space, then the
     * info JSON, e.g. "1 {...}". Error becomes the word error, a space and the message. A later
     * callback overwrites the earlier value.
     */
    private static OrderPayController.PayUnifiedOrderInfoListener into(AtomicReference<String> ref) {
        return new OrderPayController.PayUnifiedOrderInfoListener() {
            @Override
            public void onGetPayUnifiedOrderInfoSuccess(int actionType, String info) {
                ref.set(actionType + " " + info);
            }

            @Override
            public void onGetPayUnifiedOrderInfoError(String error) {
                ref.set("error " + error);
            }
        };
    }

    @Test
    public void anOrderIsMadeAndStaysUnpaid() {
        AtomicReference<String> anonymous = new AtomicReference<>();
        OrderPayController.getInstance().excuteGetPayUnifiedorder(1, 8, 1800, "VIP", into(anonymous));
        assertEquals("error not logged in", await(anonymous));

        // Seeds a user row with userName Reader and logs the account cache in as user 2, so the
        // next order request runs as a logged-in user; the second login argument is the profile
        // JSON the cache keeps.
        seed("user", "userId", "userName", "Reader");
        UserInfo reader = new UserInfo();
        reader.setUserId(2);
        AppAcountCache.login(reader, "{\"userId\":2}");

        AtomicReference<String> wx = new AtomicReference<>();
        OrderPayController.getInstance().excuteGetPayUnifiedorder(1, 8, 1800, "VIP", into(wx));
        String answer = await(wx);
        assertTrue(answer.startsWith("1 "));
        // substring(2) drops the leading "1 " and leaves the order JSON. This holds only while the
        // action type is a single digit.
        PayWXUnifiedOrderInfo pay = JsonParserManager.parserByGson(answer.substring(2), PayWXUnifiedOrderInfo.class);
        assertTrue(pay.getPrepay_id().startsWith("T"));

        AtomicReference<String> status = new AtomicReference<>();
        OrderPayController.getInstance().excuteQueryPayUOrderStatus(2, into(status));
        String queried = await(status);
        OrderInfo order = JsonParserManager.parserByGson(queried.substring(2), OrderInfo.class);
        // The order's out trade number equals the prepay id and its amount is the 1800 requested.
        // Status 0 together with isVip false shows that making an order grants nothing on its own.
        assertEquals(pay.getPrepay_id(), order.getOrderOutTradeNo());
        assertEquals(Integer.valueOf(1800), order.getOrderTotalAmount());
        assertEquals(Integer.valueOf(0), order.getOrderStatus());
        assertFalse(AppAcountCache.isVip());
    }
}
