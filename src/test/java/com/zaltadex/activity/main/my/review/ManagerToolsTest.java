/*
 * Tests the manager tools one at a time. open starts each tool through ProxyActivityManager from a
 * bare activity, since no app screen leads there, and started builds the resulting intent as a
 * NormalActivity. Rows are seeded into the server tables and the tool is driven through its views
 * and dialogs. Results are then checked on the seeded JsonObjects or in the server tables, polled
 * with until because the tools reach the server asynchronously. listOf waits for a list's item
 * count and lays it out so rows can be clicked; search enters a name and waits for the title to
 * show it.
 */
package com.zaltadex.activity.main.my.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.suke.widget.SwitchButton;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.review.app.AppMiniActivity;
import com.zaltadex.activity.main.my.review.app.VipAccountActivity;
import com.zaltadex.activity.main.my.review.black.BlackAccountActivity;
import com.zaltadex.activity.main.my.review.blackkeyword.BlackKeyWordActivity;
import com.zaltadex.activity.main.my.review.key.ReviewKeyActivity;
import com.zaltadex.activity.main.my.review.promote.AppPromoteActivity;
import com.zaltadex.activity.main.my.review.settlement.ReviewSettlementListActivity;
import com.zaltadex.activity.main.my.review.sms.AppSmsActivity;
import com.zaltadex.activity.main.my.review.vip.AppVipUserListActivity;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.bean.VipCommissionInfo;
import com.zaltadex.bean.VipSettlementInfo;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.CMStringFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The manager's account, promotion, settlement and forbidden-word tools, each opened through its own start.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerToolsTest extends ServerStandInCase {

    /**
     * One day in milliseconds, used to seed VIP dates a day ahead or behind and to turn a stored
     * VIP date into days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static NormalActivity started(Activity caller) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
    }

    /** A tool opened through its own start (no screen of the app opens it). */
    private static NormalActivity open(Class<? extends BaseProxyActivity> tool) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.startActivity(caller, tool);
        return started(caller);
    }

    /**
     * The count is waited for before layout so the laid-out rows are the loaded ones. Exact 480 by
     * 1600 specs give the list a real size, so view holders exist for row().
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
     * Relies on listOf having laid the list out; otherwise there is no view holder at that
     * position.
     */
    private static View row(NormalActivity host, int row) {
        return ((RecyclerView) host.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(row).itemView;
    }

    private static String text(NormalActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** The user a search on the screen finds (one hit: shown at once). */
    private static void search(NormalActivity host, String keyWord) {
        ((EditText) host.findViewById(R.id.edit_key_update_code)).setText(keyWord);
        // The title switches to the key word when the search finds a single user, and the wait
        // below relies on that.
        host.findViewById(R.id.button1).performClick();
        until(() -> keyWord.equals(text(host, R.id.tv_title)));
    }

    private static void confirm() {
        // Presses OK on the most recent dialog, the confirmation a tool raises before it acts.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
    }

    private JsonObject manager() {
        // Permission value 1 is the one under which the review menu shows the manager rows.
        return loginAs("userName", "Admin", "userPermissions", 1);
    }

    @Test
    public void aManagerGivesAFoundUserAMonthOfVip() {
        manager();
        // The second argument names the id key of the seeded row. The test reads the returned
        // object after the tool acts, so it expects that object to reflect the server's updates.
        JsonObject lin = seed("user", "userId", "userName", "Lin", "userPhone", "13800000001");
        NormalActivity vip = open(VipAccountActivity.class);
        search(vip, "Lin");

        vip.findViewById(R.id.add_vip_1m).performClick();
        // The pay info text reaching its no-payment value marks that the VIP update has been
        // applied.
        until(() -> text(vip, R.id.tv_pay_show).equals("支付信息：空"));
        assertEquals(2, lin.get("userVipType").getAsInt());
        // The expiry should be about 31 days ahead: the remaining milliseconds divided by DAY and
        // rounded, so 31 × 86,400,000 ms minus a little elapsed time still gives 31.
        assertEquals(31, Math.round((lin.get("userVipDate").getAsLong() - System.currentTimeMillis()) / (double) DAY));
        assertTrue(text(vip, R.id.tv_vip_show).contains("会员到期"));
    }

    @Test
    public void theForbiddenWordsScreenHasNoActionButLeaving() {
        NormalActivity words = open(BlackKeyWordActivity.class);
        assertEquals("违禁词后台控制", text(words, R.id.tv_title));
        // button1 leaves the screen open; only the back view finishes it.
        words.findViewById(R.id.button1).performClick();
        assertFalse(words.isFinishing());
        words.findViewById(R.id.tv_back).performClick();
        assertTrue(words.isFinishing());
    }

    @Test
    public void blacklistingAsksFirstAndRestoringDoesNot() {
        manager();
        JsonObject lin = seed("user", "userId", "userName", "Lin");
        NormalActivity black = open(BlackAccountActivity.class);
        black.findViewById(R.id.add_black).performClick();
        // With no user found yet, the blacklist button raises no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        search(black, "Lin");

        black.findViewById(R.id.add_black).performClick();
        // The click alone writes nothing; the status appears only after the dialog is confirmed.
        assertFalse(lin.has("userStatus"));
        confirm();
        until(() -> lin.has("userStatus") && lin.get("userStatus").getAsInt() == 110);

        // Restoring writes status 0 with no confirmation step in between.
        black.findViewById(R.id.add_normal).performClick();
        until(() -> lin.get("userStatus").getAsInt() == 0);
    }

    @Test
    public void promotionListsTheUsersWithoutVipAndTheVipListTheOthers() {
        manager();
        // Lin's VIP runs until a day from now, while Wang's ended a day ago.
        seed("user", "userId", "userName", "Lin", "userVipDate", System.currentTimeMillis() + DAY);
        seed("user", "userId", "userName", "Wang", "userVipDate", System.currentTimeMillis() - DAY);

        BaseQuickAdapter<?, ?> promote = listOf(open(AppPromoteActivity.class), 2);
        // The promotion list holds the users without a current VIP: Wang and then the logged-in
        // Admin. The VIP list holds only Lin.
        assertEquals("Wang", ((UserInfo) promote.getItem(0)).getUserName());
        assertEquals("Admin", ((UserInfo) promote.getItem(1)).getUserName());
        BaseQuickAdapter<?, ?> vips = listOf(open(AppVipUserListActivity.class), 1);
        assertEquals("Lin", ((UserInfo) vips.getItem(0)).getUserName());
    }

    @Test
    public void anSmsNeedsATemplateAndGoesToUsersWithoutVipOutsideTheFilteredProvince() {
        manager();
        seed("user", "userId", "userName", "Lin", "userPhone", "13800000001", "userLocationProvince", "广东");
        seed("user", "userId", "userName", "Zhuoma", "userPhone", "13800000002", "userLocationProvince", "西藏");
        seed("user", "userId", "userName", "Wang", "userPhone", "13800000003", "userVipDate", System.currentTimeMillis() + DAY);
        seed("smsModel", "smsModelId", "templateName", "召回", "templateCode", "SMS_1", "templateContent", "好久不见");
        NormalActivity sms = open(AppSmsActivity.class);
        // The counts include the logged-in user: 4 users, 1 of them VIP, and 3 users with phone
        // numbers.
        until(() -> text(sms, R.id.tv_app_user_num).equals("总数：4\n会员：1"));
        assertEquals("3", text(sms, R.id.tv_phone_user_num));

        ((EditText) sms.findViewById(R.id.edit_page_index)).setText("0");
        ((EditText) sms.findViewById(R.id.edit_page_size)).setText("10");
        // Sending before any template is chosen only shows the toast checked next.
        sms.findViewById(R.id.button1).performClick();
        assertEquals("请选择短信模版", ShadowToast.getTextOfLatestToast());

        sms.findViewById(R.id.rl_sms_mode).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        // The picker dialog loads its templates from the server, so it is waited for; its first
        // item is the one seeded template, and choosing it fills the content field.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        assertEquals("好久不见", text(sms, R.id.edit_sms_mode_info));
        ((SwitchButton) sms.findViewById(R.id.checkBox_all)).setChecked(true);
        // With all users switched on, the send goes through a confirmation. Of the three phone
        // users, Wang is VIP and Zhuoma is in the filtered province, so one sms row is expected,
        // to Lin's number with code SMS_1.
        sms.findViewById(R.id.button1).performClick();
        confirm();
        until(() -> server.table("app", "sms").size() == 1);
        JsonObject sent = server.table("app", "sms").firstEntry().getValue();
        assertEquals("13800000001", sent.get("smsPhone").getAsString());
        assertEquals("SMS_1", sent.get("smsTemplate").getAsString());
    }

    @Test
    public void onlyAPastMonthsSettlementIsSettledAndItsCommissionsAreThatMonths() {
        manager();
        int lin = seed("user", "userId", "userName", "Lin").get("userId").getAsInt();
        int buyer = seed("user", "userId", "userName", "Wang").get("userId").getAsInt();
        String thisMonth = CMStringFormat.getCurrentMonth();
        String lastMonth = CMStringFormat.getLastMonth(1);
        long now = System.currentTimeMillis();
        // This month's settlement has status 2 and last month's status 8. Only the past one may be
        // confirmed, which moves its status to 16.
        seed("settlement", "settlementId", "settlementUserId", lin, "settlementMonthId", thisMonth, "settlementStatus", 2, "settlementCreateDate", now);
        JsonObject past = seed("settlement", "settlementId", "settlementUserId", lin, "settlementMonthId", lastMonth, "settlementStatus", 8, "settlementCreateDate", now);
        // Commissions of 300 and 200 last month and 900 this month. Last month's settlement should
        // therefore count 2 with value 300 + 200 = 500, and its commission list should hold only
        // T1 and T2.
        for (Object[] c : new Object[][]{{lastMonth, 300, "T1"}, {lastMonth, 200, "T2"}, {thisMonth, 900, "T3"}}) {
            seed("commission", "commissionId", "commissionUserIdTo", lin, "commissionUserIdFrom", buyer, "commissionMonthId", c[0],
                    "commissionPriceCommission", c[1], "orderOutTradeNo", c[2], "commissionCreateDate", now);
        }
        NormalActivity list = open(ReviewSettlementListActivity.class);
        BaseQuickAdapter<?, ?> settlements = listOf(list, 1);
        // The list first shows this month's settlement, and its confirm button only answers with
        // the toast checked next.
        row(list, 0).findViewById(R.id.button2).performClick();
        assertEquals("本月，累计中的结算单无法确认", ShadowToast.getTextOfLatestToast());

        // The right button changes the listed month; the wait ends when row 0 is last month's
        // settlement.
        list.findViewById(R.id.tv_right).performClick();
        until(() -> lastMonth.equals(((VipSettlementInfo) settlements.getItem(0)).getSettlementMonthId()));
        VipSettlementInfo settlement = (VipSettlementInfo) settlements.getItem(0);
        assertEquals(2, settlement.getSettlementCommissionCount());
        assertEquals(500, settlement.getSettlementCommissionValue());
        // Laid out again so the row holder matches the reloaded data before its button is pressed.
        listOf(list, 1);
        row(list, 0).findViewById(R.id.button2).performClick();
        confirm();
        until(() -> past.get("settlementStatus").getAsInt() == 16);

        row(list, 0).performClick();
        NormalActivity commissions = started(list);
        BaseQuickAdapter<?, ?> adapter = listOf(commissions, 2);
        // T2 comes first among last month's commissions, and the second row carries the buyer's
        // name, Wang.
        assertEquals("T2", ((VipCommissionInfo) adapter.getItem(0)).getOrderOutTradeNo());
        assertEquals("Wang", ((VipCommissionInfo) adapter.getItem(1)).getUserName());
    }

    @Test
    public void theTtsKeyInUseIsTheFirstSwitchedOnAndTheMiniAppSwitchSavesAtOnce() {
        manager();
        // Key settings are kept in a dictionary row of type 52, whose content JSON holds the key
        // index and each key's token.
        JsonObject keyRow = seed("dictionary", "dictionaryId", "dictionaryType", 52, "dictionaryStatus", 0);
        keyRow.add("dictionaryContent", JsonParser.parseString("{\"appTtsKeyIndex\":2,\"appTtsKey1Token\":\"t1\"}"));
        NormalActivity keys = open(ReviewKeyActivity.class);
        SwitchButton key3 = keys.findViewById(R.id.checkBox_key3);
        // appTtsKeyIndex counts from 0, so a stored 2 shows checkBox_key3 on.
        until(key3::isChecked);
        assertEquals("t1", text(keys, R.id.et_key1_token));
        ((SwitchButton) keys.findViewById(R.id.checkBox_key2)).setChecked(true);
        // With key2 also switched on, saving stores index 1, the first switched-on key, and key3
        // is then switched off.
        keys.findViewById(R.id.button1).performClick();
        until(() -> keyRow.getAsJsonObject("dictionaryContent").get("appTtsKeyIndex").getAsInt() == 1);
        until(() -> !key3.isChecked());

        NormalActivity mini = open(AppMiniActivity.class);
        ((SwitchButton) mini.findViewById(R.id.checkBox_all)).setChecked(true);
        // The mini-app switch saves with no button press: the wait is for a type 51 dictionary row
        // whose content has app_vip_on true.
        until(() -> server.table("app", "dictionary").values().stream().anyMatch(d -> d.get("dictionaryType").getAsInt() == 51
                && d.getAsJsonObject("dictionaryContent").get("app_vip_on").getAsBoolean()));
    }
}
