/*
 * Builds speech audio and its lyrics one line at a time. start() cuts the text, empties
 * SpeechManager's save file and calls synthesizeLine. Each SynthesizeFinish event from the
 * EventBus then moves mLineIndex on and calls synthesizeLine again, so no two lines are ever
 * synthesized at once. After the last line the lyrics are handed on, and with speak() the events
 * that follow are playback events of the full text.
 */
package com.zaltadex.manager.tts.lrc;

import com.zaltadex.activity.record.RecordLrcCreator;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Turns a text into speech PCM with its lyrics: the text is cut into lines (cut mode 1 at line
 * ends, 2 also after sentences, 4 also after commas), each line is synthesized through
 * SpeechManager into its save file followed by a pause, and the time each line starts at becomes
 * the lyrics handed to RecordLrcCreator. speak() then also reads the text aloud.
 */
public class SpeechLrcManager {
    private static final String TAG = "SpeechLrcManager";
    /**
     * Appended to every line; SpeechManager turns the mark into 0.5 s of silence (16000 bytes) in
     * the save file, so the next line's start time already includes the pause.
     */
    private static final String PAUSE_AFTER_LINE = "<0.5秒>";
    /** 16 kHz mono 16-bit PCM: bytes per millisecond. */
    private static final int PCM_BYTES_PER_MS = 32;
    private static SpeechLrcManager mInstance;

    /**
     * mRows gets one row per line just before that line is synthesized, so the two lists stay in
     * the same order and finish with the same length.
     */
    private final List<String> mLines = new ArrayList<>();
    private final List<LrcRow> mRows = new ArrayList<>();
    private SpeechLrcManagerListner mListener;
    private String mText;
    private int mLineIndex;
    private boolean mSpeakAfter;
    /**
     * False while lines are being synthesized, true once the whole text is being read aloud;
     * onSpeechResultEvent uses it to tell which phase an event belongs to.
     */
    private boolean mPlaying;
    /**
     * Gate for onSpeechResultEvent: stop, finish and error all clear it, and after that any
     * further SpeechManager events are ignored.
     */
    private boolean isSpeeking;

    /** Two forms of the callbacks are in use; each screen implements the one it needs. */
    public interface SpeechLrcManagerListner {
        void onSpeechStart();

        void onSpeechPause();

        void onSpeechError();

        default void onSpeechProgress(int progress) {
        }

        default void onSynthesizeFinish() {
        }

        /**
         * This class passes a generated id or an empty string; the default forwards to the
         * no-argument form, so a screen that overrides only that form still gets the call.
         */
        default void onSynthesizeFinish(String utteranceId) {
            onSynthesizeFinish();
        }

        default void onSpeechFinish() {
        }

        default void onSpeechFinish(String utteranceId) {
            onSpeechFinish();
        }
    }

    public static SpeechLrcManager getInstance() {
        if (mInstance == null) {
            synchronized (SpeechLrcManager.class) {
                if (mInstance == null) {
                    mInstance = new SpeechLrcManager();
                }
            }
        }
        return mInstance;
    }

    public void setSpeechLrcManagerListner(SpeechLrcManagerListner listener) {
        mListener = listener;
    }

    public void synthesize(String text, int cutMode) {
        start(text, cutMode, false);
    }

    public void speak(String text, int cutMode) {
        start(text, cutMode, true);
    }

    public boolean isSpeeking() {
        return isSpeeking;
    }

    /**
     * isSpeeking is cleared before SpeechManager.stop, so the SpeechStop it posts is dropped by
     * onSpeechResultEvent and the listener gets onSpeechPause, not onSpeechError.
     */
    public void stop() {
        if (isSpeeking) {
            isSpeeking = false;
            SpeechManager.getInstance().stop();
            if (mListener != null) {
                mListener.onSpeechPause();
            }
        }
    }

    public void destroy() {
        stop();
        // Cleared so that no later event reaches a screen that has gone; unregistering ends event
        // delivery until the next start.
        mListener = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** The speech PCM (16 kHz mono 16-bit) of the last text. */
    public String getTargetPcmFilePath() {
        return SpeechManager.getInstance().getTtsFile().getAbsolutePath();
    }

    static List<String> cutLines(String text, int cutMode) {
        // The lookbehind splits after each mark and keeps the mark at the end of its piece. Mode 2
        // turns "你好。再见！" into "你好。" and "再见！". Mode 4 also splits after commas. Any other mode
        // splits only after newlines.
        String marks = cutMode == 4 ? "(?<=[。！？；，、!?;,\\n])" : cutMode == 2 ? "(?<=[。！？；!?;\\n])" : "(?<=\\n)";
        List<String> lines = new ArrayList<>();
        // A null text gives no lines, and blank pieces are dropped, so an empty result leads
        // synthesizeLine straight to the finish branch.
        for (String line : text == null ? new String[0] : text.split(marks)) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    private void start(String text, int cutMode, boolean speakAfter) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Cleared before stopping the previous run, so the SpeechStop that the stop may post is
        // not taken as an error of this run.
        isSpeeking = false;
        SpeechManager.getInstance().stop();
        mText = text;
        mLines.clear();
        mLines.addAll(cutLines(text, cutMode));
        mRows.clear();
        mLineIndex = 0;
        mSpeakAfter = speakAfter;
        mPlaying = false;
        isSpeeking = true;
        // Deletes the save file, so the first line's start time is 0 ms.
        SpeechManager.getInstance().initSavePcmFile();
        synthesizeLine();
    }

    private void synthesizeLine() {
        if (mLineIndex < mLines.size()) {
            String line = mLines.get(mLineIndex);
            // The start time is the PCM already written, at 32 bytes per ms: after 64000 bytes the
            // line starts at 2000 ms.
            long startMillis = SpeechManager.getInstance().getTtsFile().length() / PCM_BYTES_PER_MS;
            mRows.add(new LrcRow(line, "", startMillis));
            // The next line waits for this line's SynthesizeFinish. SpeechManager posts it only
            // after the pause's silence is written, so the file length is final by then.
            SpeechManager.getInstance().synthesize(line + PAUSE_AFTER_LINE);
            return;
        }
        // Reached after the last line, or at once when there are no lines: the rows become lyrics
        // text through LrcManager for RecordLrcCreator.
        RecordLrcCreator.getInstance().initDefaultLrc(LrcManager.getInstance().excuteCreateLrcAllByLrcRow(mRows).lrcText);
        String utteranceId = UUID.randomUUID().toString().replace("-", "");
        LogUtils.e(TAG, "synthesized " + mLines.size() + " lines, " + utteranceId);
        if (mSpeakAfter) {
            mPlaying = true;
            // Reads the original text, not the cut lines, with SpeechManager's temporary role;
            // setting mPlaying first makes the coming SpeechStart and SpeechFinish count.
            SpeechManager.getInstance().speakTemp(mText);
        } else {
            isSpeeking = false;
        }
        if (mListener != null) {
            mListener.onSynthesizeFinish(utteranceId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        if (!isSpeeking) {
            return;
        }
        SpeechEventType type = event.getSpeechEventType();
        // Progress is lines done over all lines, in whole percent: after the first of three lines,
        // 1 * 100 / 3 = 33.
        if (type == SpeechEventType.SynthesizeFinish && !mPlaying) {
            mLineIndex++;
            if (mListener != null) {
                mListener.onSpeechProgress(mLineIndex * 100 / mLines.size());
            }
            synthesizeLine();
        } else if (type == SpeechEventType.SpeechStart && mPlaying) {
            if (mListener != null) {
                mListener.onSpeechStart();
            }
        } else if (type == SpeechEventType.SpeechFinish && mPlaying) {
            isSpeeking = false;
            if (mListener != null) {
                mListener.onSpeechFinish("");
            }
        } else if (type == SpeechEventType.Error || type == SpeechEventType.SpeechStop) {
            isSpeeking = false;
            if (mListener != null) {
                mListener.onSpeechError();
            }
        }
    }
}
