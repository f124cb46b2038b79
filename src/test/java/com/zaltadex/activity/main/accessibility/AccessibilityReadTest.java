/*
 * Robolectric tests of AccessibilityActivity, of ReadMasterAccessibilityService as it handles
 * scroll and content-change events, and of the rows of the More screen. Before each test,
 * serviceTurnedOn logs in, grants the overlay, writes the app's service into the secure
 * accessibility settings and sets up the screen. The float managers and SpeechManager are reached
 * through getInstance and outlive any activity, so stopReading resets them after each test. Events
 * are handed to the service directly, with source trees built by node, and floatView reaches views
 * inside float windows, which sit outside every activity's hierarchy.
 */
package com.zaltadex.activity.main.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.suke.widget.SwitchButton;
import com.zaltadex.R;
import com.zaltadex.activity.main.weixin.floatwindow.shot.ScreenAiMonitorFloatWindowManager;
import com.zaltadex.service.AccessibilityUtil;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.my.MoreActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.main.weixin.floatwindow.WXAccessibilityFloatWindowManager;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * Live reading through the accessibility service. The screen's OK (after the tips video)
 * shows the reading float and reads its greeting; the service, which Android's accessibility host
 * binds once the user turns it on in the system settings, then reads a live room's newest comment.
 * The More screen's rows open images to PDF, accessibility reading and the monitor float.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityReadTest extends ServerStandInCase {
    /**
     * Rebuilt for each test; the controller lets tests pause and stop this screen before they
     * check the monitor float.
     */
    private AccessibilityActivity screen;
    private ActivityController<AccessibilityActivity> controller;

    /** The user allows the overlay and turns the app's service on in the system settings. */
    @Before
    public void serviceTurnedOn() {
        loginAs("userName", "Lin");
        ShadowSettings.setCanDrawOverlays(true);
        // ACCESSIBILITY_ENABLED at 1 is the global switch, and ENABLED_ACCESSIBILITY_SERVICES
        // names services in the package/class form of a flattened ComponentName, here only this
        // app's service.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                RuntimeEnvironment.getApplication().getPackageName() + "/" + ReadMasterAccessibilityService.class.getName());
        controller = Robolectric.buildActivity(AccessibilityActivity.class).setup();
        screen = controller.get();
    }

    @After
    public void stopReading() {
        // Both floats are dismissed whichever one the test opened, so neither is still showing
        // when the next test starts.
        WXAccessibilityFloatWindowManager.getInstance().dismiss();
        ScreenAiMonitorFloatWindowManager.getInstance().dismiss();
        AccessibilityUtil.setAccessibilityOnOfMonitor(false);
        SpeechManager.getInstance().stop();
        // Two tests end with speech running, so this waits for isSpeeking to report false before
        // the next test.
        until(() -> !SpeechManager.getInstance().isSpeeking());
    }

    /**
     * Builds a node tree to use as an event's source. The node gets the text, or null for a
     * container, and each child is attached through the Robolectric shadow, because the platform's
     * addChild takes a View, not a node. For example, node(null, node("a")) is a container without
     * text whose one child reads "a".
     */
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
        // The first OK opens the tips video, not the float.
        screen.findViewById(R.id.tv_button_ok).performClick();
        assertEquals(PlayVideoGsyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Only the second OK shows the float, with its greeting in mTextViewName.
        screen.findViewById(R.id.tv_button_ok).performClick();
        WXAccessibilityFloatWindowManager window = WXAccessibilityFloatWindowManager.getInstance();
        assertTrue(window.isShowing());
        assertEquals("直播朗读打开成功，请打开抖音直播间", window.mTextViewName.getText().toString());

        // A live room's comment list scrolls: the newest entry is a viewer's arrival, which is
        // not read, so the comment before it is.
        AccessibilityEvent scrolled = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_SCROLLED);
        ((ShadowAccessibilityRecord) Shadow.extract(scrolled)).setSourceNode(node(null, node(null,
                node(null, node("小红：主播好")), node(null, node("小明 来了")))));
        // The source set above is root, then list, then two rows of one text node each, with the
        // arrival row last. setupService creates the service and runs its onCreate, and the event
        // goes straight to onAccessibilityEvent.
        Robolectric.setupService(ReadMasterAccessibilityService.class).onAccessibilityEvent(scrolled);
        // The label moves from the greeting to the earlier row's text, which shows that the
        // arrival row was passed over.
        assertEquals("小红：主播好", window.mTextViewName.getText().toString());
        assertTrue(SpeechManager.getInstance().isSpeeking());
    }

    /**
     * Searches every root view the window manager holds, because floats are added to it rather
     * than to an activity. The first visible root that holds id is measured within 1080 by 1920
     * and laid out, so a RecyclerView inside it has made its rows before a caller uses getChildAt.
     * If no visible root holds the view, it throws an AssertionError that names the id.
     */
    private static View floatView(int id) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.getVisibility() == View.VISIBLE && window.findViewById(id) != null) {
                window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
                return window.findViewById(id);
            }
        }
        throw new AssertionError("no float shows " + id);
    }

    /** The monitor float (More screen's switch) lists the texts that change on screen; a followed one is read when it changes. */
    @Test
    public void aFollowedTextIsReadWhenItChanges() {
        // stopReading turns this flag back off, so it does not carry into other tests.
        AccessibilityUtil.setAccessibilityOnOfMonitor(true);
        ScreenAiMonitorFloatWindowManager.getInstance().tryShow();
        controller.pause().stop();
        ((SwitchButton) floatView(R.id.checkBox_fixed)).setChecked(true);
        // Both events go to this one instance, so anything it keeps about the first text is still
        // there when the second event arrives.
        ReadMasterAccessibilityService service = Robolectric.setupService(ReadMasterAccessibilityService.class);
        AccessibilityNodeInfo score = node("比分 1:0");
        score.setClassName("android.widget.TextView");
        AccessibilityEvent changed = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        ((ShadowAccessibilityRecord) Shadow.extract(changed)).setSourceNode(node(null, score));
        service.onAccessibilityEvent(changed);
        RecyclerView list = (RecyclerView) floatView(R.id.recycler_view);
        // The first change adds one row, and nothing is spoken yet because no text is followed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(SpeechManager.getInstance().isSpeeking());

        // The row's image button follows this text; floatView laid the list out, so its first
        // child exists.
        list.getChildAt(0).findViewById(R.id.button_ok_image).performClick();
        // The same node gets new text and the same event is sent again. The row count stays at 1,
        // so the changed text updates its row instead of adding a new one, and because the text is
        // now followed it is read aloud.
        score.setText("比分 2:0");
        service.onAccessibilityEvent(changed);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(SpeechManager.getInstance().isSpeeking());
    }

    @Test
    public void aNonVipUserGetsSixOpeningsThenTheVipPage() {
        // Counting the openings: this first OK only opens the tips video, each of the six presses
        // in the loop shows the float, and the seventh press below is refused.
        screen.findViewById(R.id.tv_button_ok).performClick();
        for (int n = 0; n < 6; n++) {
            screen.findViewById(R.id.tv_button_ok).performClick();
        }
        assertTrue(WXAccessibilityFloatWindowManager.getInstance().isShowing());
        screen.findViewById(R.id.tv_button_ok).performClick();
        assertFalse(WXAccessibilityFloatWindowManager.getInstance().isShowing());
        // Started activities queue on the application. The loop drains them until it reaches
        // OpenVipActivity or the queue ends, and it treats an intent without a component as class
        // name null so that it is skipped without a crash.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !OpenVipActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("the VIP page opens", next != null);
    }

    @Test
    public void theMoreScreensRowsOpenTheirScreensAndTheMonitorFloatNeedsTheOverlay() {
        // A plain activity is the caller that ProxyActivityManager starts from; the intent it
        // leaves behind is built into a NormalActivity that hosts MoreActivity.
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        ProxyActivityManager.getInstance().startActivity(home.get(), MoreActivity.class);
        ActivityController<NormalActivity> more = Robolectric.buildActivity(NormalActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        more.get().findViewById(R.id.rl_action_image2pdf).performClick();
        NormalActivity images = Robolectric.buildActivity(NormalActivity.class, shadowOf(more.get()).getNextStartedActivity()).setup().get();
        assertEquals("图片转PDF", ((TextView) images.findViewById(R.id.tv_title)).getText().toString());
        more.get().findViewById(R.id.rl_action_0).performClick();
        assertEquals(AccessibilityActivity.class.getName(), shadowOf(more.get()).getNextStartedActivity().getComponent().getClassName());

        // With the overlay refused, the monitor row asks in a dialog, and its negative button is
        // pressed.
        ShadowSettings.setCanDrawOverlays(false);
        more.get().findViewById(R.id.rl_action_3).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what was posted to the main looper, including the toast, before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("拒绝朗读大师悬浮窗权限，将无法使用监听朗读功能", ShadowToast.getTextOfLatestToast());
        assertFalse(ScreenAiMonitorFloatWindowManager.getInstance().isShowing());
        // With the overlay allowed again, the same row is pressed. Every activity, including the
        // screen from serviceTurnedOn, is then paused and stopped before the float is checked.
        ShadowSettings.setCanDrawOverlays(true);
        more.get().findViewById(R.id.rl_action_3).performClick();
        more.pause().stop();
        controller.pause().stop();
        home.pause().stop();
        assertTrue(ScreenAiMonitorFloatWindowManager.getInstance().isShowing());
    }
}
