package com.zaltadex.activity.main.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.weixin.floatwindow.WXAccessibilityFloatWindowManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.service.ReadMasterAccessibilityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowSettings;

/**
 * J17: live reading through the accessibility service. The screen's OK (after the tips video)
 * shows the reading float and reads its greeting; the service, which Android's accessibility host
 * binds once the user turns it on in the system settings, then reads a live room's newest comment.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityReadTest extends ServerStandInCase {
    private AccessibilityActivity screen;

    /** The user allows the overlay and turns the app's service on in the system settings. */
    @Before
    public void serviceTurnedOn() {
        loginAs("userName", "Lin");
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                RuntimeEnvironment.getApplication().getPackageName() + "/" + ReadMasterAccessibilityService.class.getName());
        screen = Robolectric.buildActivity(AccessibilityActivity.class).setup().get();
    }

    @After
    public void stopReading() {
        WXAccessibilityFloatWindowManager.getInstance().dismiss();
        SpeechManager.getInstance().stop();
        until(() -> !SpeechManager.getInstance().isSpeeking());
    }

    private static AccessibilityNodeInfo node(String text, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        for (AccessibilityNodeInfo child : children) {
            shadowOf(node).addChild(child);
        }
        return node;
    }

    @Test
    public void liveCommentsAreReadFromTheFloat() {
        screen.findViewById(R.id.tv_button_ok).performClick();
        assertEquals(PlayVideoGsyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.tv_button_ok).performClick();
        WXAccessibilityFloatWindowManager window = WXAccessibilityFloatWindowManager.getInstance();
        assertTrue(window.isShowing());
        assertEquals("直播朗读打开成功，请打开抖音直播间", window.mTextViewName.getText().toString());

        // A live room's comment list scrolls: the newest entry is a viewer's arrival, which is
        // not read, so the comment before it is.
        AccessibilityEvent scrolled = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED);
        ((ShadowAccessibilityRecord) Shadow.extract(scrolled)).setSourceNode(node(null, node(null,
                node(null, node("小红：主播好")), node(null, node("小明 来了")))));
        Robolectric.setupService(ReadMasterAccessibilityService.class).onAccessibilityEvent(scrolled);
        assertEquals("小红：主播好", window.mTextViewName.getText().toString());
        assertTrue(SpeechManager.getInstance().isSpeeking());
    }

    @Test
    public void aNonVipUserGetsSixOpeningsThenTheVipPage() {
        screen.findViewById(R.id.tv_button_ok).performClick();
        for (int n = 0; n < 6; n++) {
            screen.findViewById(R.id.tv_button_ok).performClick();
        }
        assertTrue(WXAccessibilityFloatWindowManager.getInstance().isShowing());
        screen.findViewById(R.id.tv_button_ok).performClick();
        assertFalse(WXAccessibilityFloatWindowManager.getInstance().isShowing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !OpenVipActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("the VIP page opens", next != null);
    }
}
