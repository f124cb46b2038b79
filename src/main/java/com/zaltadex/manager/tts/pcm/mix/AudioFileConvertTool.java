/*
 * Writes a header for mono 16-bit PCM to a target file, then copies the raw source bytes after it,
 * all on a worker thread. pcmToMp3 reports start on the caller's thread. convertAudioFiles then
 * copies 4 KB chunks and posts progress, finish or error to the main looper through the shared
 * mHandler. The header's length fields come from the source size read before copying, so the
 * source must not change during a run. One instance is shared through getInstance, and each call
 * gets its own thread and streams.
 */
package com.zaltadex.manager.tts.pcm.mix;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltadex.activity.main.input.tool.Mp3FileHeader;
import com.zaltadex.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioFileConvertTool {

    private static final String TAG = "AudioFileConvertTool";
    private static AudioFileConvertTool mInstance;

    public static AudioFileConvertTool getInstance() {
        if (mInstance == null) {
            synchronized (AudioFileConvertTool.class) {
                if (mInstance == null) {
                    mInstance = new AudioFileConvertTool();
                }
            }
        }
        return mInstance;
    }

    /**
     * Every callback except convertStart is posted here, so progress, finish and error run on the
     * main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    /**
     * Calls convertStart on the caller's thread before the worker thread starts. An IOException is
     * reported on the main thread as convertError instead of convertFinish.
     */
    public void pcmToMp3(String source, String target, int rate, AudioFileConvertListener listener) {
        if (listener != null) {
            listener.convertStart(source, target);
        }
        // Each call starts a new thread and calls are not queued, so two conversions can run at
        // the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    convertAudioFiles(source, target, rate, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.convertError(source, target);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void convertAudioFiles(String source, String target, int sampleRate, AudioFileConvertListener listener) throws IOException {
        LogUtils.e(TAG, " convertAudioFiles()" + Thread.currentThread().getName());
        try (FileInputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(target)) {
        byte[] buf = new byte[1024 * 4];
        // Read once before copying, this size feeds the header lengths and is the denominator for
        // progress.
        long totalAudioLen = new File(source).length();
        Mp3FileHeader mHeader = new Mp3FileHeader();
        // File length is the data size plus 36, so a 32000-byte source gives 32036 here and 32000
        // as the data length.
        mHeader.fileLength = totalAudioLen + 36;
        // These fields follow the WAV fmt layout: a 16-byte fmt chunk, and format tag 1 is linear
        // PCM.
        mHeader.FmtHdrLeth = 16;
        mHeader.BitsPerSample = 16;
        mHeader.Channels = 1;
        mHeader.FormatTag = 0x0001;
        mHeader.SamplesPerSec = sampleRate;
        // With rate 16000: BlockAlign = 1 * 16 / 8 = 2 bytes, and AvgBytesPerSec = 2 * 16000 =
        // 32000.
        mHeader.BlockAlign = (short) (mHeader.Channels * mHeader.BitsPerSample / 8);
        mHeader.AvgBytesPerSec = mHeader.BlockAlign * mHeader.SamplesPerSec;
        mHeader.DataHdrLeth = totalAudioLen;

        byte[] header = mHeader.getHeader();

        // The header goes out before any sample bytes, so the data follows it directly.
        out.write(header, 0, header.length);

        int size = in.read(buf);
        long readSize = 0;
        while (size != -1) {
            readSize += size;
            LogUtils.e(TAG, "1 convertAudioFiles readSize=" + readSize + ":" + totalAudioLen);
            out.write(buf, 0, size);
            LogUtils.e(TAG, "2 convertAudioFiles readSize=" + readSize + ":" + totalAudioLen);
            if (listener != null && totalAudioLen > 0) {
                LogUtils.e(TAG, "3 convertAudioFiles readSize=" + readSize + ":" + totalAudioLen);
                // One progress value is posted per chunk, for example 4096 of 10000 bytes gives
                // 40. The totalAudioLen > 0 guard skips progress for an empty source and avoids
                // dividing by zero.
                Long progress = readSize * 100 / totalAudioLen;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.convertProgress(progress.intValue());
                    }
                });
            }
            LogUtils.e(TAG, "4 convertAudioFiles readSize=" + readSize + ":" + totalAudioLen);
            size = in.read(buf);
            LogUtils.e(TAG, "5 convertAudioFiles size=" + size);
        }
        LogUtils.e(TAG, "convertAudioFiles convertFinish(1)");
        in.close();
        out.close();
        }
        LogUtils.e(TAG, "convertAudioFiles convertFinish(2)");
        // Finish is posted only if the copy completed without an IOException. Otherwise the
        // exception reaches pcmToMp3, which posts convertError instead.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.convertFinish(source, target);
                }
            }
        });
    }

    /**
     * convertStart runs on the caller's thread, and the other three run on the main thread.
     */
    public interface AudioFileConvertListener {
        void convertStart(String source, String target);

        void convertProgress(int progress);

        void convertFinish(String source, String target);

        void convertError(String source, String target);
    }
}
