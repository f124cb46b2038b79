package com.zaltadex.activity.record;

import android.text.TextUtils;

import com.zaltadex.bean.MusicInfo;
import com.zaltadex.manager.down.DownloadManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;

/**
 * Shared state of the recording steps: where the current background music's PCM is kept.
 */
public class RecordStepHelper {
    private static volatile RecordStepHelper mInstance;

    public static RecordStepHelper getInstance() {
        if (mInstance == null) {
            synchronized (RecordStepHelper.class) {
                if (mInstance == null) {
                    mInstance = new RecordStepHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The PCM file of the current music: its own path when set, else where the download of its PCM
     * address lands. "" without a music or a PCM address (no such file: length 0).
     */
    public String getMusicPcmFilePath() {
        MusicInfo music = SpeechManager.getInstance().getCurrentMusicInfo();
        if (music == null) {
            return "";
        }
        if (!TextUtils.isEmpty(music.musicFilePcmPath)) {
            return music.musicFilePcmPath;
        }
        if (TextUtils.isEmpty(music.musicFilePcmUrl)) {
            return "";
        }
        return DownloadManager.getInstance().getCacheFile(music.musicFilePcmUrl).getAbsolutePath();
    }
}
