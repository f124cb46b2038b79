/*
 * Robolectric tests of the screen-reading and WeChat screen-reading flows, and of
 * ScreenShotManager. Each screen is reached through ProxyActivityManager, so its intent is taken
 * from the calling activity's shadow and built as a NormalActivity. Consent is played by answering
 * the capture request with receiveResult. The START and SHOT service intents are then read from
 * the application's shadow; in the first test they are driven into ScreenShotService by hand,
 * because Robolectric records started services without running them. Recognition is reached by
 * handing ScreenShotManager a saved JPEG and polling its status with the inherited until helper.
 */
package com.zaltadex.activity.main.weixin.floatwindow.shot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.net.ServerStandInCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Screen reading. The screen asks for the screen capture, starts the capture service with
 * the user's consent and leaves its reading float over the other apps; the float's full-screen
 * read asks the service for a shot. Robolectric has no screen to capture (the media projection
 * host is Android's), so the service reports that it must be reopened. A shot that was taken goes
 * to the server for recognition, which the server stand-in refuses (it has no OCR engine). The
 * WeChat reading screen does the same with its own float, once the capture is allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenAiReadTest extends ServerStandInCase {

    /**
     * Both float managers are singletons, and each is dismissed after every test so no float
     * survives into the next one.
     */
    @After
    public void closeFloat() {
        ScreenAiReadFloatWindowManager.getInstance().dismiss();
        WXAiReadFloatWindowManager.getInstance().dismiss();
    }

    /**
     * Returns the view with the given id from the first VISIBLE window root that holds it. Hidden
     * roots are skipped, and an AssertionError naming the id is thrown when no root matches.
     */
    private static TextView floatView(int id) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = window.findViewById(id);
            if (found != null && window.getVisibility() == View.VISIBLE) {
                return (TextView) found;
            }
        }
        throw new AssertionError("no float shows " + id);
    }

    @Test
    public void consentStartsTheServiceAndTheFloatAsksForAShot() throws Exception {
        loginAs("userName", "Lin");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<Activity> homeController = Robolectric.buildActivity(Activity.class).setup();
        Activity home = homeController.get();
        ProxyActivityManager.getInstance().startActivity(home, ScreenAiReadActivity.class);
        ActivityController<NormalActivity> controller = Robolectric.buildActivity(NormalActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        NormalActivity screen = controller.get();

        // The button asks for capture consent with startActivityForResult. Answering RESULT_OK
        // with an empty data intent plays the user agreeing, after which the START intent carries
        // that result code.
        screen.findViewById(R.id.tv_button_ok_screen).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ScreenShotService.class.getName(), start.getComponent().getClassName());
        assertEquals("START", start.getStringExtra("ACTION"));
        assertEquals(Activity.RESULT_OK, start.getIntExtra("RESULT_CODE", 0));

        // The float waits for the app to go to the background (over the app the user reads).
        controller.pause().stop();
        // With the screen already stopped, stopping the calling activity too puts the app in the
        // background, and the float is expected to show after that.
        homeController.pause().stop();
        assertTrue(ScreenAiReadFloatWindowManager.getInstance().isShowing());
        TextView read = floatView(R.id.text_button_screen_read);
        read.performClick();
        // The label changes as soon as the tap sends the SHOT intent, before any shot exists.
        assertEquals("识别中", read.getText().toString());
        Intent shot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("SHOT", shot.getStringExtra("ACTION"));

        // The two recorded intents are fed to fresh service instances in order: START with startId
        // 1, then SHOT with startId 2. Idling the looper then runs the posted outcome, which here
        // is NEED_REBOOT and a toast.
        Robolectric.buildService(ScreenShotService.class, start).create().startCommand(0, 1);
        Robolectric.buildService(ScreenShotService.class, shot).create().startCommand(0, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_NEED_REBOOT,
                ScreenShotManager.getInstance().getCurrentScreenShotStatus());
        assertEquals("出错，请关闭选框打开", ShadowToast.getTextOfLatestToast());

        // a shot the server can't recognise leaves the float ready for the next one
        File image = new File(ScreenShotManager.getInstance().getDownImagePath(), "myscreen_y.jpeg");
        // The file is written where the manager reads shots, and updateImageToRead is called
        // directly in place of a capture.
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ScreenShotManager.getInstance().updateImageToRead(image.getAbsolutePath());
        // Polls until the status is ERROR, then idles the looper so the float's label change
        // posted to the main thread has run before the label is checked.
        until(() -> ScreenShotManager.getInstance().getCurrentScreenShotStatus() == ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_ERROR);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("全屏朗读", read.getText().toString());
    }

    @Test
    public void theWeChatScreenNeedsConsentThenItsFloatAsksForAShot() {
        loginAs("userName", "Lin");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<Activity> homeController = Robolectric.buildActivity(Activity.class).setup();
        ProxyActivityManager.getInstance().startActivity(homeController.get(), WXAiReadActivity.class);
        ActivityController<NormalActivity> controller = Robolectric.buildActivity(NormalActivity.class,
                shadowOf(homeController.get()).getNextStartedActivity()).setup();
        NormalActivity screen = controller.get();
        screen.findViewById(R.id.tv_button_ok).performClick();
        // Cancelling passes null data; the screen shows a toast and starts no service, so
        // getNextStartedService returns null.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消截屏权限，将无法为你提供服务", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // A second tap asks again, and this time consent starts the service.
        screen.findViewById(R.id.tv_button_ok).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("START", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("ACTION"));
        controller.pause().stop();
        homeController.pause().stop();
        assertTrue(WXAiReadFloatWindowManager.getInstance().isShowing());
        TextView read = floatView(R.id.text_button_screen_read);
        read.performClick();
        assertEquals("识别中", read.getText().toString());
        assertEquals("SHOT", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("ACTION"));
    }

    @Test
    public void aShotGoesToTheServerForRecognition() throws Exception {
        loginAs("userName", "Lin");
        Bitmap screen = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.WHITE);
        File shot = new File(ScreenShotManager.getInstance().getDownImagePath(), "myscreen_y.jpeg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            screen.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A CopyOnWriteArrayList is used because the listener may be called off the test thread
        // while until reads the list.
        List<Integer> seen = new CopyOnWriteArrayList<>();
        ScreenShotManager.getInstance().setScreenShotStatusListener(new ScreenShotManager.ScreenShotStatusListener() {
            @Override
            public void onScreenShotStatus(int statusCode) {
                seen.add(statusCode);
            }

            @Override
            public void onScreenShotUsedTimeOut() {
            }
        });
        ScreenShotManager.getInstance().updateImageToRead(shot.getAbsolutePath());
        // Waits for ERROR, the status the server's refusal leads to, then checks that OCR_ING was
        // also reported along the way.
        until(() -> seen.contains(ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_ERROR));
        // Recognition was asked for only once the upload had succeeded.
        assertTrue(seen.contains(ScreenShotManager.ScreenShotStatus.SCREEN_SHOT_STATUS_OCR_ING));
    }

    @Test
    public void theCropIsClippedAtTheRightAndBottomEdges() {
        // Arguments go as bitmap, x, y, width, height and a flag passed as false. In the first
        // crop, x 900 plus width 300 is 1200, past the 1088 edge, so the width is cut to 1088
        // minus 900, which is 188; y 500 plus height 50 fits within 600. In the second crop, y 550
        // plus 200 passes 600, so the height becomes 50, while the width of 100 stays.
        Bitmap screen = Bitmap.createBitmap(1088, 600, Bitmap.Config.ARGB_8888);
        Bitmap cut = ScreenShotManager.cropBitmapCustom(screen, 900, 500, 300, 50, false);
        assertEquals(188, cut.getWidth());
        assertEquals(50, cut.getHeight());
        cut = ScreenShotManager.cropBitmapCustom(screen, 0, 550, 100, 200, false);
        assertEquals(100, cut.getWidth());
        assertEquals(50, cut.getHeight());
    }
}
