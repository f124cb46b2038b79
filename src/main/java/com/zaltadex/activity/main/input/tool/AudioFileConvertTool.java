/*
 * Copies raw PCM audio into a new file behind a header describing 16-bit mono PCM, on a background
 * thread, and reports its state through a listener. getInstance hands out one shared instance.
 * pcmToMp3 fires the start callback on the caller's thread and then starts a new thread that runs
 * convertAudioFiles. That method builds the header from the source length and sample rate, copies
 * the data in 4096-byte blocks, and posts progress and the finish callback through a Handler on
 * the main looper. An IOException on the worker thread is posted as convertError in place of
 * convertFinish.
 */
package com.zaltadex.activity.main.input.tool;

import android.os.Handler;
import android.os.Looper;

import com.zaltadex.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioFileConvertTool {
    private static final String TAG = "AudioFileConvertTool";

    /**
     * Callbacks for one conversion. convertProgress receives a whole percentage, computed from the
     * bytes copied so far over the source file length.
     */
    public interface AudioFileConvertListener {
        void convertStart(String inputFile, String outputFile);

        void convertProgress(int progress);

        void convertFinish(String inputFile, String outputFile);

        void convertError(String inputFile, String outputFile);
    }

    private static AudioFileConvertTool mInstance = null;

    /**
     * Double-checked creation. The outer test skips the lock once an instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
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


    //在后台线程中给PCM数据加上文件头并写入目标文件。
    public void pcmToMp3(final String inputFile, final String outputFile, final int sampleRate, final AudioFileConvertListener listener) {
        // Start is reported on the calling thread, while progress and finish or error arrive on
        // the main thread.
        if (null != listener) {
            listener.convertStart(inputFile, outputFile);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An IOException (a missing source, a target that can't be written) is reported
                // as convertError instead of convertFinish.
                try {
                    convertAudioFiles(inputFile, outputFile, sampleRate, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener) {
                                listener.convertError(inputFile, outputFile);
                            }
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread whichever
     * thread posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private void convertAudioFiles(final String src, final String target, int sampleRate, final AudioFileConvertListener listener) throws IOException {
        final FileInputStream fis = new FileInputStream(src);
        final FileOutputStream fos;
        // If the target cannot be opened, the already open source stream is closed before
        // rethrowing, because the finally block below does not cover this step.
        try {
            fos = new FileOutputStream(target);
        } catch (IOException e) {
            fis.close();
            throw e;
        }
        try {
        byte[] buf = new byte[4096];

        long srcLen = new File(src).length();


        Mp3FileHeader header = new Mp3FileHeader();
        // Header sizes follow the source length. For example, 1000 bytes of PCM give a fileLength
        // of 1036 and a DataHdrLeth of 1000.
        header.fileLength = 36 + srcLen;
        header.FmtHdrLeth = 16;
        header.BitsPerSample = 16;
        header.Channels = 1;
        header.FormatTag = 0x01;
        header.SamplesPerSec = sampleRate;
        // BlockAlign is the bytes per sample frame: 1 channel × 16 bits / 8 = 2. At a sampleRate
        // of 16000, AvgBytesPerSec then becomes 2 × 16000 = 32000.
        header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8);
        header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
        header.DataHdrLeth = srcLen;

        byte[] headerBytes = header.getHeader();

        //先写入文件头
        fos.write(headerBytes, 0, headerBytes.length);

        //逐块拷贝PCM数据，并通知进度
        int n;
        long times = 0;
        long readSize = 0;
        while ((n = fis.read(buf)) != -1) {//读入输入文件      read(byte[] b)从输入流中最多读取b长度个字节的数据
            LogUtils.e(TAG, "convertAudioFiles times=" + times);
            readSize += n;
            fos.write(buf, 0, n);
            // The srcLen > 0 test keeps the division below from dividing by zero when File.length
            // reports 0.
            if (null != listener && srcLen > 0) {

                // Computed on the worker thread and held in a final local, so each posted Runnable
                // reports this block's value. For example, 8192 of 10000 bytes copied gives 819200
                // / 10000 = 81.
                final Long progress = 100 * readSize / srcLen;

                LogUtils.e(TAG, "3 convertAudioFiles readSize=" + readSize + ":" + srcLen + ":" + progress);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.convertProgress(progress.intValue());
                    }
                });
            }
        }
        LogUtils.e(TAG, "convertAudioFiles convertFinish(1) times=" + times);
        fis.close();
        fos.close();  //最后再close一下。
        } finally {
            // The nested finally still closes fos when closing fis throws.
            try {
                fis.close();
            } finally {
                fos.close();
            }
        }

        LogUtils.e(TAG, "convertAudioFiles convertFinish(2)");
        // Reached only when copying and both closes finished without an IOException, so the finish
        // callback is never posted after a failure.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.convertFinish(src, target);
                }
            }
        });
    }


}
