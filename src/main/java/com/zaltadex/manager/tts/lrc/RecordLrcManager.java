package com.zaltadex.manager.tts.lrc;

/**
 * Keeps who hears about a recording being recognised into lyrics (start, volume, partial and
 * final text, pause, end). Listener 2 is the background mp3-to-text helper.
 */
public class RecordLrcManager {
    private static RecordLrcManager mInstance;
    private RecordLrcManagerListener mListener2;

    public interface RecordLrcManagerListener {
        void onRecordStart();

        void onRecordVolume(int volumePercent, int longRecordTime);

        void onRecordPause();

        void onRecordRecognizedPartialResult(String resultItem, long duration);

        void onRecordRecognizedFinalResult(String resultItem, long duration);

        void onRecordFinish();
    }

    public static RecordLrcManager getInstance() {
        if (mInstance == null) {
            synchronized (RecordLrcManager.class) {
                if (mInstance == null) {
                    mInstance = new RecordLrcManager();
                }
            }
        }
        return mInstance;
    }

    public void setRecordLrcManagerListener2(RecordLrcManagerListener listener) {
        mListener2 = listener;
    }
}
