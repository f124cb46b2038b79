/*
 * Checks the update offer, the settings screen's links and the timer report switch by driving
 * activities under Robolectric against the seeded server. Each screen is reached from the one
 * before it through next(), which builds a NormalActivity from the intent an activity last
 * started. The update test stores its JSON URL-encoded in a dictionary row. The timer test turns
 * the report off again in a finally block, so the setting does not carry over into later tests.
 */
package com.zaltadex.activity.main.my.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.suke.widget.SwitchButton;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.timeline.playvideo.PlayVideoGsyActivity;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.activity.main.my.APPShareActivity;
import com.zaltadex.activity.main.my.AppUpdateActivity;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.manager.ReportTimeManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

/**
 * A newer version the server announces is offered on the main screen and on the update
 * screen; the settings open the tutorial videos, each playing its address, and the app's share;
 * the my tab's settings switch the timer report on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndUpdateTest extends ServerStandInCase {

    /**
     * Pops the latest recorded start of from. It assumes the started screen runs inside the
     * NormalActivity host.
     */
    private static NormalActivity next(Activity from) {
        return Robolectric.buildActivity(NormalActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Casts to TextView, so a null view or any other view type throws and fails the test.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aNewerVersionIsOfferedOnTheMainScreenAndTheUpdateScreen() throws Exception {
        // Announces version_num 2 named "2.0", with an update log and is_main_dialog_on true. The
        // JSON is stored URL-encoded as UTF-8 in a type-41 dictionary row.
        String update = "{\"version_num\":2,\"version_name\":\"2.0\",\"update_log\":\"新增视频教程\","
                + "\"apk_url\":\"http://127.0.0.1/app.apk\",\"is_main_dialog_on\":true}";
        seed("dictionary", "dictionaryId", "dictionaryType", 41, "dictionaryStatus", 0,
                "dictionaryContent", URLEncoder.encode(update, "UTF-8"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper for five seconds lets delayed startup work run. The wait then
        // needs a latest dialog that contains btn_update, so a dialog without it does not end the
        // wait.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is "新版本V" followed by version_name. The description is update_log unchanged.
        assertEquals("新版本V2.0", text(dialog.findViewById(R.id.tv_title)));
        assertEquals("新增视频教程", text(dialog.findViewById(R.id.tv_description)));

        ProxyActivityManager.startActivity(main, AppUpdateActivity.class);
        NormalActivity screen = next(main);
        // The update screen loads the same row, so its info line only reaches the expected text
        // after the answer arrives.
        until(() -> text(screen.findViewById(R.id.textView_update_info)).equals("已有新版本：朗读大师V2.0版"));
        assertEquals("新增视频教程", text(screen.findViewById(R.id.tv_description)));
        // installing from this app needs the user's leave first
        screen.findViewById(R.id.tv_button_app_update).performClick();
        // The click starts the system's unknown-app-sources settings screen, not an install.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void theSettingsOpenTheTutorialVideosAndTheShare() {
        // A bare activity serves as home, so the settings screen can be launched through the proxy
        // manager.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ProxyActivityManager.startActivity(home, SettingActivity.class);
        NormalActivity settings = next(home);
        assertEquals("系统设置", text(settings.findViewById(R.id.tv_title)));

        settings.findViewById(R.id.rl_videos_about).performClick();
        NormalActivity videos = next(settings);
        // Idling lets the video list fill in. The list is then laid out 4000 tall so that rows 0
        // to 2 have views.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = videos.findViewById(R.id.recycler_view);
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        // Row 0's text is a number and a title joined by a comma.
        assertEquals("11,微信朗读：复制朗读教程", text(list.getLayoutManager().findViewByPosition(0)));
        // Clicking row 2 starts PlayVideoGsyActivity directly, not through the proxy host, with
        // the video's address in PARAM_URL.
        list.getLayoutManager().findViewByPosition(2).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(PlayVideoGsyActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://videos.appsite.example/wx_wd_read923.mp4", play.getStringExtra("PARAM_URL"));

        settings.findViewById(R.id.rl_app_share).performClick();
        // The share screen goes through the proxy host, so its class name arrives in the
        // "proxy_activity_class" extra.
        assertEquals(APPShareActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getStringExtra("proxy_activity_class"));
    }

    @Test
    public void theTimerReportIsSwitchedOnFromTheMyTabsSettings() {
        // The path runs from the main screen to pager page 3, its menu button, the settings
        // screen, and then rl_read_mater_alert. The idle after setCurrentItem lets that page
        // create its views before menu is looked up.
        loginAs("userName", "reader");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.menu).performClick();
        NormalActivity settings = next(main);
        settings.findViewById(R.id.rl_read_mater_alert).performClick();
        NormalActivity report = next(settings);
        assertEquals("整点报时", text(report.findViewById(R.id.tv_title)));

        ((SwitchButton) report.findViewById(R.id.no_disturb_slip_btn)).setChecked(true);
        // Turning the switch on sets ReportTimeManager's flag and posts exactly one notification.
        // The finally block resets the singleton even if an assertion fails.
        try {
            assertTrue(ReportTimeManager.getInstance().ismReportTimeOn());
            NotificationManager notifications = (NotificationManager) report.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        } finally {
            ReportTimeManager.getInstance().setReportTimeOn(false);
        }
    }
}
