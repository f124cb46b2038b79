/*
 * Drives the real-life reading flow with the DeviceMedia shadows in place of the microphone
 * recorder and the player. Before each test, the recording permissions are granted and the MP3
 * file the recorder writes is deleted, so only this test's take can exist. In the full test, an
 * article is seeded on the server and the user goes from the main screen through the article list,
 * recording step 1, step 2 and the publish screen. The server's product table then shows the
 * published reading. The other two tests start step 2 with an unplayable file and step 1 after
 * three sends in a day, and check that neither goes on.
 */
package com.zaltadex.activity.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.zaltadex.DeviceMedia;
import com.zaltadex.R;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.record.readarticle.ReadArticleActivity;
import com.zaltadex.activity.record.readarticle.ReadArticleInfo;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.dialogs.editpop.HomePopData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * A real-life reading: from the main screen's "真人朗读" the user picks a manuscript, reads it
 * aloud into the recorder (the device's microphone, DeviceMedia), listens to it and publishes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceMedia.Recorder.class, DeviceMedia.Player.class})
public class ReadRecordTest extends ServerStandInCase {
    // The file that FileUtil names for the recorder's MP3; the tests delete or fill it before the
    // screens use it.
    private File recording;

    @Before
    public void recorderAndPlayer() throws Exception {
        allow(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // the take is the one the microphone (DeviceMedia) records now, no older file
        recording = FileUtil.getRecordMp3File();
        recording.delete();
    }

    // Takes the next started intent, fails if it targets another class, and returns that activity
    // built and set up.
    private static Activity next(Activity from, Class<? extends Activity> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts recording and finishes once the text (0.5 s) and the 4 s after it are read. */
    private static void readToTheEnd(Activity step1) throws InterruptedException {
        step1.findViewById(R.id.button_start).performClick();
        // Both clocks are moved. Looper time runs the posted timers, and the real 4.6 s sleep
        // covers the last lyric line at 0.5 s plus the 4 s after it, with 0.1 s to spare. Only
        // then is finish pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(4600);
        step1.findViewById(R.id.button_finish).performClick();
    }

    @Test
    public void aManuscriptReadAloudIsPublished() throws InterruptedException {
        loginAs("userName", "Lin");
        JsonObject article = server.insert("langsonghui", "article", "articleId", new JsonObject());
        article.addProperty("articleType", 102);
        article.addProperty("articleTitle", "春晓");
        article.addProperty("articleContent", "春眠不觉晓");
        // Two lyric lines, the last at 0.50 s, which is what readToTheEnd's timing is built
        // around.
        article.addProperty("articleLrcText", "[00:00.00]春晓\n[00:00.50]春眠不觉晓");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Acts as if the home edit menu's real-life reading item were chosen.
        main.onEditItemClick(null, 11, HomePopData.ACTION_HOME_REAL_LIFE_READING, "真人朗读", 0);
        ReadArticleActivity articles = (ReadArticleActivity) next(main, ReadArticleActivity.class);
        ViewPager pager = articles.findViewById(R.id.vp_content);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // The fragment's list is filled from the server; its first row is clicked once a holder
        // for position 0 exists.
        until(() -> page.getView() != null && ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity step1 = next(articles, ReadRecordStep1Activity.class);
        readToTheEnd(step1);
        // Step 1 starts step 2 for a result; the test builds it from that intent.
        Intent toStep2 = shadowOf(step1).getNextStartedActivityForResult().intent;
        Activity step2 = Robolectric.buildActivity(ReadRecordStep2Activity.class, toStep2).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        step2.findViewById(R.id.button_send).performClick();
        Intent toPublish = shadowOf(step2).getNextStartedActivityForResult().intent;
        Activity publish = Robolectric.buildActivity(NormalActivity.class, toPublish).setup().get();
        publish.findViewById(R.id.button_send).performClick();
        until(publish::isFinishing);

        // The newest product row must carry the article's title and id, which ties the publication
        // to the seeded article.
        JsonObject product = server.table("app", "product").lastEntry().getValue();
        assertEquals("春晓", product.get("productArticleTitle").getAsString());
        assertEquals(article.get("articleId").getAsInt(), product.get("productArticleId").getAsInt());
        assertEquals(RecordSendResultActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecordingThatDoesNotPlayIsNotSent() throws IOException {
        loginAs("userName", "Lin");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // 2048 zero bytes are not a playable MP3, so step 2 refuses to send and shows the
            // re-record toast.
            out.write(new byte[2048]);
        }
        ReadArticleInfo read = new ReadArticleInfo();
        read.setArticleLrcText("[00:00.00]春晓");
        Activity step1 = Robolectric.buildActivity(Activity.class).setup().get();
        ReadRecordStep2Activity.startActivityForResult(step1, read, null, true, 1);
        Activity step2 = Robolectric.buildActivity(ReadRecordStep2Activity.class, shadowOf(step1).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        step2.findViewById(R.id.button_send).performClick();
        assertEquals("录制的音频无法播放，请重新录制", ShadowToast.getTextOfLatestToast());
        // The refusal starts no screen at all.
        assertEquals(null, shadowOf(step2).getNextStartedActivity());
    }

    @Test
    public void aFourthRecordingInADayNeedsVip() throws InterruptedException {
        loginAs("userName", "Lin");
        for (int n = 0; n < 3; n++) {
            // The three calls take the day's first three sends, so the recording below is the
            // fourth.
            PersistManager.getRecordSendDay1Times();
        }
        ReadArticleInfo read = new ReadArticleInfo();
        read.setArticleLrcText("[00:00.00]春晓\n[00:00.50]春眠不觉晓");
        Activity articles = Robolectric.buildActivity(Activity.class).setup().get();
        ReadRecordStep1Activity.startActivity(articles, read);
        Activity step1 = next(articles, ReadRecordStep1Activity.class);

        readToTheEnd(step1);
        assertEquals(OpenVipActivity.class.getName(), shadowOf(step1).getNextStartedActivity().getComponent().getClassName());
        // Exactly one screen is started, the VIP page; step 2 is not started after it.
        assertEquals(null, shadowOf(step1).getNextStartedActivity());
    }
}
