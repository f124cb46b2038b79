/*
 * Opens the profile screen through ProxyActivityManager, building the NormalActivity it starts,
 * and changes fields there. One test picks a sex from a dialog list; the other returns a blank
 * name from the edit screen. The user object returned by loginAs is read afterwards, alongside
 * AppAcountCache, to see whether the change was saved.
 */
package com.zaltadex.activity.main.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.MyselfInfoActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing one's profile: a field changed on the profile screen is changed on the server and in the
 * account; an empty name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MyselfInfoTest extends ServerStandInCase {

    private NormalActivity openProfile() {
        // A bare Activity serves only as the caller; its started intent is then built into the
        // proxy activity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.startActivity(caller, MyselfInfoActivity.class);
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aChosenSexIsSavedOnTheServer() {
        JsonObject user = loginAs("userName", "reader", "userSex", 0);
        NormalActivity profile = openProfile();
        TextView sex = profile.findViewById(R.id.tv_sex);
        // A userSex of 0 shows as 未设置.
        assertEquals("未设置", sex.getText().toString());
        profile.findViewById(R.id.rl_sex).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Position 1 in the list is 女, which is saved as userSex 2, so the list position and the
        // stored value differ by one.
        choices.performItemClick(null, 1, 1);
        until(() -> "女".contentEquals(sex.getText()));
        assertEquals(2, user.get("userSex").getAsInt());
        assertEquals(2, AppAcountCache.getLoginUserSex());
    }

    @Test
    public void anEmptyNameIsRefused() {
        JsonObject user = loginAs("userName", "reader");
        NormalActivity profile = openProfile();
        profile.findViewById(R.id.rl_name).performClick();
        Intent editor = shadowOf(profile).getNextStartedActivity();
        // Feeds the edit screen's result in directly: two spaces, which the profile refuses as a
        // blank name.
        shadowOf(profile).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("PARAM_EDIT_CONTENT", "  "));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // The name stays "reader", so nothing was sent.
        assertEquals("reader", user.get("userName").getAsString());
    }
}
