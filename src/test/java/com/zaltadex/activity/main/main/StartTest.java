/*
 * Drives the splash and main activities under Robolectric to check the first-start agreement flow,
 * the four tabs of the main screen, back-key handling and the pinned launch shortcut. Before each
 * test a reflection handle from sdksInit() resets the static SDK flag of AppSdksManager, so every
 * test starts from the same unset state. clickInDialog taps a button in the latest dialog and then
 * drains the main looper. This lets a following dialog or activity start appear before the next
 * assertion.
 */
package com.zaltadex.activity.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltadex.R;
import com.zaltadex.activity.app.tx.SplashActivityTX;
import com.zaltadex.activity.main.home.MainFragmentHome;
import com.zaltadex.activity.main.mi.MiConversationFragment;
import com.zaltadex.activity.main.my.MainMyFragment;
import com.zaltadex.activity.main.product.home.MainProductFragment;
import com.zaltadex.app.AppSdksManager;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.PersistTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The start: the agreement on a first start, the main screen and its four tabs; declining
 * starts no SDK; the main screen's double-back exit.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerStandInCase {

    @Before
    public void freshInstall() throws Exception {
        // the SDKs' switch is static and outlives a test: each test starts as a first start
        sdksInit().set(null, false);
    }

    /**
     * The reflection handle reaches the private static mIsInit field, so get and set take a null
     * receiver. Tests use it both to reset the flag and to read whether agreeing started the SDKs.
     */
    private static Field sdksInit() throws Exception {
        Field f = AppSdksManager.class.getDeclaredField("mIsInit");
        f.setAccessible(true);
        return f;
    }

    /**
     * Fails at once if the latest dialog is not showing. Idling the main looper after the click
     * runs whatever the click posted, such as the next dialog or an activity start, so the caller
     * can assert on it.
     */
    private static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeingOpensTheMainScreenWhoseFourTabsOpen() throws Exception {
        // Both permissions are granted before the splash is built, so its checks find them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivityTX splash = Robolectric.buildActivity(SplashActivityTX.class).setup().get();
        TextView terms = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        // The agreement dialog is identified by its content text containing the privacy-guidelines
        // title.
        assertTrue(terms.getText().toString().contains("隐私保护指引"));
        clickInDialog(R.id.dialog_ok_button);
        // Agreeing alone sets the static SDK flag, before the permission dialog that follows is
        // answered.
        assertTrue((Boolean) sdksInit().get(null));
        clickInDialog(R.id.dialog_ok_button); // the permissions it asks for next
        // The agreement is persisted under checkAppAgreement; the back-key test stores this key
        // directly, so its splash screens start with it already set.
        assertTrue(PersistTool.getBoolean("checkAppAgreement", false));
        // Advances the main looper's clock by one second so a delayed jump from the splash can
        // fire.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main activity is built from the very intent the splash started, so whatever that
        // intent carries reaches it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) main.mVpContent.getAdapter();
        Class<?>[] tabs = {MainFragmentHome.class, MainProductFragment.class, MiConversationFragment.class, MainMyFragment.class};
        assertEquals(tabs.length, pages.getCount());
        // Tab 0 is already selected at start, so walking from the last tab to the first makes
        // every click a real page change, and ending on tab 0 also checks switching back. For
        // example, with i = 2, page 2 must report visible and pages 0, 1 and 3 must not.
        for (int i = tabs.length - 1; i >= 0; i--) { // the first tab is the one shown at start
            main.mBottomBarLayout.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, main.mVpContent.getCurrentItem());
            assertTrue(main.mBottomBarLayout.getChildAt(i).isSelected());
            for (int j = 0; j < tabs.length; j++) {
                BaseFragment page = (BaseFragment) pages.getItem(j);
                assertEquals(tabs[j], page.getClass());
                // Every page must stay added with a view whatever tab is current; only isUIVisible
                // follows the selection.
                assertTrue(page.isAdded() && page.getView() != null);
                // The message names both the page and the tab, so a failure shows which pair
                // broke.
                assertEquals("page " + j + " with tab " + i, i == j, page.isUIVisible());
            }
        }
    }

    @Test
    public void decliningTheAgreementStartsNoSdk() throws Exception {
        SplashActivityTX splash = Robolectric.buildActivity(SplashActivityTX.class).setup().get();
        // Cancel on the agreement dialog must finish the splash without starting another activity.
        clickInDialog(R.id.dialog_cancel_button);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(PersistTool.getBoolean("checkAppAgreement", false));
        // nor does the next start of the application
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse((Boolean) sdksInit().get(null));
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsOnceShowsTheHint() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed (true) and shows the hint with the app name instead of
        // finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        // A wait of 2100 ms is 100 ms past the two-second window, so the next press counts as a
        // first press again.
        Thread.sleep(2100); // the rule reads the wall clock
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back); // too late: the hint again
        assertFalse(main.isFinishing());
        // This press follows the previous one at once, well inside the window, so it finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backDuringTheSplashWaitOpensTheMainScreenOnce() {
        // Both persisted flags are stored before either splash screen is built.
        PersistTool.saveBoolean("checkAppAgreement", true);
        PersistTool.saveBoolean("IS_OPENED_MAIN", true);
        // Two distinct classes share the simple name SplashActivityTX. The second is written fully
        // qualified, and its simple name labels an assertion failure.
        for (Class<? extends Activity> screen : Arrays.asList(SplashActivityTX.class, com.zaltadex.activity.app.splash.SplashActivityTX.class)) {
            Activity splash = Robolectric.buildActivity(screen).setup().get();
            splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // A second of looper time after the back press lets any pending delayed start run as
            // well.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // getNextStartedActivity consumes the intent it returns. A null on the second call
            // therefore shows that the back press plus the wait started the main screen only once.
            assertNull(screen.getSimpleName(), shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void thePinnedScreenReadShortcutOpensTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shortcuts are pinned through the Robolectric-shadowed ShortcutManager. The intent of
        // the first pinned shortcut must resolve to MainActivity through the package manager.
        MainHelper.createPinnedShortcuts(main);
        assertTrue(MainHelper.isLaunchShortcutPinned(main));
        Intent open = main.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }
}
