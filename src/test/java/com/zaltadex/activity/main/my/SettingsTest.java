/*
 * Starts SettingActivity through ProxyActivityManager from a bare Activity and builds the
 * NormalActivity it starts. It then clicks rows and builds each screen they start in the same way.
 * The manager row's visibility is checked for a plain user and for one with userPermissions 2.
 */
package com.zaltadex.activity.main.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen of the my tab: its rows open their screens (contact us, about), and the
 * manager row shows only to a user with a manager permission.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerStandInCase {

    /**
     * Any BaseProxyActivity subclass can be opened this way, and the started intent is hosted in
     * NormalActivity.
     */
    private static NormalActivity open(Activity caller, Class<? extends com.zaltadex.app.proxy.BaseProxyActivity> screen) {
        ProxyActivityManager.startActivity(caller, screen);
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * The screen a row opens is built from the intent the settings screen started last.
     */
    private static NormalActivity openRow(NormalActivity settings, int row) {
        settings.findViewById(row).performClick();
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theRowsOpenTheirScreens() {
        loginAs("userName", "reader");
        NormalActivity settings = open(Robolectric.buildActivity(Activity.class).setup().get(), SettingActivity.class);
        assertEquals("设置", ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());
        // A user without userPermissions does not see the manager row.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_manager).getVisibility());

        NormalActivity contact = openRow(settings, R.id.rl_contact_us);
        // The contact and about screens are told apart by the text in their tv_content.
        assertTrue(((TextView) contact.findViewById(R.id.tv_content)).getText().toString().contains("service@app.example"));
        NormalActivity about = openRow(settings, R.id.rl_about);
        assertTrue(((TextView) about.findViewById(R.id.tv_content)).getText().toString().startsWith("Speech Reader 1.0"));
    }

    @Test
    public void theManagerRowShowsToAManager() {
        // A userPermissions value of 2 makes the manager row visible.
        loginAs("userName", "admin", "userPermissions", 2);
        NormalActivity settings = open(Robolectric.buildActivity(Activity.class).setup().get(), SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_manager).getVisibility());
    }
}
