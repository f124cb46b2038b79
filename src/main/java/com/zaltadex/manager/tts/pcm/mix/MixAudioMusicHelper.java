/*
 * Runs a three-stage chain: decode an MP3 to PCM, mix it with a background PCM track, then encode
 * the mix back to an MP3 with metadata. Each stage starts from the previous stage's finish
 * callback. startMixMp3 drives the chain through Text2AudioTool and startMixPCMs. startMixPCMs on
 * its own runs MixAudioUtil on a new thread and writes to FileUtil's mix file. Only the last stage
 * reports progress, finish and error to the caller's listener; failures in the first two stages
 * only show a toast. mixPcm is a blocking variant without callbacks.
 */
package com.zaltadex.manager.tts.pcm.mix;

import com.zaltadex.activity.main.input.tool.AIGCInfo;
import com.zaltadex.activity.main.input.tool.Text2AudioTool;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class MixAudioMusicHelper {
    private static final String TAG = "MixAudioMusicHelper";
    private static MixAudioMusicHelper mInstance;

    public static MixAudioMusicHelper getInstance() {
        if (mInstance == null) {
            synchronized (MixAudioMusicHelper.class) {
                if (mInstance == null) {
                    mInstance = new MixAudioMusicHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * onMixStart fires on the caller's thread before decoding. Later onMixProgress values come
     * only from the final encoding stage, not from decoding or mixing.
     */
    public void startMixMp3(String srcMp3Path, String musicPcmPath, float musicVolume, MixPcmListener mixPcmListener) {
        LogUtils.e(TAG, "startMixMp3() start()" + " srcMp3Path=" + srcMp3Path);
        if (mixPcmListener != null) {
            mixPcmListener.onMixStart();
        }
        // The decoded PCM goes to FileUtil's PCM file, and that path comes back as targetPcmPath
        // in convertFinish.
        Text2AudioTool.getInstance().mp3ToPcm(srcMp3Path, FileUtil.getPcmIdFile().getAbsolutePath(), 16000, 1, new Text2AudioTool.AudioFileConvertListener() {
            @Override
            public void convertStart(String source, String target) {
            }

            @Override
            public void convertProgress(int progress) {
            }

            // A decode failure only shows a toast, so the caller's listener gets neither
            // onMixError nor onMixFinish.
            @Override
            public void convertError(String errorMessage) {
                ToastUtil.show("错误：" + errorMessage);
            }

            @Override
            public void convertFinish(String srcPcmPath, String targetPcmPath) {
                // The decoded speech is mixed at full volume, and only the background volume comes
                // from the caller.
                startMixPCMs(targetPcmPath, musicPcmPath, 1, 1, musicVolume, new MixPcmListener() {
                    @Override
                    public void onMixStart() {
                    }

                    @Override
                    public void onMixProgress(int progress) {
                    }

                    // targetPath here is the mixed PCM file written by MixAudioUtil.
                    @Override
                    public void onMixFinish(String targetPath) {
                        Map<String, String> metaMap = new HashMap<>();
                        AIGCInfo aigcInfo = new AIGCInfo();
                        aigcInfo.setLabel("1");
                        aigcInfo.setContentProducer("CONTENT_PRODUCER_ID");
                        aigcInfo.setContentPropagator("CONTENT_PRODUCER_ID");
                        String idName = FileUtil.getFileIdName();
                        aigcInfo.setProduceID(idName);
                        aigcInfo.setPropagateID(idName);
                        // Both reserve codes end up equal, since each is String.hashCode of the
                        // same producer + ID string.
                        int code = (aigcInfo.getContentProducer() + aigcInfo.getProduceID()).hashCode();
                        aigcInfo.setReserveCode1(code + "");
                        int code2 = (aigcInfo.getContentProducer() + aigcInfo.getProduceID()).hashCode();
                        aigcInfo.setReserveCode2(code2 + "");
                        // These entries go to pcmToMp3 with the mix. The AIGC entry holds the JSON
                        // form of aigcInfo.
                        metaMap.put("major_brand", "M4A");
                        metaMap.put("minor_version", "512");
                        metaMap.put("AIGC", FastJsonHelper.parserObjectToJson(aigcInfo));
                        metaMap.put("encoder", "arthenica_ffmpeg");
                        metaMap.put("bitrate", "128kb/s");
                        metaMap.put("audio", "mp3,44100Hz,stereo,s16p,128kb/s");
                        // The caller's onMixFinish receives this encoded MP3 path, not the
                        // intermediate PCM mix path.
                        Text2AudioTool.getInstance().pcmToMp3(targetPath, FileUtil.getMp3IdFile().getAbsolutePath(), 1, metaMap, new Text2AudioTool.AudioFileConvertListener() {
                            @Override
                            public void convertStart(String source, String target) {
                            }

                            @Override
                            public void convertProgress(int progress) {
                                if (mixPcmListener != null) {
                                    mixPcmListener.onMixProgress(progress);
                                }
                            }

                            @Override
                            public void convertError(String errorMessage) {
                                if (mixPcmListener != null) {
                                    mixPcmListener.onMixError();
                                }
                            }

                            @Override
                            public void convertFinish(String source, String target) {
                                if (mixPcmListener != null) {
                                    mixPcmListener.onMixFinish(target);
                                }
                            }
                        });
                    }

                    // A mixing failure only shows a toast and is not forwarded to the caller's
                    // listener.
                    @Override
                    public void onMixError() {
                        ToastUtil.show("错误111");
                    }
                });
            }
        });
    }

    public void startMixPCMs(String srcPcmPath, String musicPcmPath, int musicCycles, float srcVolume, float musicVolume, MixPcmListener mixPcmListener) {
        LogUtils.e(TAG, "startMixPcms() start()" + " musicPcmPath=" + musicPcmPath);
        // MixAudioUtil also posts onMixStart once its checks pass, so this listener normally sees
        // start twice: once here on the caller's thread and once on the main thread.
        if (mixPcmListener != null) {
            mixPcmListener.onMixStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh MixAudioUtil per run keeps progressCurrent separate between concurrent
                // mixes.
                MixAudioUtil mixAudioUtil = new MixAudioUtil();
                mixAudioUtil.mixPcm(srcPcmPath, musicPcmPath,
                        FileUtil.getMixPCMFile().getAbsolutePath(), srcVolume, musicVolume,
                        mixPcmListener);
            }
        }).start();
        LogUtils.e(TAG, "pcmToMp3() ");
    }


    /**
     * Runs on the caller's thread and blocks until the mix ends. With a null listener, every
     * error, including missing files, ends silently.
     */
    public static void mixPcm(String srcPcmPath, String musicPcmPath, String targetPcmPath, float srcVolume, float musicVolume) {
        MixAudioUtil mixAudioUtil = new MixAudioUtil();
        mixAudioUtil.mixPcm(srcPcmPath, musicPcmPath,
                targetPcmPath, srcVolume, musicVolume, null);
    }
}
