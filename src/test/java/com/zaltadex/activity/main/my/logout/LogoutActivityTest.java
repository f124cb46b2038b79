/*
 * Drives account closing through the real screens. A plain caller opens the settings screen
 * through ProxyActivityManager, and each click's started intent is built as a NormalActivity by
 * next. The walk goes from settings to account security to the close-account screen. The OK button
 * must stay disabled until the agreement box is ticked. After the confirmation dialog, the
 * server's user table shows the token emptied while the row and its user name remain.
 */
package com.zaltadex.activity.main.my.logout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.SettingActivity;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Closing one's account, from the settings' account and security screen, once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest extends ServerStandInCase {

    /**
     * Every screen on this path is hosted by NormalActivity, so the intent the previous activity
     * started is built and set up as one. getNextStartedActivity takes the intent off the queue,
     * so this is called once per click.
     */
    private static NormalActivity next(Activity from) {
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anAccountIsClosedOnlyOnceItsTermsAreTickedAndItIsConfirmed() {
        JsonObject user = loginAs("userName", "reader", "userToken", "token-1");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.startActivity(caller, SettingActivity.class);
        NormalActivity settings = next(caller);
        settings.findViewById(R.id.rl_account_security).performClick();
        NormalActivity security = next(settings);
        security.findViewById(R.id.rl_logout_account).performClick();
        NormalActivity logout = next(security);
        assertFalse(logout.findViewById(R.id.button_OK).isEnabled());

        ((CheckBox) logout.findViewById(R.id.checkBox_id_agreement)).setChecked(true);
        // Ticking the agreement box is what enables OK; the click then only raises a dialog, and
        // nothing is sent until that dialog is confirmed.
        logout.findViewById(R.id.button_OK).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        // Closing finishes asynchronously, so the wait is on the stored token becoming empty; the
        // next line then shows the row itself was not deleted.
        until(() -> server.table("app", "user").get(user.get("userId").getAsInt()).get("userToken").getAsString().isEmpty());
        assertEquals("reader", server.table("app", "user").get(user.get("userId").getAsInt()).get("userName").getAsString());
    }
}
