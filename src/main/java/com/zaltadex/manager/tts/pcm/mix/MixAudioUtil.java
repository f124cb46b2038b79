/*
 * Mixes two raw 16-bit little-endian PCM files sample by sample into a target file. Each sample is
 * scaled by a clamped volume, and the sum is clipped to the short range. The main file sets the
 * output length, and the background file is reopened from its start whenever it runs out. mixPcm
 * checks paths and files, then reads both in 1024-byte blocks, posting start, progress, finish or
 * error to the main looper. progressCurrent is per-instance and reset at each mix, so one instance
 * should run one mix at a time.
 */
package com.zaltadex.manager.tts.pcm.mix;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 混合音频工具：支持背景音频循环、进度回调
 */
public class MixAudioUtil {
    private static final String TAG = "MixAudioUtil";

    private static MixAudioUtil mInstance;

    public static MixAudioUtil getInstance() {
        if (mInstance == null) {
            synchronized (MixAudioUtil.class) {
                if (mInstance == null) {
                    mInstance = new MixAudioUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Callbacks posted here run on the main thread, whichever thread mixPcm runs on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long progressCurrent = 0L;

    // 淡入效果：文件开头音量渐变（可选）
    private void fadeInData(short[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        int length = data.length;
        for (int i = 0; i < length; i++) {
            // For length 100 the factor is 0.1 at i=0, 0.55 at i=50 and 0.991 at i=99.
            float factor = 0.1f + 0.9f * ((float) i / length); // 0.1→1.0
            data[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, data[i] * factor));
        }
    }

    // 淡出效果：文件结尾音量渐变（可选）
    private void fadeOutData(short[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        int length = data.length;
        for (int i = 0; i < length; i++) {
            // For length 100 the factor is 1.0 at i=0, 0.51 at i=50 and 0.0298 at i=99.
            float factor = 0.02f + 0.98f * (float) (length - i) / length; // 1.0→0.02
            data[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, data[i] * factor));
        }
    }

    public void mixPcm(String srcPcmPath, String musicPcmPath, String targetPcmPath,
                       float srcVolume, float musicVolume, MixPcmListener listener) {
        // 1. 基础参数校验
        if (srcPcmPath == null || srcPcmPath.trim().isEmpty()) {
            // Check failures return before any stream opens or onMixStart is posted, so the
            // listener sees onMixError without a start.
            notifyError(listener, "主音频路径为空");
            return;
        }
        if (musicPcmPath == null || musicPcmPath.trim().isEmpty()) {
            notifyError(listener, "背景音频路径为空");
            return;
        }
        if (targetPcmPath == null || targetPcmPath.trim().isEmpty()) {
            notifyError(listener, "输出音频路径为空");
            return;
        }

        // 2. 文件存在性校验
        File srcFile = new File(srcPcmPath);
        File musicFile = new File(musicPcmPath);
        if (!srcFile.exists() || !srcFile.canRead()) {
            notifyError(listener, "主音频文件不存在或无读取权限：" + srcPcmPath);
            return;
        }
        if (!musicFile.exists() || !musicFile.canRead()) {
            notifyError(listener, "背景音频文件不存在或无读取权限：" + musicPcmPath);
            return;
        }

        // 3. 音量参数修正
        final float srcVol = Math.max(0, Math.min(1, srcVolume));
        // Volumes are clamped to 0..1, for example 1.5 becomes 1.0 and -0.2 becomes 0.
        final float musicVol = Math.max(0, Math.min(1, musicVolume));

        // 4. try-with-resources确保主音频和输出流自动关闭
        try (FileInputStream srcFis = new FileInputStream(srcFile);
             FileOutputStream fos = new FileOutputStream(targetPcmPath)
        ) {
            // 背景音频流会被循环重建，因此不放入try-with-resources
            BufferedInputStream musicFis = new BufferedInputStream(new FileInputStream(musicFile));
            // The finally closes whatever musicFis refers to at that point, which may be a stream
            // reopened by the loop.
            try {
            // 5. 初始化进度相关参数
            notifyStart(listener);
            // progressCurrent is reset here, because the instance may have run an earlier mix.
            progressCurrent = 0;
            final long totalSrcFileSize = srcFile.length(); // 主音频总大小（用于计算进度）

            // 6. 循环读取数据（缓冲区大小 1024 字节）
            byte[] bgData = new byte[1024]; // 背景音频数据（用于循环读取）
            byte[] srcData = new byte[1024]; // 主音频数据
            int srcReadSize; // 单次主音频读取的字节数
            int bgReadSize; // 单次背景音频读取的字节数（可能循环读取）

            // 持续读取主音频，直到读完
            while ((srcReadSize = srcFis.read(srcData)) != -1) {
                // 7. 循环读取背景音频（核心逻辑：无数据则重置流重新读取）
                bgReadSize = musicFis.read(bgData);
                // When the background ends, it is reopened and read from the start. A background
                // file with no bytes fails here and returns with the output only partly written,
                // so onMixFinish is skipped.
                if (bgReadSize == -1) {
                    // 背景音频读完，关闭旧流并重置到文件开头重新读取（循环核心）
                    musicFis.close();
                    musicFis = new BufferedInputStream(new FileInputStream(musicFile)); // 重新初始化流
                    bgReadSize = musicFis.read(bgData); // 重新读取
                    if (bgReadSize == -1) {
                        notifyError(listener, "背景音频重置后读取失败");
                        return;
                    }
                }

                // 8. 混合数据（短整型裁剪，避免音频失真）
                int minReadSize = Math.min(srcReadSize, bgReadSize); // 取最小长度，避免数组越界
                // The output block has the same length as the main block, so the output file
                // matches the main file's length.
                byte[] mixedData = new byte[srcReadSize];
                for (int i = 0; i < srcReadSize; i += 2) { // 16位PCM：2字节=1个采样点
                    // Low byte first: bytes 0x34, 0x12 give 0x1234 = 4660.
                    short src = (short) ((srcData[i + 1] & 0xFF) << 8 | (srcData[i] & 0xFF));
                    // Samples past the background's read count are silence. After a short final
                    // background read, for example 300 bytes, the rest of that 1024-byte block
                    // carries only main audio.
                    short bg = i < minReadSize ? (short) ((bgData[i + 1] & 0xFF) << 8 | (bgData[i] & 0xFF)) : 0;
                    // For example, 30000 * 1 + 20000 * 0.5 = 40000 is clipped to 32767. The int
                    // cast truncates toward zero.
                    short mixed = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, (int) (src * srcVol + bg * musicVol))); // 加权混合并裁剪
                    // The mixed sample is written back low byte first, the same order it was read.
                    mixedData[i] = (byte) (mixed & 0xFF);
                    mixedData[i + 1] = (byte) ((mixed >> 8) & 0xFF);
                }

                // 9. 写入混合后的数据
                fos.write(mixedData, 0, srcReadSize);
                // 10. 更新进度（主音频读取比例）
                progressCurrent += srcReadSize;
                // Progress counts main-file bytes only, for example 2048 of 10240 gives 20. One
                // callback is posted per block.
                notifyProgress(listener, progressCurrent, totalSrcFileSize);
            }

            // 11. 混合完成，回调成功
            fos.flush();
            // Finish is posted only after all main audio was read and the output was flushed.
            notifyFinish(listener, targetPcmPath);
            } finally {
                musicFis.close();
            }

        } catch (IOException e) {
            // 12. 异常处理：打印日志+回调错误
            Log.e(TAG, "混音异常：", e);
            // An IOException from opening, reading or writing lands here, and whatever was already
            // written stays in the target file.
            notifyError(listener, "混音失败：" + e.getMessage());
        }
    }

    // ==================== 辅助方法 ====================

    /**
     * 回调混音开始
     */
    private void notifyStart(MixPcmListener listener) {
        if (listener == null) {
            return;
        }
        mHandler.post(() -> {
            listener.onMixStart();
        });
    }

    /**
     * 回调进度（当前进度/总进度，转换为百分比）
     */
    private void notifyProgress(MixPcmListener listener, long current, long total) {
        if (listener == null || total <= 0) {
            return;
        }
        // The product is computed in long, so large files don't overflow before the division.
        int progress = (int) (current * 100 / total);
        mHandler.post(() -> {
            // The cap keeps the value at 100 if more bytes were read than the size measured at the
            // start.
            listener.onMixProgress(Math.min(progress, 100));
        });
    }

    /**
     * 回调混音完成
     */
    private void notifyFinish(MixPcmListener listener, String targetPath) {
        if (listener == null) {
            return;
        }
        mHandler.post(() -> {
            listener.onMixFinish(targetPath);
        });
    }

    /**
     * 回调错误（错误信息不传给监听器）
     */
    private void notifyError(MixPcmListener listener, String errorMsg) {
        if (listener == null) {
            return;
        }
        mHandler.post(() -> {
            listener.onMixError();
        });
    }

    /**
     * 计算指定秒数的PCM文件大小
     * （假设16位，单声道）
     *
     * @param seconds 秒数（如5秒、10秒）
     * @return 对应的文件大小（字节）
     */
    private long getAudioOffsetFileSize(long seconds, int sampleRate) {
        // 音频参数：采样率(Hz) × 采样精度(2字节) × 声道数 = 文件大小计算公式
        return (long) sampleRate * 2 * seconds;
    }
}
