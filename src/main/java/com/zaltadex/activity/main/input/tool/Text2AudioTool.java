/*
 * Runs FFmpeg command lines through mobile-ffmpeg to turn raw 16-bit PCM into MP3 and back, join
 * MP3 files, mix a background track under speech, and render an MP3 with a still image into an
 * MPEG-4 video. Public entry points report through AudioFileConvertListener, while the internal
 * FFmpeg steps report through ConversionListener, and each public method adapts one to the other.
 * Most entry points start a worker thread that only builds a command and calls
 * FFmpeg.executeAsync, so results arrive later on the library's callback thread; only mp3ToMp4
 * reposts its callbacks to the main looper. mergeMp3WithBackground chains the merge and mix steps
 * through a temporary file and splits the reported progress into two halves. The shared state is
 * the lazily created singleton and one main-thread Handler.
 */
package com.zaltadex.activity.main.input.tool;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 音频格式转换工具类
 * 支持PCM转MP3、MP3转PCM、格式转换等功能
 */
public class Text2AudioTool {

    private static final String TAG = "Text2AudioTool";
    /**
     * Set once by getInstance and then reused by every caller.
     */
    private static Text2AudioTool mInstance;
    /**
     * Bound to the main looper; only mp3ToMp4 uses it, to run listener callbacks on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 获取单例实例（双重检查锁定）
     * @return Text2AudioTool实例
     */
    public static Text2AudioTool getInstance() {
        // The outer check skips the lock once the instance exists; the inner check under the lock
        // stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (Text2AudioTool.class) {
                if (mInstance == null) {
                    mInstance = new Text2AudioTool();
                }
            }
        }
        return mInstance;
    }

    /**
     * MP3转换为PCM格式
     * @param mp3Path MP3源文件路径
     * @param targetPcmPath 目标PCM文件路径
     * @param sampleRate 采样率（如：44100）
     * @param channels 声道数（1=单声道, 2=立体声）
     * @param listener 转换监听器
     */
    public void mp3ToPcm(String mp3Path, final String targetPcmPath, final int sampleRate, final int channels, final AudioFileConvertListener listener) {
        LogUtils.e(TAG, "mp3ToPcm() start");
        if (listener != null) {
            // convertStart runs synchronously on the caller's thread, before the worker thread
            // exists.
            listener.convertStart(mp3Path, targetPcmPath);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // s16le asks for headerless signed 16-bit little-endian samples, and -y
                    // overwrites an existing target; for example, 44100 and 2 give "-i in.mp3 -f
                    // s16le -ar 44100 -ac 2 -y out.pcm".
                    String cmd = String.format("-i %s -f s16le -ar %d -ac %d -y %s", 
                        mp3Path, sampleRate, channels, targetPcmPath);
                    LogUtils.e(TAG, "FFmpeg cmd: " + cmd);
                    // executeAsync returns at once; the callback later receives FFmpeg's return
                    // code, where 0 means success.
                    FFmpeg.executeAsync(cmd, new ExecuteCallback() {
                        @Override
                        public void apply(long executionId, int returnCode) {
                            if (returnCode == 0) {
                                LogUtils.e(TAG, "MP3转PCM成功: " + targetPcmPath);
                                if (listener != null) {
                                    listener.convertFinish(mp3Path, targetPcmPath);
                                }
                            } else {
                                String errorMsg = "MP3转PCM失败，错误码: " + returnCode;
                                LogUtils.e(TAG, errorMsg);
                                if (listener != null) {
                                    listener.convertError(errorMsg);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // An exception thrown while building or starting the command is only logged,
                    // so in this path the listener gets neither finish nor error.
                    e.printStackTrace();
                    LogUtils.e(TAG, "MP3转PCM异常: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 合并多个MP3文件
     * @param mp3Paths MP3文件路径列表
     * @param targetMp3Path 目标MP3文件路径
     * @param listener 转换监听器
     */
    public void mergeMultipleMp3(final List<String> mp3Paths, final String targetMp3Path, final AudioFileConvertListener listener) {
        LogUtils.e(TAG, "mergeMultipleMp3() start");
        if (listener != null) {
            // "multiple_mp3" is a stage tag passed where a source path would normally go, because
            // there are several sources.
            listener.convertStart("multiple_mp3", targetMp3Path);
        }
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list file sits next to the target, for example "/d/out.mp3" becomes
                // "/d/out_list.txt"; replace changes every ".mp3" in the path, and a target
                // without ".mp3" yields a list path equal to the target.
                String listFilePath = targetMp3Path.replace(".mp3", "_list.txt");
                
                // The list is written and closed synchronously before mergeMp3Files starts,
                // because FFmpeg reads it as its concat input.
                try {
                    // 创建文件列表
                    createMergeListFile(mp3Paths, listFilePath);
                    
                    // 执行合并
                    mergeMp3Files(listFilePath, targetMp3Path, new ConversionListener() {
                        @Override
                        public void onSuccess() {
                            // The list file is deleted on both success and failure, before the
                            // caller is notified.
                            LogUtils.e(TAG, "多MP3合并成功: " + targetMp3Path);
                            // 删除临时列表文件
                            deleteTempFiles(listFilePath, null);
                            if (listener != null) {
                                listener.convertFinish("multiple_mp3", targetMp3Path);
                            }
                        }
                        
                        @Override
                        public void onFailure(String error) {
                            LogUtils.e(TAG, "多MP3合并失败: " + error);
                            // 删除临时列表文件
                            deleteTempFiles(listFilePath, null);
                            if (listener != null) {
                                listener.convertError(error);
                            }
                        }
                        
                        @Override
                        public void onProgress(String message) {
                            if (listener != null) {
                                // This stage always reports a fixed 50, whatever the message text
                                // says.
                                listener.convertProgress(50);
                            }
                        }
                    });
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "多MP3合并异常: " + e.getMessage());
                    // 清理临时文件
                    deleteTempFiles(listFilePath, null);
                    if (listener != null) {
                        listener.convertError("多MP3合并异常: " + e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * 为MP3文件添加背景配乐
     * @param sourceMp3Path 源MP3文件路径（语音文件）
     * @param backgroundMp3Path 背景配乐MP3文件路径
     * @param targetMp3Path 目标MP3文件路径
     * @param backgroundVolume 背景音乐音量 (0.0-1.0)
     * @param listener 转换监听器
     */
    public void addBackgroundToMp3(final String sourceMp3Path, final String backgroundMp3Path, 
                                  final String targetMp3Path, final float backgroundVolume, 
                                  final AudioFileConvertListener listener) {
        LogUtils.e(TAG, "addBackgroundToMp3() start");
        if (listener != null) {
            listener.convertStart("add_background", targetMp3Path);
        }
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // mixAudioWithBackground tries up to three commands in turn before it reports
                    // onFailure.
                    mixAudioWithBackground(sourceMp3Path, backgroundMp3Path, targetMp3Path, 
                        backgroundVolume, new ConversionListener() {
                        @Override
                        public void onSuccess() {
                            LogUtils.e(TAG, "添加背景配乐成功: " + targetMp3Path);
                            if (listener != null) {
                                listener.convertFinish("add_background", targetMp3Path);
                            }
                        }
                        
                        @Override
                        public void onFailure(String error) {
                            LogUtils.e(TAG, "添加背景配乐失败: " + error);
                            if (listener != null) {
                                listener.convertError(error);
                            }
                        }
                        
                        @Override
                        public void onProgress(String message) {
                            if (listener != null) {
                                listener.convertProgress(50);
                            }
                        }
                    });
                } catch (Exception e) {
                    // As in mp3ToPcm, an exception here is only logged and not passed to the
                    // listener.
                    e.printStackTrace();
                    LogUtils.e(TAG, "添加背景配乐异常: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 合并多个MP3文件并添加背景配乐
     * @param mp3Paths MP3文件路径列表
     * @param backgroundMp3Path 背景配乐MP3文件路径
     * @param targetMp3Path 目标MP3文件路径
     * @param backgroundVolume 背景音乐音量 (0.0-1.0)
     * @param listener 转换监听器
     */
    public void mergeMp3WithBackground(final List<String> mp3Paths, final String backgroundMp3Path,
                                      final String targetMp3Path, final float backgroundVolume,
                                      final AudioFileConvertListener listener) {
        // The intermediate file is derived as "out.mp3" to "out_temp_merged.mp3"; it is the merge
        // target and the mix source, and it is deleted after the mix finishes or when either stage
        // fails.
        LogUtils.e(TAG, "mergeMp3WithBackground() start");
        
        // 首先合并多个MP3文件
        final String tempMergedPath = targetMp3Path.replace(".mp3", "_temp_merged.mp3");
        
        // mergeMultipleMp3 calls convertStart synchronously, so the outer listener sees the
        // "multiple_mp3" start before this method returns.
        mergeMultipleMp3(mp3Paths, tempMergedPath, new AudioFileConvertListener() {
            @Override
            public void convertStart(String sourcePath, String targetPath) {
                if (listener != null) {
                    listener.convertStart("multiple_mp3", targetPath);
                }
            }
            
            @Override
            public void convertProgress(int progress) {
                if (listener != null) {
                    // Maps merge progress into the 0-50 range; the merge stage's fixed 50 becomes
                    // 25.
                    listener.convertProgress(progress / 2); // 前50%进度
                }
            }
            
            @Override
            public void convertFinish(String sourcePath, String targetPath) {
                // Runs on the FFmpeg callback thread; addBackgroundToMp3 then starts its own
                // worker thread for the mix.
                LogUtils.e(TAG, "多MP3合并完成，开始添加背景配乐");
                
                // 然后添加背景配乐
                addBackgroundToMp3(tempMergedPath, backgroundMp3Path, targetMp3Path, 
                    backgroundVolume, new AudioFileConvertListener() {
                    @Override
                    public void convertStart(String sourcePath, String targetPath) {
                        if (listener != null) {
                            listener.convertStart("add_background", targetPath);
                        }
                    }
                    
                    @Override
                    public void convertProgress(int progress) {
                        if (listener != null) {
                            // Maps mix progress into the 50-100 range with integer division; the
                            // mix stage's fixed 50 becomes 75.
                            listener.convertProgress(50 + progress / 2); // 后50%进度
                        }
                    }
                    
                    @Override
                    public void convertFinish(String sourcePath, String targetPath) {
                        LogUtils.e(TAG, "添加背景配乐完成");
                        
                        // 清理临时文件
                        deleteTempFiles(null, tempMergedPath);
                        
                        if (listener != null) {
                            // The final success reports the combined tag and the final target
                            // path, not the temporary file.
                            listener.convertFinish("multiple_mp3_with_background", targetPath);
                        }
                    }
                    
                    @Override
                    public void convertError(String error) {
                        deleteTempFiles(null, tempMergedPath);
                        if (listener != null) {
                            listener.convertError(error);
                        }
                    }
                });
            }
            
            @Override
            public void convertError(String error) {
                // When the merge fails, the temporary file is removed and the mix never starts.
                deleteTempFiles(null, tempMergedPath);
                if (listener != null) {
                    listener.convertError(error);
                }
            }
        });
    }

    /**
     * 创建MP3合并文件列表
     * @param mp3Paths MP3文件路径列表
     * @param listFilePath 列表文件路径
     * @throws IOException 文件操作异常
     */
    private void createMergeListFile(List<String> mp3Paths, String listFilePath) throws IOException {
        // FileWriter replaces any existing file, and try-with-resources flushes and closes it
        // before returning; an empty path list produces an empty file.
        File listFile = new File(listFilePath);
        try (FileWriter writer = new FileWriter(listFile)) {
            for (String mp3Path : mp3Paths) {
                // 写入FFmpeg concat格式
                writer.write("file '" + mp3Path + "'\n");
            }
        }
    }

    /**
     * 合并MP3文件
     * @param listFilePath 文件列表路径
     * @param targetMp3Path 目标文件路径
     * @param listener 转换监听器
     */
    private void mergeMp3Files(String listFilePath, String targetMp3Path, 
                              final ConversionListener listener) {
        try {
            // 检查输入文件和输出文件路径是否相同
            if (listFilePath.equals(targetMp3Path)) {
                if (listener != null) {
                    listener.onFailure("输入和输出路径不能相同");
                }
                return;
            }
            
            // 使用concat合并MP3文件
            String[] command = new String[]{"-f", "concat", "-safe", "0", "-i", listFilePath, "-c", "copy", "-y", targetMp3Path};
            // The concat demuxer reads the list, "-safe 0" allows absolute paths in it, and "-c
            // copy" joins the streams without re-encoding, so the inputs need matching codec
            // parameters for a valid result.
            LogUtils.e(TAG, "合并MP3 cmd: " + Arrays.toString(command));
            
            // The lambda implements ExecuteCallback; a non-zero return code becomes onFailure with
            // the code in the message.
            FFmpeg.executeAsync(command, (executionId, returnCode) -> {
                if (returnCode == 0) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure("合并错误码: " + returnCode);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure("合并异常: " + e.getMessage());
            }
        }
    }

    /**
     * 混合音频和背景音乐
     * @param sourcePath 源音频路径
     * @param backgroundPath 背景音乐路径
     * @param targetPath 目标音频路径
     * @param backgroundVolume 背景音乐音量
     * @param listener 转换监听器
     */
    public void mixAudioWithBackground(String sourcePath, String backgroundPath, 
                                     String targetPath, float backgroundVolume, 
                                     final ConversionListener listener) {
        
        // 使用amix过滤器混合音频，处理音频长度不一致的问题
        String cmd = String.format(Locale.US, "-i %s -stream_loop -1 -i %s -filter_complex " +
                "[1:a]volume=%.1f[a1];" +
                "[0:a][a1]amix=inputs=2:duration=first:dropout_transition=0 " +
                "-c:a libmp3lame -q:a 4 -y %s", 
                sourcePath, backgroundPath, backgroundVolume, targetPath);
        
        // Input 0 is the speech and input 1 is the background looped without end (-stream_loop
        // -1); the volume filter scales the background, printed to one decimal with Locale.US so
        // 0.34 becomes "0.3"; amix with duration=first ends the output at the speech length; -q:a
        // 4 selects LAME variable-bitrate quality.
        LogUtils.e(TAG, "混合音频（带循环）cmd: " + cmd);
        
        // Any non-zero code moves to the next fallback instead of reporting failure.
        FFmpeg.executeAsync(cmd, (executionId, returnCode) -> {
            if (returnCode == 0) {
                // listener is called without a null check here and in both fallbacks, so callers
                // must pass a non-null listener.
                listener.onSuccess();
            } else {
                // 如果第一种方案失败，尝试备用方案
                fallbackMixWithLimitedLoop(sourcePath, backgroundPath, targetPath, 
                    backgroundVolume, listener);
            }
        });
    }
    
    /**
     * 备用方案：使用有限循环
     */
    private void fallbackMixWithLimitedLoop(String sourcePath, String backgroundPath,
                                          String targetPath, float backgroundVolume,
                                          final ConversionListener listener) {
        // 使用有限循环（循环100次）
        String cmd = String.format(Locale.US, "-i %s -stream_loop 100 -i %s -filter_complex " +
                "[1:a]volume=%.1f[a1];" +
                "[0:a][a1]amix=inputs=2:duration=first:dropout_transition=0 " +
                "-c:a libmp3lame -q:a 4 -y %s", 
                sourcePath, backgroundPath, backgroundVolume, targetPath);
        
        // Same filter graph, but the background input is looped 100 times, so it plays at most 101
        // times in a row.
        LogUtils.e(TAG, "备用混合方案（有限循环）cmd: " + cmd);
        
        FFmpeg.executeAsync(cmd, (executionId, returnCode) -> {
            if (returnCode == 0) {
                listener.onSuccess();
            } else {
                // 如果第二种方案也失败，使用简单混合（不循环）
                fallbackMixWithoutLoop(sourcePath, backgroundPath, targetPath, 
                    backgroundVolume, listener);
            }
        });
    }
    
    /**
     * 最终备用方案：不循环，以源音频长度为准
     */
    private void fallbackMixWithoutLoop(String sourcePath, String backgroundPath,
                                      String targetPath, float backgroundVolume,
                                      final ConversionListener listener) {
        // 不循环，以源音频长度为准
        String cmd = String.format(Locale.US, "-i %s -i %s -filter_complex " +
                "[1:a]volume=%.1f[a1];" +
                "[0:a][a1]amix=inputs=2:duration=first:dropout_transition=0 " +
                "-c:a libmp3lame -q:a 4 -y %s", 
                sourcePath, backgroundPath, backgroundVolume, targetPath);
        
        // Without looping, a background shorter than the speech ends early, and the rest of the
        // speech plays alone, still at the speech length because of duration=first.
        LogUtils.e(TAG, "最终备用方案（无循环）cmd: " + cmd);
        
        FFmpeg.executeAsync(cmd, (executionId, returnCode) -> {
            if (returnCode == 0) {
                listener.onSuccess();
            } else {
                // Only the return code of this last attempt reaches the listener.
                listener.onFailure("所有混合方案都失败，错误码: " + returnCode);
            }
        });
    }

    /**
     * 删除临时文件
     * @param listFilePath 列表文件路径
     * @param tempFilePath 临时文件路径
     */
    private void deleteTempFiles(String listFilePath, String tempFilePath) {
        try {
            // A null or empty path skips that file; mergeMultipleMp3 passes only the list path and
            // mergeMp3WithBackground only the temp path.
            if (listFilePath != null && !listFilePath.isEmpty()) {
                File listFile = new File(listFilePath);
                if (listFile.exists()) {
                    boolean deleted = listFile.delete();
                    // A failed delete is only logged, and exceptions are swallowed, so cleanup
                    // never stops the callback that called it.
                    LogUtils.e(TAG, "删除列表文件: " + listFilePath + (deleted ? " 成功" : " 失败"));
                }
            }
            
            if (tempFilePath != null && !tempFilePath.isEmpty()) {
                File tempFile = new File(tempFilePath);
                if (tempFile.exists()) {
                    boolean deleted = tempFile.delete();
                    LogUtils.e(TAG, "删除临时文件: " + tempFilePath + (deleted ? " 成功" : " 失败"));
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "删除临时文件异常: " + e.getMessage());
        }
    }

    /**
     * Encodes a PCM file to MP3 at fixed settings, under a target name made distinct with a
     * persisted counter, and reports the actual output path in convertFinish.
     */
    public void pcmToMp3(String pcmPath, final String target, final int dateId, final Map<String, String> mapID3, final AudioFileConvertListener listener) {
        LogUtils.e(TAG, "pcmToMp3() 1");
        if (listener != null)
            listener.convertStart(pcmPath,target);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The counter is read under the key TAG and put into the name: with id 7,
                    // "/d/a.mp3" becomes "/d/a7_ok.mp3"; a target without ".mp3" is used
                    // unchanged.
                    int id = PersistManager.getNormalAdd1Times(TAG);
                    final String finalTarget=
                            target.replace(".mp3", id+"_ok.mp3");
                    LogUtils.e(TAG, "runCmd( ) pcmPath="+pcmPath);
                    // Raw PCM has no header, so 16000 Hz mono has to match how the samples were
                    // produced; mapID3 must be non-null, since convert iterates it.
                    Text2AudioTool.this.convert(pcmPath, finalTarget, 16000, 1, "128k",mapID3,
                            new ConversionListener() {
                                @Override
                                public void onSuccess() {
                                    LogUtils.e(TAG, "onSuccess()");
                                    if (listener != null) {
                                        // Callers must use the second argument, because
                                        // finalTarget differs from the target they passed in.
                                        listener.convertFinish(pcmPath, finalTarget);
                                    }
                                }

                                @Override
                                public void onFailure(String error) {
                                    LogUtils.e(TAG, "onFailure() errorMessage="+error);
                                    if (listener != null) {
                                        listener.convertError(error);
                                    }
                                }

                                @Override
                                public void onProgress(String process) {
                                    LogUtils.e(TAG, "onProgress() message=" + process);
                                    if (listener != null) {
                                        // Every progress message is reported as the constant 1.
                                        listener.convertProgress(1);
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "音频转换失败: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * PCM转换为MP3格式
     * @param pcmPath PCM源文件路径
     * @param mp3FilePath 目标MP3文件路径
     * @param sampleRate 采样率（如：44100）
     * @param channels 声道数（1=单声道, 2=立体声）
     * @param bitRate 比特率（如："128k", "256k", "320k"）
     * @param mapID3 写入的ID3元数据
     * @param listener 转换监听器
     */
    public void convert(String pcmPath, String mp3FilePath, int sampleRate, int channels, String bitRate, final Map<String,String> mapID3, final ConversionListener listener) {

        StringBuilder sb=new StringBuilder();
        // Each entry adds " -metadata key=value", with double quotes when the value contains a
        // single quote and single quotes otherwise: {title=It's} gives title="It's" and
        // {artist=Bob} gives artist='Bob'; a null value is written as the text null.
        for(Map.Entry<String, String> entry : mapID3.entrySet()){
            String mapKey = entry.getKey();
            String mapValue = entry.getValue();
            sb.append(" -metadata "+mapKey+"=");
            String quote = String.valueOf(mapValue).contains("'") ? "\"" : "'";
            sb.append(quote+mapValue+quote);
        }
        // The -f, -ar and -ac options come before -i, so they describe how FFmpeg should read the
        // headerless input rather than the output.
        String cmd = String.format("-f s16le -ar %d -ac %d -i %s -c:a libmp3lame -b:a %s"+sb.toString()+" %s",
        sampleRate, channels, pcmPath, bitRate,mp3FilePath);
        try {
            FFmpeg.executeAsync(cmd, new ExecuteCallback() {
                @Override
                public void apply(long executionId, int returnCode) {
                    if (returnCode == 0) {
                        LogUtils.d(TAG, "转换成功！文件保存到：" + mp3FilePath);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        LogUtils.e(TAG, "转换失败！错误代码：" + returnCode);
                        if (listener != null) {
                            // A non-zero return code and an exception both produce the same
                            // failure text; only the log shows the code.
                            listener.onFailure("转换正在进行中，请稍后再试");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions from executeAsync are logged with Android's Log, including the stack
            // trace, and are then reported as failure.
            Log.e(TAG, "FFmpeg命令正在运行中", e);
            if (listener != null) {
                listener.onFailure("转换正在进行中，请稍后再试");
            }
        }
    }

    /**
     * MP3转换为MP4格式
     * @param mp3Path MP3源文件路径
     * @param imagePath 图片文件路径
     * @param targetMpeg4Path 目标MPEG4文件路径
     * @param listener 转换监听器
     */
    public void mp3ToMp4(String mp3Path, String imagePath,final String targetMpeg4Path, final AudioFileConvertListener listener) {
        LogUtils.e(TAG, "mp3ToMp4() start");
        if (listener != null) {
            listener.convertStart(mp3Path, targetMpeg4Path);
        }
        File mp3File = new File(mp3Path);
        File imageFile = new File(imagePath);
        // Both inputs are checked on the caller's thread; the message names imagePath only when
        // the MP3 exists, so when both are missing it names mp3Path.
        if (!mp3File.exists() || !imageFile.exists()) {
            String errorMsg = "输入文件不存在: " + (mp3File.exists() ? imagePath : mp3Path);
            LogUtils.e(TAG, errorMsg);
            if (listener != null) {
                mHandler.post(() -> listener.convertError(errorMsg));
            }
            return;
        }
        new Thread(() -> {
            try {
                // "-loop 1" repeats the still image without end and "-shortest" stops the output
                // when the audio ends; video uses mpeg4 at 1M and audio uses AAC at 192k, with the
                // paths single-quoted.
                String command = String.format("-loop 1 -i '%s' -i '%s' -c:v mpeg4 -b:v 1M -c:a aac -b:a 192k -shortest -y '%s'", imagePath,mp3Path,targetMpeg4Path);
                LogUtils.e(TAG, "FFmpeg cmd: " + command);

                FFmpeg.executeAsync(command, new ExecuteCallback() {
                    @Override
                    public void apply(long executionId, int returnCode) {
                        if (returnCode == 0) {
                            LogUtils.e(TAG, "MP3转MP4成功: " + targetMpeg4Path);
                            if (listener != null) {
                                // Success posts progress 100 and then finish in a single
                                // main-thread runnable.
                                mHandler.post(() -> {
                                    listener.convertProgress(100);
                                    listener.convertFinish(mp3Path, targetMpeg4Path);
                                });
                            }
                        } else {
                            String errorMsg = "MP3转MP4失败，错误码: " + returnCode + ". 请检查FFmpeg命令和文件路径。";
                            LogUtils.e(TAG, errorMsg);
                            if (listener != null) {
                                mHandler.post(() -> listener.convertError(errorMsg));
                            }
                        }
                    }
                });

                if (listener != null) {
                    // Progress 50 is posted once the command has been handed to FFmpeg, not when
                    // the encoding is half done.
                    mHandler.post(() -> listener.convertProgress(50));
                }
            } catch (Exception e) {
                e.printStackTrace();
                String errorMsg = "MP3转MP4发生异常: " + e.getMessage();
                LogUtils.e(TAG, errorMsg);
                if (listener != null) {
                    mHandler.post(() -> listener.convertError(errorMsg));
                }
            }
        }).start();
    }

    /**
     * These callbacks serve every conversion here. The first argument may be a real source path or
     * a stage tag such as "multiple_mp3".
     */
    public interface AudioFileConvertListener {
        /**
         * Every public method calls this synchronously, before any background work starts.
         */
        void convertStart(String sourcePath, String targetPath);
        /**
         * Values follow a 0-100 scale; the callers here pass 1, 25, 50, 75 or 100.
         */
        void convertProgress(int progress);
        void convertFinish(String sourcePath, String targetPath);
        /**
         * Receives a readable message rather than a return code; some messages embed the code in
         * the text.
         */
        void convertError(String errorMsg);
    }
    // 转换进度回调接口
    public interface ConversionListener {
        /**
         * Implemented by the public methods to receive results from the internal FFmpeg steps,
         * which they forward to an AudioFileConvertListener.
         */
        void onSuccess();
        void onFailure(String error);
        /**
         * The message text is never forwarded; the wrappers replace it with fixed progress
         * numbers.
         */
        void onProgress(String message);
    }
}
