package com.zaltadex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zaltadex.activity.main.weixin.floatwindow.FloatServiceManager;
import com.zaltadex.activity.readtext.ReadTextCoreManager;
import com.zaltadex.activity.readtext.ReadTextListManager;
import com.zaltadex.app.AppSdksManager;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.PersistTool;
import com.zaltadex.wxapi.WXEntryActivity;
import com.zaltadex.wxapi.WXPayEntryActivity;
import com.zaltadex.wxapi.WeChatLoginTest;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The entry points the Android host reaches through the manifest: the speech service bound
 * by the reader, the initialize service started once the agreement is accepted, the file provider that hands the app's files to other apps under both of its
 * authorities, and WeChat's callback screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemEntryPointsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theManifestJoinsEachEntryPoint() throws Exception {
        PackageManager pm = app.getPackageManager();
        // resolveService returns null for a service the manifest does not declare; the class name
        // serves as the failure message.
        for (Class<?> service : new Class<?>[]{SpeechService.class, InitializeService.class}) {
            assertNotNull(service.getName(), pm.resolveService(new Intent(app, service), 0));
        }
        for (Class<?> screen : new Class<?>[]{WXEntryActivity.class, WXPayEntryActivity.class}) {
            // WeChat starts them from its own process
            assertTrue(pm.getActivityInfo(new ComponentName(app, screen), 0).exported);
        }

        // The download folder may not exist yet, so its directories are created before the
        // nine-byte file is written.
        File mp3 = new File(FileUtil.getDownMp3sPath(), "shared.mp3");
        mp3.getParentFile().mkdirs();
        Files.write(mp3.toPath(), "ID3 audio".getBytes(StandardCharsets.UTF_8));
        // Both authorities must map the same file. FileProvider.getUriForFile throws
        // IllegalArgumentException when the path is outside the provider's configured paths.
        for (String authority : new String[]{"com.zaltadex.fileprovider", "com.zaltadex.TTFileProvider"}) {
            Uri uri = FileProvider.getUriForFile(app, authority, mp3);
            // With a null projection, FileProvider answers with the display name and size columns.
            // The cursor is closed by try-with-resources.
            try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
                assertTrue(row.moveToFirst());
                assertEquals("shared.mp3", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                assertEquals(mp3.length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            }
        }
    }

    @Test
    public void agreeingStartsTheInitializeService() throws Exception {
        Field init = AppSdksManager.class.getDeclaredField("mIsInit"); // static: outlives a test
        init.setAccessible(true);
        // Resetting the flag makes this test's onCreate see the SDK manager as not yet
        // initialized.
        init.set(null, false);
        PersistTool.saveBoolean("checkAppAgreement", true);
        // onCreate runs again on the existing application. Started services are only recorded, so
        // the next one is read and then run by hand.
        app.onCreate();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InitializeService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1; the test passes if creating and starting the service throws
        // nothing.
        Robolectric.buildService(InitializeService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void theReaderBindsTheSpeechServiceWhoseBinderSpeaks() {
        Intent bind = new Intent(app, SpeechService.class);
        SpeechService service = Robolectric.buildService(SpeechService.class, bind).create().get();
        // onBind is called directly to get the binder, which is then registered so that a
        // bindService for this component connects to it.
        SpeechServerBinder binder = (SpeechServerBinder) service.onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SpeechService.class), binder);
        // the service's own creation may bind it too (ReadTextCoreManager): only this step's binding counts
        int bound = shadowOf(app).getBoundServiceConnections().size();
        FloatServiceManager.getInstance().startSpeechService();
        ShadowLooper.idleMainLooper();
        // Exactly one new connection must come from startSpeechService.
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());

        FloatServiceManager.getInstance().speakNormal("你好。");
        // Text sent through FloatServiceManager reaches this binder, and stopping the binder also
        // stops SpeechManager.
        assertTrue(binder.isSpeeking());
        binder.stop();
        assertFalse(SpeechManager.getInstance().isSpeeking());
    }

    @Test
    public void theNotificationsNextWithNothingToReadLeavesTheServiceRunning() throws Exception {
        Field current = ReadTextListManager.class.getDeclaredField("mCurrentReadTextInfo"); // singleton: outlives a test
        current.setAccessible(true);
        current.set(ReadTextListManager.getInstance(), null);
        // The next action arrives with no current text; the service must handle it without
        // throwing and without starting speech.
        Robolectric.buildService(SpeechService.class, new Intent(SpeechService.DISCO_SPEECH_ACTION_NEXT)).create().startCommand(0, 1);
        assertFalse(ReadTextCoreManager.getInstance().isSpeeking());
    }

    /**
     * Builds a WeChat pay response with the given error code and wraps it through
     * WeChatLoginTest.answer into an intent for the callback screen.
     */
    private static Intent payAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return WeChatLoginTest.answer(resp);
    }

    @Test
    public void weChatsPayAnswerOpensTheResultOnlyWhenPaid() {
        // errCode -2 is WeChat's user-cancel code: the screen finishes and starts nothing.
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(-2)).setup().get();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        // errCode 0 means paid: the screen finishes and starts NormalActivity, whose title shows
        // payment success.
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class, payAnswer(0)).setup().get();
        assertTrue(paid.isFinishing());
        Intent result = shadowOf(paid).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), result.getComponent().getClassName());
        NormalActivity screen = Robolectric.buildActivity(NormalActivity.class, result).setup().get();
        assertEquals("支付成功", ((android.widget.TextView) screen.findViewById(com.zaltadex.R.id.tv_title)).getText().toString());
    }
}
