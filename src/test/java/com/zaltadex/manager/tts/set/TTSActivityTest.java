package com.zaltadex.manager.tts.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltadex.R;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.activity.main.my.MainMyFragment;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.role.RoleActivity;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The reading settings of the my tab: a voice picked on the role screen becomes the current
 * voice (and with it its engine), the speed bar saves where it is let go, the defaults put it back.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSActivityTest extends ServerStandInCase {

    /** The reading settings, opened from the my tab's tts button. */
    private NormalActivity openSettings() {
        // setup() takes the activity through create, start and resume. Pager item 3 is the page
        // holding MainMyFragment, which the loop below looks for.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(3);
        // Idling lets the pager create and attach its fragments before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMyFragment) {
                // This click starts the settings activity. Robolectric only records the intent,
                // which is picked up on the next line.
                fragment.getView().findViewById(R.id.finish).performClick();
            }
        }
        // A started activity is not launched by Robolectric, so the recorded intent is replayed
        // into a newly built NormalActivity.
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Views built under Robolectric have no size until they are measured. EXACTLY specs force the
     * given size, so a RecyclerView lays out its rows and a SeekBar can map a touch x to progress.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A finger put on the bar at the given share of its width and lifted there. */
    private static void drag(SeekBar bar, float share) {
        layout(bar, 1000, 100);
        long now = SystemClock.uptimeMillis();
        // The share maps onto the track between the paddings. With 20 px padding on each side, 0.8
        // gives x = 20 + 0.8 × 960 = 788; with no padding it gives 800.
        float x = bar.getPaddingLeft() + share * (1000 - bar.getPaddingLeft() - bar.getPaddingRight());
        // A down event then an up event at the same point, 10 ms apart, make one complete touch.
        // After it, the test expects the saved speed to match the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, 50, 0));
    }

    @Test
    public void aVoicePickedOnTheRoleScreenAndTheSpeedAreKept() {
        loginAs("userName", "reader");
        NormalActivity settings = openSettings();
        assertEquals("朗读设置", ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());

        settings.findViewById(R.id.layout_role_set).performClick();
        // The role row starts RoleActivity for a result; the recorded request intent is reused
        // both to build RoleActivity and to deliver the result back.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        RoleActivity roles = Robolectric.buildActivity(RoleActivity.class, pick).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = roles.findViewById(R.id.recycler_view);
        // The list must be laid out before findViewByPosition can return the row at position 1.
        layout(list, 480, 2000);
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent result = shadowOf(roles).getResultIntent();
        TtsRoleInfo chosen = result.getParcelableExtra(RoleActivity.PARAM_ROLE_INFO);
        // receiveResult hands the picked role to the settings screen as an activity result for the
        // same request.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, result);

        assertEquals(chosen.getRoleName(), ((TextView) settings.findViewById(R.id.tv_name)).getText().toString());
        // Picking a role changes both the current role number and its engine in SpeechManager, not
        // just the label shown.
        assertEquals(chosen.getRoleNO(), SpeechManager.getInstance().getCurrentNormalRoleInfo().getRoleNO());
        assertEquals(chosen.getRoleEngine(), SpeechManager.getInstance().getCurrentNormalRoleInfo().getRoleEngine());

        SeekBar speed = settings.findViewById(R.id.read_seekBar_speed);
        drag(speed, 0.8f);
        assertEquals(speed.getProgress(), SpeechManager.getInstance().getCurrentSpeed());
        // About 80 is expected, with a tolerance of 2 for how the touch point rounds into a
        // progress step.
        assertEquals(80, SpeechManager.getInstance().getCurrentSpeed(), 2);

        settings.findViewById(R.id.tv_right_button).performClick();
        // The right title button asks for confirmation in a dialog. OK puts the speed back to 50
        // in both SpeechManager and the bar.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        assertEquals(50, SpeechManager.getInstance().getCurrentSpeed());
        assertEquals(50, speed.getProgress());
    }

    @Test
    public void onlyAVipTurnsTheLoopOn() {
        // A plain user: tapping the loop row opens OpenVipActivity and leaves the switch off.
        loginAs("userName", "reader");
        NormalActivity settings = openSettings();
        settings.findViewById(R.id.layout_read_loop_switch).performClick();
        assertEquals(OpenVipActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((CompoundButton) settings.findViewById(R.id.switch_button_read_loop)).isChecked());

        // A VIP user whose VIP date is 86400000 ms (one day) ahead. A new settings screen is
        // opened for this account; the test expects its switch checked, and a tap turns the loop
        // off, stores it as off and hides the interval row.
        loginAs("userName", "vip", "userVipDate", System.currentTimeMillis() + 86400000L);
        settings = openSettings();
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_button_read_loop)).isChecked());
        settings.findViewById(R.id.layout_read_loop_switch).performClick();
        assertFalse(AppAcountCache.isReadLoopOn());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_interval).getVisibility());
    }
}
