/*
 * Drives WeixinSpeechActivity through its lifecycle to show the WeChat copy float. The test then
 * taps the float's read button and follows the CopyMonitorActivity it starts until speech begins.
 * The float and speech managers are singletons shared across tests, so the @After method closes
 * both.
 */
package com.zaltadex.activity.main.weixin.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.zaltadex.R;
import com.zaltadex.activity.main.weixin.WeixinSpeechActivity;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * Float windows: the copy-and-read tab leaves its float over WeChat; a text copied there is
 * read aloud when the float's read button is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class WXCopyFloatReadTest extends ServerStandInCase {

    @After
    public void closeFloat() {
        WXCopyFloatWindowManager.getInstance().dismiss();
        SpeechManager.getInstance().stop();
        // Polls until speech reports stopped, so no speaking state carries into the next test.
        until(() -> !SpeechManager.getInstance().isSpeeking());
    }

    @Test
    public void aTextCopiedInWeChatIsReadFromTheFloat() {
        loginAs("userName", "Lin");
        // Overlay drawing is allowed first, as the float is a window over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<WeixinSpeechActivity> controller = Robolectric.buildActivity(WeixinSpeechActivity.class).setup();
        WeixinSpeechActivity screen = controller.get();
        screen.findViewById(R.id.tv_button_ok).performClick();
        // Tapping OK does not show the float by itself; it is expected only after the screen is
        // paused and stopped.
        assertFalse(WXCopyFloatWindowManager.getInstance().isShowing());

        // The user goes to WeChat: the float shows and the screen closes behind it.
        controller.pause().stop();
        assertTrue(WXCopyFloatWindowManager.getInstance().isShowing());
        assertTrue(screen.isFinishing());

        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("wx", "晚上七点在老地方见。"));
        // The clipboard is filled before the tap, since the copied text is what the float reads.
        View read = null;
        // The float is not part of the activity's views, so each window root known to
        // WindowManagerGlobal is searched; if none holds the button, read stays null and the click
        // throws.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(R.id.text_button_copy_read) != null) {
                read = window.findViewById(R.id.text_button_copy_read);
            }
        }
        read.performClick();
        // The monitor is started from the application context, so its intent is taken from the
        // application's shadow.
        Intent monitor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CopyMonitorActivity.class.getName(), monitor.getComponent().getClassName());
        CopyMonitorActivity reader = Robolectric.buildActivity(CopyMonitorActivity.class, monitor).setup().get();
        // Running 100 ms of main-looper time lets the monitor's posted work run, after which it
        // has finished and speech has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(reader.isFinishing());
        assertTrue(SpeechManager.getInstance().isSpeeking());
    }
}
