/*
 * Tests the VIP screen against the seeded server in two cases. In the first, a purchase creates an
 * order in the server's "app"/"order" table that is never paid. In the second, a member whose VIP
 * date lies ahead sees the days left and a renew button.
 */
package com.zaltadex.activity.main.my.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltadex.R;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening VIP: the chosen plan and way to pay make an order on the server; paying goes to WeChat,
 * which answers nothing here, so the order stays unpaid and nobody becomes VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenVipTest extends ServerStandInCase {

    @Test
    public void choosingAPlanAndPayingEndsUnpaid() {
        JsonObject user = loginAs("userName", "reader", "userHeadImage", "http://img/1");
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        // layout_item_3 picks the plan, and tv_button_ok sends the order. The wait ends as soon as
        // the order table holds a row.
        vip.findViewById(R.id.layout_item_3).performClick();
        vip.findViewById(R.id.tv_button_ok).performClick();
        until(() -> !server.table("app", "order").isEmpty());
        JsonObject order = server.table("app", "order").firstEntry().getValue();
        // Joining the three fields into one string lets a single assertion check amount 6600,
        // orderOutTradeTargetType 2 and orderType 1. The message names the plan and payment they
        // stand for.
        assertEquals("one month, by WeChat pay", "6600 2 1", order.get("orderTotalAmount") + " "
                + order.get("orderOutTradeTargetType") + " " + order.get("orderType"));

        // After idling, nothing has paid: the status stays 0, no activity was started, and the
        // user gained no userVipDate and is not VIP.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, order.get("orderStatus").getAsInt());
        assertNull(shadowOf(vip).getNextStartedActivity());
        assertFalse(user.has("userVipDate"));
        assertFalse(AppAcountCache.isVip());
    }

    @Test
    public void aVipSeesHowLongItLastsAndRenews() {
        // The VIP date is ten days and one hour ahead. The extra hour keeps the count at 10 even
        // after time passes during the test, giving "还有10天".
        loginAs("userName", "reader", "userVipDate", System.currentTimeMillis() + 10 * 86400000L + 3600000L);
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        TextView about = vip.findViewById(R.id.tv_about);
        until(() -> about.getText().toString().startsWith("你已经是会员"));
        assertEquals("你已经是会员，距离会员到期还有10天", about.getText().toString());
        assertEquals("确定续费", ((TextView) vip.findViewById(R.id.tv_button_ok)).getText().toString());
    }
}
