/*
 * Drives Baidu speech synthesis through one lazily created shared instance, which also serves as
 * the SDK's callback listener. Every public operation goes through executeGetSynthesizer. It
 * either uses the initialized synthesizer at once, or first gets the credential list from
 * BaiduToKenCatch, picks an entry by a persisted index and initializes the engine. SDK callbacks
 * update the speaking flag and go to the SpeechManagerListener stored by the latest speak or
 * synthesize, and in sentence mode the finish callbacks are held back on a main-thread handler. An
 * SDK error advances the persisted index and releases the engine, so the next call initializes
 * with the next credentials.
 */
package com.zaltadex.manager.tts.synthesizer.baidu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.manager.net.DiscoSpeechController;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManagerCache;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManagerListener;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DiscoBaiduSynthTTS implements SpeechSynthesizerListener {
    private static final String TAG = "DiscoBaiduSynthTTS";

    /**
     * Null until the first successful initialization and again after release.
     * executeGetSynthesizer treats null as the signal to initialize.
     */
    protected DiscoBaiduSyntherizer synthesizer;
    protected TtsMode ttsMode = TtsMode.ONLINE;
    protected String offlineVoice = "F";

    private static DiscoBaiduSynthTTS mSynthBaiduTTS;
    /**
     * Preference key that stores the index of the credential entry to use. The index only grows
     * and is reduced modulo the list size when it is read.
     */
    private static final String SynthBaiduTTSKeyIndex = "SynthBaiduTTSKeyIndexOK6";
    /**
     * Set true by the start callbacks and cleared by finish, error, stop and the delayed handler
     * events. It is what isSpeeking() reports.
     */
    private boolean isSpeeking;
    /**
     * True while the current text was split into sentences. It makes the finish callbacks post
     * delayed handler events instead of notifying at once.
     */
    private boolean mIsSentenceReadMode;
    /**
     * Guards the single retry in speak so the recursive call cannot retry again.
     */
    private boolean mIsSpeakRetrying;

    private SpeechManagerListener mListener;
    private static final int SYNTHESIZE_FINISH_EVENT = 1;
    private static final int SPEECH_FINISH_EVENT = 2;

    /**
     * Runs on the main looper and delivers the held-back finish events of sentence mode. A start
     * callback that arrives within the delay removes the pending event, so only the last
     * sentence's finish reaches the listener.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SYNTHESIZE_FINISH_EVENT:
                    isSpeeking = false;
                    if (mListener != null) {
                        mListener.onSynthesizeFinish("123");
                    }
                    break;
                case SPEECH_FINISH_EVENT:
                    isSpeeking = false;
                    if (mListener != null) {
                        mListener.onSpeechFinish("123");
                    }
                    break;
            }
        }

    };


    private DiscoBaiduSynthTTS() {

    }

    public static DiscoBaiduSynthTTS getInstance() {
        if (mSynthBaiduTTS == null) {
            mSynthBaiduTTS = new DiscoBaiduSynthTTS();
        }
        return mSynthBaiduTTS;
    }


    /**
     * 强制刷新tokenKey
     */
    public void forceRefreshTokenKey(SpeechManager.ForceRefreshTokenListener listener) {
        // Refetches the credentials but keeps the synthesizer already built. The new credentials
        // only take effect after that synthesizer is released and initialized again.
        BaiduToKenCatch.getInstance().forceRefreshBaiduAppTokenKey(listener);
    }

    /**
     * 设置发音人
     */
    private void setSpeaker(final String speaker) {
        // Called on every speak and synthesize, before the text is queued.
        executeGetSynthesizer(new ExecuteGetSynthesizerListener() {
            @Override
            public void onGetSynthesizerSuccess(DiscoBaiduSyntherizer synthesizer) {
                if (synthesizer != null) {
                    synthesizer.setSpeaker(speaker);
                }
            }

            @Override
            public void onGetSynthesizerError(String message) {
            }
        });
    }

    /**
     * 设置speed
     */
    public void setSpeed(final int speed) {
        LogUtils.e(TAG, "setSpeed =" + speed);
        executeGetSynthesizer(new ExecuteGetSynthesizerListener() {
            @Override
            public void onGetSynthesizerSuccess(DiscoBaiduSyntherizer synthesizer) {
                if (synthesizer != null) {
                    synthesizer.setSpeed(speed);
                }
            }

            @Override
            public void onGetSynthesizerError(String message) {
            }
        });
    }

    /**
     * 设置Pitch
     */
    public void setPitch(final int pitch) {
        executeGetSynthesizer(new ExecuteGetSynthesizerListener() {
            @Override
            public void onGetSynthesizerSuccess(DiscoBaiduSyntherizer synthesizer) {
                if (synthesizer != null) {
                    synthesizer.setPitch(pitch);
                }
            }

            @Override
            public void onGetSynthesizerError(String message) {
            }
        });
    }

    /**
     * 合成的暂停、恢复、停止
     */
    public void pause() {
        executeGetSynthesizer(new ExecuteGetSynthesizerListener() {
            @Override
            public void onGetSynthesizerSuccess(DiscoBaiduSyntherizer synthesizer) {
                if (synthesizer != null) {
                    int result = synthesizer.pause();
                    checkResult(result, "pause");
                }
            }

            @Override
            public void onGetSynthesizerError(String message) {
            }
        });
    }

    public void resume() {
        executeGetSynthesizer(new ExecuteGetSynthesizerListener() {
            @Override
            public void onGetSynthesizerSuccess(DiscoBaiduSyntherizer synthesizer) {
                if (synthesizer != null) {
                    int result = synthesizer.resume();
                    checkResult(result, "resume");
                }
            }

            @Override
            public void onGetSynthesizerError(String message) {
            }
        });
    }

    public void stop() {
        // A finish still delayed for the stopped text must not reach the next one.
        mHandler.removeMessages(SYNTHESIZE_FINISH_EVENT);
        mHandler.removeMessages(SPEECH_FINISH_EVENT);
        // The speaking flag is cleared only once a synthesizer is available. If one first has to
        // be initialized, the stop runs on it right after initialization.
        executeGetSynthesizer(new ExecuteGetSynthesizerListener() {
            @Override
            public void onGetSynthesizerSuccess(DiscoBaiduSyntherizer synthesizer) {
                if (synthesizer != null) {
                    synthesizer.stop();
                    isSpeeking = false;
                }
            }

            @Override
            public void onGetSynthesizerError(String message) {
            }
        });
        LogUtils.e(TAG, "stop() isSpeeking=" + isSpeeking);
    }

    public void release() {
        executeGetSynthesizer(new ExecuteGetSynthesizerListener() {
            @Override
            public void onGetSynthesizerSuccess(DiscoBaiduSyntherizer synthesizer) {
                // Acts on the field rather than the callback argument and then nulls it, so the
                // next operation goes through initialization again.
                if (DiscoBaiduSynthTTS.this.synthesizer != null) {
                    //防止重复release
                    DiscoBaiduSynthTTS.this.synthesizer.release();
                    DiscoBaiduSynthTTS.this.synthesizer = null;
                    Log.i(TAG, "释放资源成功");
                }
            }

            @Override
            public void onGetSynthesizerError(String message) {
            }
        });
    }

    /**
     * 设置音量
     */
    public void setVolume(final int volume) {
        executeGetSynthesizer(new ExecuteGetSynthesizerListener() {
            @Override
            public void onGetSynthesizerSuccess(DiscoBaiduSyntherizer synthesizer) {
                if (synthesizer != null) {
                    synthesizer.setVolume(volume);
                }
            }

            @Override
            public void onGetSynthesizerError(String message) {
            }
        });
    }


    /**
     * With an existing synthesizer the listener runs synchronously on the caller's thread.
     * Otherwise it runs from the token callback, which may come later. If the fetched list is null
     * or empty, neither listener method is called.
     */
    private void executeGetSynthesizer(final ExecuteGetSynthesizerListener synthesizerListener) {
        if (synthesizer != null) {
            if (synthesizerListener != null) {
                synthesizerListener.onGetSynthesizerSuccess(synthesizer);
            }
        } else {
            BaiduToKenCatch.getInstance().getBaiduAppTokenKey(new DiscoSpeechController.SpeechGetBaiduTokenListener() {
                @Override
                public void onGetSpeechBaiduTokenSuccess(List<DiscoBaiduTokenInfo> discoBaiduTokenInfos) {
                    // Example: a stored index of 5 with three entries selects entry 5 % 3 = 2.
                    int currentTTSKeyIndexOK = PersistTool.getInt(SynthBaiduTTSKeyIndex, 0);//获取存储的KeyIndex
                    if (discoBaiduTokenInfos != null && discoBaiduTokenInfos.size() > 0) {
                        DiscoBaiduTokenInfo baiduTokenInfo = discoBaiduTokenInfos.get(currentTTSKeyIndexOK % discoBaiduTokenInfos.size());
                        String appId = baiduTokenInfo.getAppId();
                        String appKey = baiduTokenInfo.getAppKey();
                        String secretKey = baiduTokenInfo.getSecretKey();

                        LoggerProxy.printable(false);
                        // 设置初始化参数
                        Map<String, String> params = getParams();
                        // Passing this instance registers it as the SDK listener, so all the
                        // synthesis callbacks below arrive here.
                        InitConfig initConfig = new InitConfig(appId, appKey, secretKey, ttsMode, params, DiscoBaiduSynthTTS.this);
                        if (synthesizer == null) {
                            synthesizer = DiscoBaiduSyntherizer.getInstance();
                        }
                        synthesizer.checkInit(SpeechApplication.getInstance(), initConfig);
                        // These setters re-enter executeGetSynthesizer. Because the field is
                        // already set, they apply to the new synthesizer at once, with volume
                        // fixed at 15.
                        setSpeed(SpeechManagerCache.getInstance().getCurrentTTSSpeedBaidu());
                        setPitch(SpeechManagerCache.getInstance().getCurrentTTSPitchBaidu());
                        setVolume(15);
                        if (synthesizerListener != null) {
                            synthesizerListener.onGetSynthesizerSuccess(synthesizer);
                        }
                    }
                }

                @Override
                public void onGetSpeechBaiduTokenError(String message) {
                    // A failed credential fetch advances the persisted index, so the next
                    // initialization uses the next entry.
                    setNextTTSKeyInitConfig();
                    if (synthesizerListener != null) {
                        synthesizerListener.onGetSynthesizerError(message);
                    }
                }
            });
        }
    }

    public boolean isSpeeking() {
        return isSpeeking;
    }

    /**
     * 合成参数，可以设置音量，语速等参数
     */
    protected Map<String, String> getParams() {
        // Speaker 0 is only the initial voice; setSpeaker replaces it on each speak or synthesize.
        // The mix mode is the SDK's high-speed-network setting.
        Map<String, String> params = new HashMap<String, String>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);
        return params;
    }


    /**
     * Empty or null text returns without touching the listener. The listener is stored only once a
     * synthesizer has been obtained.
     */
    public void speak(final String text, final String speaker, final SpeechManagerListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        executeGetSynthesizer(new ExecuteGetSynthesizerListener() {
            @Override
            public void onGetSynthesizerSuccess(DiscoBaiduSyntherizer synthesizer) {
                mListener = listener;
                setSpeaker(speaker);
                if (null != synthesizer) {
                    // Length is counted in bytes of the platform default charset, so multi-byte
                    // text is split sooner. Each piece between Chinese or ASCII sentence marks is
                    // queued in turn. Example: a 1500-byte text of three sentences becomes three
                    // speak calls, and the listener gets a single delayed finish at the end.
                    if (text.getBytes().length > 1024) {
                        mIsSentenceReadMode = true;
                        String[] split = text.split("。|；|？|！|\\.|;|\\?|!");
                        for (String splitText : split) {
                            synthesizer.speak(splitText);
                        }
                    } else {
                        mIsSentenceReadMode = false;
                        int result = synthesizer.speak(text);
                        // A non-zero result starts the whole speak again once with the same arguments.
                        if (result != 0 && !mIsSpeakRetrying) {
                            // 合成失败时重新朗读
                            mIsSpeakRetrying = true;
                            // The finally clears the flag even if the nested call throws, so a
                            // later speak can retry again.
                            try {
                                speak(text, speaker, listener);
                            } finally {
                                mIsSpeakRetrying = false;
                            }
                        }
                        checkResult(result, "speak");
                    }
                } else {
                    LogUtils.e(TAG, "speak() synthesizer=null");
                }
            }

            @Override
            public void onGetSynthesizerError(String message) {

            }
        });


    }

    /**
     * Unlike speak, the listener is stored before the synthesizer is obtained, so it is replaced
     * even if initialization never succeeds.
     */
    public void synthesize(final String text, final String speaker, SpeechManagerListener listener) {
        LogUtils.e(TAG, "synthesize() text=" + text);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        this.mListener = listener;
        executeGetSynthesizer(new ExecuteGetSynthesizerListener() {
            @Override
            public void onGetSynthesizerSuccess(DiscoBaiduSyntherizer synthesizer) {
                setSpeaker(speaker);
                // Holds the byte length first and is then reused for the SDK's return code.
                int result = text.getBytes().length;
                LogUtils.e(TAG, "synthesize() var1=" + result);
                if (result > 1024) {//超过1024后，就断句读取。并在读取完成的时候延迟通知状态
                    mIsSentenceReadMode = true;
                    String[] split = text.split("。|；|？|！|\\.|;|\\?|!");
                    for (String splitText : split) {
                        synthesizer.synthesize(splitText);
                    }
                } else {
                    mIsSentenceReadMode = false;
                    result = synthesizer.synthesize(text);
                    checkResult(result, "synthesize");
                }
            }

            @Override
            public void onGetSynthesizerError(String message) {

            }
        });
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        LogUtils.e(TAG, "onSynthesizeStart() utteranceId=" + utteranceId + " isSpeeking=" + isSpeeking);
        if (mIsSentenceReadMode) {//如果是断句模式就重置播放完成更新状态
            mHandler.removeMessages(SYNTHESIZE_FINISH_EVENT);
        }
        isSpeeking = true;
        if (null != mListener) {
            mListener.onSynthesizeStart(utteranceId);
        }
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        LogUtils.e(TAG, "onSynthesizeFinish() utteranceId=" + utteranceId + " isSpeeking=" + isSpeeking);
        // In sentence mode the finish is posted 1000 ms later and cancelled if the next sentence
        // starts first. Otherwise the listener gets a fresh 32-character id, a UUID without
        // hyphens, instead of the SDK's utteranceId.
        if (mIsSentenceReadMode) {
            mHandler.sendEmptyMessageDelayed(SYNTHESIZE_FINISH_EVENT, 1000);
        } else {
            if (null != mListener) {
                mListener.onSynthesizeFinish(UUID.randomUUID().toString().replaceAll("-", ""));
            }
        }
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
        if (null != mListener) {
            // Progress is always forwarded as 0, whatever the SDK reports.
            mListener.onSynthesizeDataArrived(utteranceId, data, 0);
        }
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        if (mIsSentenceReadMode) {
            mHandler.removeMessages(SPEECH_FINISH_EVENT);
        }
        isSpeeking = true;
        LogUtils.e(TAG, "onSpeechStart() utteranceId=" + utteranceId + " isSpeeking=" + isSpeeking);
        if (null != mListener) {
            mListener.onSpeechStart(utteranceId);
        }
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        if (null != mListener) {
            mListener.onSpeechProgressChanged(utteranceId, progress);
        }
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        // Same delay rule as onSynthesizeFinish. Here the non-sentence case passes the SDK's
        // utteranceId through unchanged.
        if (mIsSentenceReadMode) {
            mHandler.sendEmptyMessageDelayed(SPEECH_FINISH_EVENT, 1000);
        } else {
            isSpeeking = false;
            if (null != mListener) {
                mListener.onSpeechFinish(utteranceId);
            }
        }
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        LogUtils.e(TAG, "onError(1) utteranceId=" + utteranceId + "speechError=" + speechError.toString());
        isSpeeking = false;
        // The index is advanced before release, so the next operation re-initializes with the next
        // credential entry.
        setNextTTSKeyInitConfig();
        release();
        if (null != mListener) {
            mListener.onError(utteranceId, speechError.toString());
        }
    }

    /**
     * Example: a stored index of 2 becomes 3. With three entries the next initialization selects
     * entry 0, so the index wraps through the list.
     */
    private void setNextTTSKeyInitConfig() {
        int currentTTSKeyIndexOK = PersistTool.getInt(SynthBaiduTTSKeyIndex, 0);//获取存储的KeyIndex
        currentTTSKeyIndexOK = currentTTSKeyIndexOK + 1;//切换到下一个Key
        PersistTool.saveInt(SynthBaiduTTSKeyIndex, currentTTSKeyIndexOK);//存储
    }

    private void checkResult(int result, String method) {
    }


    /**
     * Used by executeGetSynthesizer to hand over the ready synthesizer, or the message of a failed
     * credential fetch.
     */
    public interface ExecuteGetSynthesizerListener {
        void onGetSynthesizerSuccess(DiscoBaiduSyntherizer synthesizer);

        void onGetSynthesizerError(String message);
    }


}
