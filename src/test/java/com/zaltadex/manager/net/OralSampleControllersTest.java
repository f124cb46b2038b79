/*
 * Tests the sample, recording and topic-review controllers. Adding the same text twice returns one
 * sample of type 2. A recording of it is added, started for scoring and then polled by task id.
 * The polled recording has bit 8 of its status unset, and the sample's use count is 1. A second
 * user may not start someone else's recording. Topic status changes are refused below manager
 * permission. The recording calls share one static listener and the ORAL reference, which oral()
 * reads and clears after each step.
 */
package com.zaltadex.manager.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltadex.bean.OralInfo;
import com.zaltadex.bean.SampleInfo;
import com.zaltadex.net.ServerStandInCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A text becomes one sample; a recording of it is added and its scoring task started, which stays
 * unscored (no engine); only its owner starts it. Topics are reviewed by app managers only.
 */
@RunWith(RobolectricTestRunner.class)
public class OralSampleControllersTest extends ServerStandInCase {

    /**
     * Adds a sample for the text and waits for it; any error fails the test.
     */
    private static SampleInfo sample(String content) {
        AtomicReference<SampleInfo> result = new AtomicReference<>();
        SampleNetController.getInstance().excuteAddSample(content, new SampleNetController.SampleAddListener() {
            @Override
            public void onAddSampleSuccess(SampleInfo sampleInfo) {
                result.set(sampleInfo);
            }

            @Override
            public void onAddSampleError(String errorCode, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        return await(result);
    }

    /**
     * Holds either an OralInfo or an "code msg" error string, so readers cast or stringify as
     * needed.
     */
    private static final AtomicReference<Object> ORAL = new AtomicReference<>();
    private static final OralNetController.OralNetListener LISTENER = new OralNetController.OralNetListener() {
        @Override
        public void onOralSuccess(OralInfo oralInfo) {
            ORAL.set(oralInfo);
        }

        @Override
        public void onOralError(String code, String msg) {
            ORAL.set(code + " " + msg);
        }
    };

    /**
     * Clearing after each read lets the next call's await wait for a new reply.
     */
    private static Object oral() {
        Object result = await(ORAL);
        ORAL.set(null);
        return result;
    }

    @Test
    public void aRecordingOfASampleIsAddedAndQueuedForScoring() {
        loginAs("userName", "Lin");
        SampleInfo sentence = sample("床前明月光，疑是地上霜。");
        assertEquals(2, sentence.getSampleType());
        // The same text gives back the same sample id, so the sample is not stored twice.
        assertEquals(sentence.getSampleId(), sample("床前明月光，疑是地上霜。").getSampleId());

        OralNetController.getInstance().excuteAddOral(2, sentence.getSampleId(), sentence.getSampleContent(), "http://files/1.mp3", LISTENER);
        OralInfo added = (OralInfo) oral();
        // Starting the scoring returns the recording with a task id, which the poll below uses.
        OralNetController.getInstance().excuteRunOralById(added.getOralId(), LISTENER);
        String task = ((OralInfo) oral()).getOralTaskId();
        OralNetController.getInstance().excuteGetOralByTaskId(task, LISTENER);
        OralInfo polled = (OralInfo) oral();
        assertEquals(added.getOralId(), polled.getOralId());
        // Bit 8 of the status stays clear, so the recording is still unscored.
        assertEquals(0, polled.getOralStatus() & 8);
        // The count is 1 even though the sample was requested twice, because only one recording
        // used it.
        assertEquals(1, server.table("app", "sample").get(sentence.getSampleId()).get("sampleTimesUsed").getAsInt());

        // Switches to a different user, who does not own the recording.
        loginAs("userName", "Wu");
        OralNetController.getInstance().excuteRunOralById(added.getOralId(), LISTENER);
        // The error reaches the listener as code plus message, starting with 1006.
        assertTrue(String.valueOf(oral()).startsWith("1006 not the owner"));
    }

    @Test
    public void onlyAnAppManagerReviewsTopics() {
        int topicId = seed("topic", "topicId", "topicName", "Poems", "topicStatus", 1).get("topicId").getAsInt();
        AtomicReference<String> result = new AtomicReference<>();
        TopicController.TopicControllerListener listener = new TopicController.TopicControllerListener() {
            @Override
            public void onUpdateTopicSuccess(int position, int newStatus) {
                result.set("ok " + position + " " + newStatus);
            }

            @Override
            public void onUpdateTopicError(String msg) {
                result.set(msg);
            }
        };
        // userPermissions 4 is not enough to review topics.
        loginAs("userName", "Lin", "userPermissions", 4);
        // Asks for status 2 with list position 5; the position only comes back in the success
        // string.
        TopicController.getInstance().excuteManagerTopicInfo(topicId, 2, 5, listener);
        assertEquals("not an app manager", await(result));
        // Cleared so the next await waits for the manager's reply.
        result.set(null);
        loginAs("userName", "Admin", "userPermissions", 1);
        TopicController.getInstance().excuteManagerTopicInfo(topicId, 2, 5, listener);
        assertEquals("ok 5 2", await(result));
        // The new status is stored on the topic row, not only reported.
        assertEquals(2, server.table("app", "topic").get(topicId).get("topicStatus").getAsInt());
    }
}
