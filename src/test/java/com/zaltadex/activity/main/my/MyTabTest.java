/*
 * Opens the main activity on its fourth page and finds MainMyFragment among its fragments. It
 * checks the tab's name, fan count and introduction fields before and after a WeChat login, and
 * before and after a logout from the settings screen. The WeChat flow clicks the login screen's
 * button, then builds WXEntryActivity with an answer intent from WeChatLoginTest. The logout flow
 * opens settings from the tab's menu and confirms in its dialog.
 */
package com.zaltadex.activity.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.wxapi.WXEntryActivity;
import com.zaltadex.wxapi.WeChatLoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The my tab of the main screen: empty while nobody is logged in (a tap asks for a login), the
 * user once logged in through WeChat, empty again after logging out in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends ServerStandInCase {
    private MainActivity main;

    /** The main screen on its last tab, the my tab; its view. */
    private View openMyTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by type among all attached fragments. If none is a MainMyFragment,
        // the test fails with an AssertionError.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMyFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no my tab");
    }

    private static String text(View tab, int id) {
        // The cast throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void theMyTabShowsTheUserLoggedInThroughWeChat() {
        View tab = openMyTab();
        // While logged out, the name is empty and the fan count is 0.
        assertEquals("", text(tab, R.id.tv_my_user_name));
        assertEquals("0", text(tab, R.id.tv_fans_num));

        // Tapping the avatar while logged out starts LoginActivity.
        tab.findViewById(R.id.iv_img_avatar).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((View) loginScreen.findViewById(R.id.tv_chat_tips).getParent()).findViewById(R.id.tv_button_ok).performClick();
        // Building WXEntryActivity with an ERR_OK answer and the code "code-7" delivers the WeChat
        // result to the login flow.
        Robolectric.buildActivity(WXEntryActivity.class, WeChatLoginTest.weChatAnswer(BaseResp.ErrCode.ERR_OK, "code-7")).setup();

        // The tab shows the WeChat account once its name starts with "wx". The name must then
        // equal the cached login name.
        until(() -> text(tab, R.id.tv_my_user_name).startsWith("wx"));
        assertEquals(AppAcountCache.getLoginUserName(), text(tab, R.id.tv_my_user_name));
        // With no introduction set, the tab shows the prompt to edit one.
        assertEquals("编辑简介，让更多人认识你吧", text(tab, R.id.tv_introduce));
    }

    @Test
    public void loggingOutInTheSettingsEmptiesTheMyTab() {
        loginAs("userName", "reader", "userIntroduce", "爱读书");
        // One fan row goes from user 9 to user 2 with fansStatus 1. The expected count of 1 relies
        // on 2 being the reader's id.
        seed("fans", "fansId", "fansFromUserId", 9, "fansToUserId", 2, "fansStatus", 1);
        View tab = openMyTab();
        until(() -> text(tab, R.id.tv_fans_num).equals("1"));
        assertEquals("reader", text(tab, R.id.tv_my_user_name));
        assertEquals("爱读书", text(tab, R.id.tv_introduce));

        // The menu opens the settings screen, hosted in a NormalActivity.
        tab.findViewById(R.id.menu).performClick();
        NormalActivity settings = Robolectric.buildActivity(NormalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        // Logout asks for confirmation. Idling after the ok click lets the tab react before it is
        // checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppAcountCache.getLoginIsLogined());
        assertEquals("", text(tab, R.id.tv_my_user_name));
        assertEquals("0", text(tab, R.id.tv_fans_num));
        // The auth button is hidden once nobody is logged in.
        assertEquals(View.GONE, tab.findViewById(R.id.tv_auth_button).getVisibility());
    }

    @Test
    public void loggingOutForgetsTheCachedProfile() {
        loginAs("userName", "reader", "userIntroduce", "爱读书");
        assertEquals("爱读书", AppAcountCache.getLoginUserIndroduce());
        // Logout clears the cached introduction to an empty string.
        AppAcountCache.logout();
        assertEquals("", AppAcountCache.getLoginUserIndroduce());
    }
}
