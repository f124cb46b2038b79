/*
 * Checks that PersistTool, ConfigUtil and Prefs write to and read from one preferences store, and
 * that the PersistManager counters add one only in their Add1 and Day1 methods. Values written
 * through one helper are read back through another, and also straight from the speech_settings
 * preferences file.
 */
package com.zaltadex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndCountersTest {

    @Test
    public void aSavedSettingIsReadBackUnderEveryNameOfTheStore() {
        PersistTool.saveString("READ_HEAD_BACKGRAND_PATH", "/sdcard/bg.jpg");
        ConfigUtil.putBoolean("IS_AUTO_PASTE", false);
        Prefs.putString("mToReadContent", "你好");

        // a fresh look at the same preferences file, as after a restart
        Context app = ApplicationProvider.getApplicationContext();
        // Reading the file directly shows that the value was stored under the plain key, with no
        // prefix added.
        assertEquals("/sdcard/bg.jpg", app.getSharedPreferences("speech_settings", Context.MODE_PRIVATE)
                .getString("READ_HEAD_BACKGRAND_PATH", null));
        assertEquals("/sdcard/bg.jpg", ConfigUtil.getString("READ_HEAD_BACKGRAND_PATH"));
        assertEquals(false, PersistTool.getBoolean("IS_AUTO_PASTE", true));
        assertEquals("你好", PersistTool.getString("mToReadContent", ""));
        // A key that was never written reads as 0.
        assertEquals(0, ConfigUtil.getInt("SMS_SPEACK_STYLES"));
    }

    @Test
    public void trialCountersCountUsesAndPlainGettersOnlyRead() {
        // Each Add1 call adds one and returns the new total, while getReadDocTimes only reads, so
        // two reads in a row both give 2.
        assertEquals(0, PersistManager.getReadDocTimes());
        assertEquals(1, PersistManager.getReadDocAdd1Times());
        assertEquals(2, PersistManager.getReadDocAdd1Times());
        assertEquals(2, PersistManager.getReadDocTimes());
        assertEquals(2, PersistManager.getReadDocTimes());

        // each tag has its own count; the daily count is kept apart from the total one
        assertEquals(1, PersistManager.getNormalAdd1Times("PointBookListActivity"));
        assertEquals(1, PersistManager.getNormalTimes("PointBookListActivity"));
        // The daily counter for a tag rises with each Day1 call but leaves that tag's total count
        // at 1.
        assertEquals(1, PersistManager.getNormalDay1Times("PointBookListActivity"));
        assertEquals(2, PersistManager.getNormalDay1Times("PointBookListActivity"));
        assertEquals(1, PersistManager.getNormalTimes("PointBookListActivity"));
        // The send counter starts fresh, so its first daily call gives 1.
        assertTrue(PersistManager.getRecordSendDay1Times() == 1);
    }
}
