/*
 * Runs speech through SpeechManager and SpeechServerBinder end to end. Every SpeechResultEvent
 * posted on the default EventBus is appended to a list, which the tests poll. awaitEvent
 * alternates short main-looper idles with real sleeps, so that events delivered on the main thread
 * get appended while engine threads keep running. Registration in @Before, and stop plus
 * unregistration in @After, keep one test's speech and events out of the next. splitText is also
 * checked directly on pause marks and sentence ends.
 */
package com.zaltadex.manager.tts.synthesizer.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltadex.R;
import com.zaltadex.manager.tts.data.TtsRoleData;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.role.RoleActivity;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechInsertTextInfo;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.net.ServerStandInCase;
import com.zaltadex.service.SpeechServerBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Speech through SpeechManager as the readers use it; the offline and Baidu voices speak through
 * espeak-ng, Baidu's with the keys of the app server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechManagerTest extends ServerStandInCase {

    /**
     * Filled by the subscriber below and never cleared automatically; a test calls clear() itself
     * before a second round.
     */
    private final List<SpeechResultEvent> events = new ArrayList<>();

    /**
     * ThreadMode.MAIN delivers events through the main looper, so they reach the list only while
     * awaitEvent idles it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Stopping ends any speech a test left running, so its engine is not still producing
        // output when the next test starts.
        SpeechManager.getInstance().stop();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void readsTextWithDefaultRoleAndStops() {
        SpeechServerBinder binder = new SpeechServerBinder();
        binder.speakNormal("你好。今天天气很好。");
        // Speaking is reported at once, before any event has arrived.
        assertTrue(binder.isSpeeking());
        awaitEvent(SpeechEventType.SpeechFinish);
        // A complete run yields exactly one start and one finish, and speaking is false again
        // afterwards.
        assertEquals("[SpeechStart, SpeechFinish]", types());
        assertFalse(binder.isSpeeking());

        events.clear();
        binder.speakNormal("这是第一句比较长的话，用来测试停止。这是第二句。这是第三句。");
        awaitEvent(SpeechEventType.SpeechStart);
        binder.stop();
        assertFalse(binder.isSpeeking());
        // The engine is still winding down: the next text waits for it instead of failing.
        binder.speakNormal("再见。");
        awaitEvent(SpeechEventType.SpeechFinish);
        // The interrupted text reports SpeechStop instead of finish; then the queued text starts
        // and finishes.
        assertEquals("[SpeechStart, SpeechStop, SpeechStart, SpeechFinish]", types());
    }

    @Test
    public void roleChosenOnRoleScreenIsKeptAndPicksItsEngine() {
        RoleActivity activity = Robolectric.buildActivity(RoleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // findViewByPosition returns null for rows that are not laid out, so the 2000 px tall list
        // has to hold every row for this loop to work.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            // The row whose name begins with "54，" is the role whose number, 54, is asserted
            // below.
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().startsWith("54，")) {
                row.performClick();
            }
        }
        // Clicking a row ends RoleActivity, and the picked role is carried in its result intent.
        assertTrue(activity.isFinishing());
        TtsRoleInfo chosen = shadowOf(activity).getResultIntent().getParcelableExtra(RoleActivity.PARAM_ROLE_INFO);
        assertEquals(TtsRoleInfo.ENGINE_MICROSOFT, chosen.getRoleEngine());

        // What the settings screen does with the result; the settings are read back from storage.
        SpeechManager.getInstance().setCurrentNormalRole(chosen);
        SpeechManager.getInstance().setCurrentSpeed(70);
        // The role is read back from TtsRoleData rather than from SpeechManager, so this shows it
        // was stored.
        assertEquals(54, TtsRoleData.getInstance().getCurrentTtsRoleInfo().getRoleNO());
        assertEquals(70, SpeechManager.getInstance().getCurrentSpeed());

        // The Microsoft cloud voice can't be reached here: an error, and no speech.
        SpeechManager.getInstance().speakNormal("你好");
        // Only Error is posted, with no SpeechStart before it.
        awaitEvent(SpeechEventType.Error);
        assertEquals("[Error]", types());
        assertFalse(SpeechManager.getInstance().isSpeeking());
    }

    @Test
    public void baiduVoiceSpeaksWithTheServersKeys() {
        SpeechManager.getInstance().setCurrentNormalRole(TtsRoleData.getInstance().getTtsRoleInfoByNo(1));
        SpeechManager.getInstance().speakNormal("百度的声音。");
        awaitEvent(SpeechEventType.SpeechFinish);
        assertEquals("[SpeechStart, SpeechFinish]", types());
    }

    @Test
    public void synthesizesIntoSaveFileWithSilenceForPauseMark() throws Exception {
        SpeechManager manager = SpeechManager.getInstance();
        // The save file must be prepared before synthesize, because the output is read back from
        // getTtsFile.
        manager.initSavePcmFile();
        manager.synthesize("你好<1.0秒>");
        awaitEvent(SpeechEventType.SynthesizeFinish);
        // Synthesis posts SynthesizeStart then SynthesizeDataArrived, and it never turns speaking
        // on.
        assertEquals(SpeechEventType.SynthesizeStart, events.get(0).getSpeechEventType());
        assertEquals(SpeechEventType.SynthesizeDataArrived, events.get(1).getSpeechEventType());
        assertFalse(manager.isSpeeking());

        byte[] pcm = Files.readAllBytes(manager.getTtsFile().toPath());
        // At 32 bytes per millisecond, the 1.0 s pause is 32000 bytes; 3200 more bytes means over
        // 100 ms of speech ahead of it.
        assertTrue(pcm.length > 32000 + 3200);
        // The last 32000 bytes are all zero: the pause mark is written as silence at the end of
        // the file.
        for (int i = pcm.length - 32000; i < pcm.length; i++) {
            assertEquals(0, pcm[i]);
        }
    }

    @Test
    public void textIsCutAtPauseMarksAndWhenAskedAtSentenceEnds() {
        // With false, text is cut only at pause marks, so "二。三！" stays one piece and "<0.5秒>"
        // becomes a 0.5 s delay piece. With true, text is also cut after "。" and "！" and at
        // newlines, and the newline is dropped.
        assertEquals("[一, <0.5>, 二。三！, <1.0>, 四]", pieces(SpeechManager.splitText("一<0.5秒>二。三！<1.0秒>四", false)));
        assertEquals("[二。, 三！, 四]", pieces(SpeechManager.splitText("二。三！\n四", true)));
        // Nothing to say: only marks and spaces are left out.
        assertEquals("[<2.0>]", pieces(SpeechManager.splitText("。<2秒> ！", true)));
    }

    /**
     * A delay piece prints as "<seconds>" and a text piece as its text, so a whole split can be
     * compared as one string; "<2秒>" prints as <2.0>.
     */
    private static String pieces(List<SpeechInsertTextInfo> list) {
        List<String> out = new ArrayList<>();
        for (SpeechInsertTextInfo piece : list) {
            out.add(piece.isSpeechInsertDelay() ? "<" + piece.getSpeechInsertDelay() + ">" : piece.getSpeechText());
        }
        return out.toString();
    }

    private String types() {
        List<SpeechEventType> types = new ArrayList<>();
        for (SpeechResultEvent event : events) {
            types.add(event.getSpeechEventType());
        }
        return types.toString();
    }

    /**
     * Each round scans the whole list, so an event that arrived earlier counts. That is why tests
     * clear the list before waiting again for a type they have already seen. The wait gives up
     * after 20 s of real time.
     */
    private void awaitEvent(SpeechEventType type) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            idle(Duration.ofMillis(50));
            for (SpeechResultEvent event : events) {
                if (event.getSpeechEventType() == type) {
                    return;
                }
            }
        }
        throw new AssertionError("no " + type + " in " + events);
    }

    /**
     * Alternates 20 ms of virtual main-looper time with 20 ms of real sleep until the given real
     * time has passed. The do-while runs at least once, even for a zero duration.
     */
    private static void idle(Duration duration) {
        long end = System.currentTimeMillis() + duration.toMillis();
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
