package com.zaltadex.manager.tts.synthesizer.speech;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.aisound.Aisound;
import com.iflytek.business.speech.ITtsListener;
import com.iflytek.business.speech.impl.SpeechSynthesizer;
import com.iflytek.business.speech.tts.interfaces.IAisoundListener;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.bean.MusicInfo;
import com.zaltadex.manager.tts.data.TtsRoleData;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.synthesizer.baidu.DiscoBaiduSynthTTS;
import com.zaltadex.manager.tts.synthesizer.microsoft.DiscoMicrosoftSynthesizer;
import com.zaltadex.manager.tts.synthesizer.microsoft.MicrosoftUtil;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechInsertTextInfo;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's one speech engine: every screen reads aloud through this instance. The role (voice)
 * picks the engine: Baidu, Microsoft or the offline AiSound engine. A text is cut into pieces at
 * pause marks such as "<0.5秒>" and, when asked, after each sentence; the pieces are spoken (or
 * synthesized into the save file) in turn and each step is posted as a SpeechResultEvent on the
 * default EventBus: SpeechStart once, SpeechFinish after the last piece, SpeechStop when the app
 * stops it, Error when the engine fails; SynthesizeStart/DataArrived/Finish for synthesize().
 * Engine callbacks come on any thread and are handled on the main thread.
 */
public class SpeechManager implements SpeechManagerListener {

    public interface ForceRefreshTokenListener {
        void OnGetRefreshOK();
    }

    private static final String TAG = "SpeechManager";
    private static final String KEY_MUSIC_INFO = "SpeechManager_music_info";
    private static final String KEY_MUSIC_VOICE = "SpeechManager_music_voice";
    private static final String KEY_PARA_INTERVAL = "SpeechManager_para_interval";
    /** Pause between paragraphs of a reader, in seconds. */
    private static final float DEFAULT_PARA_INTERVAL = 0.5f;
    /** 16 kHz mono 16-bit PCM, for the silence a pause mark puts into a saved file. */
    private static final int PCM_BYTES_PER_SECOND = 32000;
    /** AiSound's answer while an earlier text is still being stopped: the piece is tried again. */
    private static final int IFLYTEK_STOPPING = 32781;
    private static final Pattern PAUSE_MARK = Pattern.compile("<(\\d+(?:\\.\\d+)?)秒>");
    private static final String SENTENCE_END = "(?<=[。！？；!?;\\n])";

    private static SpeechManager mInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IflytekListener mIflytekListener = new IflytekListener();
    private final LinkedList<SpeechInsertTextInfo> mPieces = new LinkedList<>();
    /** Bumped by every new text and by stop: work queued for an older text is dropped. */
    private volatile int mGeneration;
    private TtsRoleInfo mTempRole;
    /** Role of the text in progress. */
    private TtsRoleInfo mRole;
    private String mCurrentPiece;
    private boolean isSpeeking;
    private boolean mSynthesizing;
    private boolean mStarted;
    private boolean mPaused;
    /** A pause mark's wait ended while paused: resume goes on with the next piece. */
    private boolean mNextPending;
    private int mTotalChars;
    private int mDoneChars;
    private boolean mNeedSavePcmFile;
    private int mUsedEngines;

    public static SpeechManager getInstance() {
        if (mInstance == null) {
            synchronized (SpeechManager.class) {
                if (mInstance == null) {
                    mInstance = new SpeechManager();
                }
            }
        }
        return mInstance;
    }

    private SpeechManager() {
    }

    // ---- speaking -------------------------------------------------------------------------

    /** Speaks with the current (normal) role. */
    public void speakNormal(String text) {
        speakNormal(text, false);
    }

    /** needCut: the text is spoken sentence by sentence. */
    public void speakNormal(String text, boolean needCut) {
        startText(text, getCurrentNormalRoleInfo(), needCut, false);
    }

    /** The reading centre's long paragraphs: normal role, sentence by sentence. */
    public void speakCenter(String text) {
        speakNormal(text, true);
    }

    /** Speaks with the temporary role (a voice being tried), the normal role when none is set. */
    public void speakTemp(String text) {
        startText(text, mTempRole, false, false);
    }

    public void speakTemp(String text, TtsRoleInfo roleInfo) {
        setCurrentTempRole(roleInfo);
        speakTemp(text);
    }

    /**
     * Synthesizes the text with the temporary role (normal when none) without playing it; after
     * initSavePcmFile the PCM goes into getTtsFile().
     */
    public void synthesize(String text) {
        startText(text, mTempRole, false, true);
    }

    /** Lets the engine prepare the next text while the current one is spoken (Microsoft caches). */
    public void preLoad(String text) {
        TtsRoleInfo role = getCurrentNormalRoleInfo();
        if (role.getRoleEngine() == TtsRoleInfo.ENGINE_MICROSOFT && !MicrosoftUtil.isNoVoice(text)) {
            mUsedEngines |= TtsRoleInfo.ENGINE_MICROSOFT;
            DiscoMicrosoftSynthesizer.getInstance().preLoad(text, role);
        }
    }

    public boolean isSpeeking() {
        return isSpeeking;
    }

    public void stop() {
        boolean wasSpeeking = isSpeeking;
        stopEngine();
        mGeneration++;
        mPieces.clear();
        isSpeeking = false;
        mPaused = false;
        if (wasSpeeking) {
            post(new SpeechResultEvent(SpeechEventType.SpeechStop));
        }
    }

    /** Pauses speech (not synthesis); resume goes on from where it was. */
    public void pause() {
        if (!isSpeeking || mPaused || mSynthesizing) {
            return;
        }
        mPaused = true;
        if (mRole.getRoleEngine() == TtsRoleInfo.ENGINE_BAIDU) {
            DiscoBaiduSynthTTS.getInstance().pause();
        } else if (mRole.getRoleEngine() == TtsRoleInfo.ENGINE_MICROSOFT) {
            DiscoMicrosoftSynthesizer.getInstance().pause();
        } else if (mCurrentPiece != null) {
            // AiSound can't pause: the piece is stopped and said again on resume.
            SpeechSynthesizer.getInstance(SpeechApplication.getInstance()).stopSpeak(mIflytekListener);
            mPieces.addFirst(textPiece(mCurrentPiece));
            mCurrentPiece = null;
            mNextPending = true;
        }
    }

    public void resume() {
        if (!mPaused) {
            return;
        }
        mPaused = false;
        if (mNextPending) {
            mNextPending = false;
            nextPiece();
        } else if (mRole.getRoleEngine() == TtsRoleInfo.ENGINE_BAIDU) {
            DiscoBaiduSynthTTS.getInstance().resume();
        } else if (mRole.getRoleEngine() == TtsRoleInfo.ENGINE_MICROSOFT) {
            DiscoMicrosoftSynthesizer.getInstance().resume();
        }
    }

    /** Stops and frees the engines that were used. */
    public void release() {
        stop();
        if ((mUsedEngines & TtsRoleInfo.ENGINE_BAIDU) != 0) {
            DiscoBaiduSynthTTS.getInstance().release();
        }
        if ((mUsedEngines & TtsRoleInfo.ENGINE_MICROSOFT) != 0) {
            DiscoMicrosoftSynthesizer.getInstance().release();
        }
        if ((mUsedEngines & TtsRoleInfo.ENGINE_IFLYTEK) != 0) {
            SpeechSynthesizer.getInstance(SpeechApplication.getInstance()).destory();
        }
        mUsedEngines = 0;
    }

    public void forceRefreshTokenKey() {
        forceRefreshTokenKey(null);
    }

    /** Only the Baidu voices use keys from the app server; the others answer at once. */
    public void forceRefreshTokenKey(ForceRefreshTokenListener listener) {
        if (getCurrentNormalRoleInfo().getRoleEngine() == TtsRoleInfo.ENGINE_BAIDU) {
            DiscoBaiduSynthTTS.getInstance().forceRefreshTokenKey(listener);
        } else if (listener != null) {
            listener.OnGetRefreshOK();
        }
    }

    // ---- settings -------------------------------------------------------------------------

    public TtsRoleInfo getCurrentNormalRoleInfo() {
        return TtsRoleData.getInstance().getCurrentTtsRoleInfo();
    }

    public void setCurrentNormalRole(TtsRoleInfo roleInfo) {
        TtsRoleData.getInstance().setCurrentTtsRoleInfo(roleInfo);
    }

    public void setCurrentTempRole(int roleNo) {
        setCurrentTempRole(TtsRoleData.getInstance().getTtsRoleInfoByNo(roleNo));
    }

    public void setCurrentTempRole(TtsRoleInfo roleInfo) {
        mTempRole = roleInfo;
    }

    /** 0..100, 50 normal. */
    public int getCurrentSpeed() {
        return SpeechManagerCache.getInstance().getCurrentTTSSpeed();
    }

    public void setCurrentSpeed(int speed) {
        SpeechManagerCache.getInstance().setCurrentTTSSpeed(speed);
    }

    /** 0..100, 50 normal. */
    public int getCurrentPitch() {
        return SpeechManagerCache.getInstance().getCurrentTTSPitch();
    }

    public void setCurrentPitch(int pitch) {
        SpeechManagerCache.getInstance().setCurrentTTSPitch(pitch);
    }

    public float getParaIntervalDuration() {
        return PersistTool.getFloat(KEY_PARA_INTERVAL, DEFAULT_PARA_INTERVAL);
    }

    /** The background music chosen for reading, null when none. */
    public MusicInfo getCurrentMusicInfo() {
        String json = PersistTool.getString(KEY_MUSIC_INFO, null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, MusicInfo.class);
    }

    public void setCurrentMusicInfo(MusicInfo musicInfo) {
        PersistTool.saveString(KEY_MUSIC_INFO, musicInfo == null ? "" : new Gson().toJson(musicInfo));
    }

    public boolean isCurrentMusicOn() {
        return getCurrentMusicInfo() != null;
    }

    /** The music volume in percent of the speech. */
    public int getCurrentMusicVoice(int defaultVoice) {
        return PersistTool.getInt(KEY_MUSIC_VOICE, defaultVoice);
    }

    // ---- saving synthesized speech ---------------------------------------------------------

    /** Starts a new, empty save file: the next synthesize() writes its PCM there. */
    public void initSavePcmFile() {
        mNeedSavePcmFile = true;
        File file = getTtsFile();
        if (file.exists() && !file.delete()) {
            LogUtils.e(TAG, "initSavePcmFile() can't delete " + file);
        }
    }

    public boolean isNeedSavePcmFile() {
        return mNeedSavePcmFile;
    }

    /** The PCM (16 kHz mono 16-bit) of the last synthesize() after initSavePcmFile. */
    public File getTtsFile() {
        return SpeechFileUtil.getTtsPcmPath();
    }

    // ---- pieces ---------------------------------------------------------------------------

    /**
     * Cuts a text into what is spoken in turn: the text between pause marks ("<0.5秒>" gives a
     * pause of 0.5 s) and, with needCut, each sentence of it. Pieces with nothing to say (only
     * marks or spaces) are left out.
     */
    static List<SpeechInsertTextInfo> splitText(String text, boolean needCut) {
        List<SpeechInsertTextInfo> pieces = new ArrayList<>();
        if (text == null) {
            return pieces;
        }
        Matcher matcher = PAUSE_MARK.matcher(text);
        int from = 0;
        while (matcher.find()) {
            addTextPieces(pieces, text.substring(from, matcher.start()), needCut);
            SpeechInsertTextInfo delay = new SpeechInsertTextInfo();
            delay.setSpeechInsertDelay(true);
            delay.setSpeechInsertDelay(Float.parseFloat(matcher.group(1)));
            pieces.add(delay);
            from = matcher.end();
        }
        addTextPieces(pieces, text.substring(from), needCut);
        return pieces;
    }

    private static void addTextPieces(List<SpeechInsertTextInfo> pieces, String text, boolean needCut) {
        for (String part : needCut ? text.split(SENTENCE_END) : new String[]{text}) {
            if (!MicrosoftUtil.isNoVoice(part)) {
                pieces.add(textPiece(part.trim()));
            }
        }
    }

    private static SpeechInsertTextInfo textPiece(String text) {
        SpeechInsertTextInfo piece = new SpeechInsertTextInfo();
        piece.setSpeechText(text);
        return piece;
    }

    private void startText(String text, TtsRoleInfo role, boolean needCut, boolean synthesize) {
        LogUtils.e(TAG, "startText() synthesize=" + synthesize + " text=" + text);
        stopEngine();
        final int generation = ++mGeneration;
        mPieces.clear();
        mPieces.addAll(splitText(text, needCut));
        mTotalChars = 0;
        for (SpeechInsertTextInfo piece : mPieces) {
            mTotalChars += piece.isSpeechInsertDelay() ? 0 : piece.getSpeechText().length();
        }
        mDoneChars = 0;
        mRole = role != null ? role : getCurrentNormalRoleInfo();
        mUsedEngines |= mRole.getRoleEngine();
        mSynthesizing = synthesize;
        if (!synthesize) {
            mNeedSavePcmFile = false;
        }
        mStarted = false;
        mPaused = false;
        mNextPending = false;
        mCurrentPiece = null;
        isSpeeking = true;
        // Started from the main loop, so a caller's own state is set before any event arrives.
        mHandler.post(() -> {
            if (generation == mGeneration) {
                nextPiece();
            }
        });
    }

    private void nextPiece() {
        if (mPaused) {
            mNextPending = true;
            return;
        }
        mCurrentPiece = null;
        SpeechInsertTextInfo piece = mPieces.poll();
        if (piece == null) {
            isSpeeking = false;
            post(new SpeechResultEvent(mSynthesizing ? SpeechEventType.SynthesizeFinish : SpeechEventType.SpeechFinish));
        } else if (piece.isSpeechInsertDelay()) {
            long millis = (long) (piece.getSpeechInsertDelay() * 1000);
            if (mSynthesizing) {
                saveSilence(millis);
                nextPiece();
            } else {
                final int generation = mGeneration;
                mHandler.postDelayed(() -> {
                    if (generation == mGeneration) {
                        nextPiece();
                    }
                }, millis);
            }
        } else {
            mCurrentPiece = piece.getSpeechText();
            speakPiece(mCurrentPiece);
        }
    }

    private void speakPiece(String text) {
        String voice = mRole.getRoleVoiceName();
        switch (mRole.getRoleEngine()) {
            case TtsRoleInfo.ENGINE_BAIDU:
                DiscoBaiduSynthTTS baidu = DiscoBaiduSynthTTS.getInstance();
                baidu.setSpeed(SpeechManagerCache.getInstance().getCurrentTTSSpeedBaidu());
                baidu.setPitch(SpeechManagerCache.getInstance().getCurrentTTSPitchBaidu());
                if (mSynthesizing) {
                    baidu.synthesize(text, voice, this);
                } else {
                    baidu.speak(text, voice, this);
                }
                break;
            case TtsRoleInfo.ENGINE_MICROSOFT:
                if (mSynthesizing) {
                    DiscoMicrosoftSynthesizer.getInstance().synthesize(text, mRole, this);
                } else {
                    DiscoMicrosoftSynthesizer.getInstance().speak(text, mRole, this);
                }
                break;
            default:
                if (mSynthesizing) {
                    synthesizeIflytek(text, voice);
                } else {
                    SpeechSynthesizer.getInstance(SpeechApplication.getInstance()).speak(text, new String[]{
                            "role_cn", voice,
                            "speed", String.valueOf(SpeechManagerCache.getInstance().getCurrentTTSSpeedIflytek()),
                            "pitch", String.valueOf(SpeechManagerCache.getInstance().getCurrentTTSPitchIflytek())
                    }, mIflytekListener);
                }
                break;
        }
    }

    /**
     * AiSound only plays what SpeechSynthesizer gives it, so for a file the engine is run here
     * with its output taken instead of played; SpeechSynthesizer gets the engine back afterwards.
     */
    private void synthesizeIflytek(final String text, final String voice) {
        final int speed = SpeechManagerCache.getInstance().getCurrentTTSSpeedIflytek();
        final int pitch = SpeechManagerCache.getInstance().getCurrentTTSPitchIflytek();
        final SpeechSynthesizer player = SpeechSynthesizer.getInstance(SpeechApplication.getInstance());
        final int generation = mGeneration;
        new Thread(() -> {
            mWorkerGeneration.set(generation);
            onSynthesizeStart("aisound");
            Aisound.setAisoundListener(new IAisoundListener() {
                @Override
                public void onOutPutCallBack(int num, byte[] buffer) {
                    onSynthesizeDataArrived("aisound", buffer, 0);
                }

                @Override
                public void onReadResCallBack(int resType, int num) {
                    player.onReadResCallBack(resType, num);
                }

                @Override
                public void onWatchCallBack(int percent) {
                }
            });
            int ret;
            try {
                ret = Aisound.JniCreate() == 0 ? Aisound.JniSpeak(text, parseInt(voice), 0, 0, speed, pitch) : Aisound.ERROR_ENGINE_UNAVAILABLE;
            } finally {
                Aisound.setAisoundListener(player);
            }
            if (ret == 0) {
                onSynthesizeFinish("aisound");
            } else {
                onError("aisound", "AiSound error " + ret);
            }
        }, "SynthesizeIflytek").start();
    }

    private void stopEngine() {
        if (!isSpeeking || mRole == null) {
            return;
        }
        if (mRole.getRoleEngine() == TtsRoleInfo.ENGINE_BAIDU) {
            DiscoBaiduSynthTTS.getInstance().stop();
        } else if (mRole.getRoleEngine() == TtsRoleInfo.ENGINE_MICROSOFT) {
            DiscoMicrosoftSynthesizer.getInstance().stop();
        } else if (mSynthesizing) {
            Aisound.JniStop();
        } else {
            SpeechSynthesizer.getInstance(SpeechApplication.getInstance()).stopSpeak(mIflytekListener);
        }
    }

    private void pieceDone() {
        if (mCurrentPiece != null) {
            mDoneChars += mCurrentPiece.length();
        }
        nextPiece();
    }

    private void saveSilence(long millis) {
        if (mNeedSavePcmFile) {
            savePcm(new byte[(int) (millis * PCM_BYTES_PER_SECOND / 1000) & ~1]);
        }
    }

    private void savePcm(byte[] data) {
        try (FileOutputStream out = new FileOutputStream(getTtsFile(), true)) {
            out.write(data);
        } catch (IOException e) {
            LogUtils.e(TAG, "savePcm() " + e);
        }
    }

    private void post(SpeechResultEvent event) {
        event.setSpeechContent(mCurrentPiece);
        LogUtils.e(TAG, "post() " + event);
        EventBus.getDefault().post(event);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- engine callbacks (any thread) ----------------------------------------------------

    /** The text a synthesis thread of this class was started for; engine threads have none. */
    private final ThreadLocal<Integer> mWorkerGeneration = new ThreadLocal<>();

    /**
     * Runs the step on the main thread if the text it belongs to is still in progress. A synthesis
     * thread's steps belong to the text it was started for, so a stopped one can't step a newer text.
     */
    private void onEngine(final Runnable step) {
        final Integer worker = mWorkerGeneration.get();
        final int generation = worker != null ? worker : mGeneration;
        mHandler.post(() -> {
            if (generation == mGeneration && isSpeeking) {
                step.run();
            }
        });
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        onEngine(() -> {
            if (mSynthesizing && !mStarted) {
                mStarted = true;
                post(new SpeechResultEvent(SpeechEventType.SynthesizeStart));
            }
        });
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, final byte[] data, int progress) {
        onEngine(() -> {
            if (mSynthesizing) {
                if (mNeedSavePcmFile) {
                    savePcm(data);
                }
                SpeechResultEvent event = new SpeechResultEvent(SpeechEventType.SynthesizeDataArrived);
                event.setProgress(mTotalChars == 0 ? 100 : mDoneChars * 100 / mTotalChars);
                post(event);
            }
        });
    }

    @Override
    public void onSynthesizeFinish(final String utteranceId) {
        onEngine(() -> {
            // Microsoft reports every finished task; only one whose audio it kept is done, else
            // its error follows.
            if (mSynthesizing && (mRole.getRoleEngine() != TtsRoleInfo.ENGINE_MICROSOFT
                    || DiscoMicrosoftSynthesizer.getInstance().getTtsTaskInfoById(utteranceId) != null)) {
                pieceDone();
            }
        });
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        onEngine(() -> {
            if (!mSynthesizing && !mStarted) {
                mStarted = true;
                post(new SpeechResultEvent(SpeechEventType.SpeechStart));
            }
        });
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        onEngine(() -> {
            if (!mSynthesizing) {
                pieceDone();
            }
        });
    }

    @Override
    public void onError(String utteranceId, final String errorMessage) {
        onEngine(() -> {
            LogUtils.e(TAG, "onError() " + errorMessage);
            mPieces.clear();
            isSpeeking = false;
            SpeechResultEvent event = new SpeechResultEvent(SpeechEventType.Error);
            event.setErrorMsg(errorMessage);
            post(event);
        });
    }

    @Override
    public void onLoading(String utteranceId) {
        LogUtils.e(TAG, "onLoading() " + utteranceId);
    }

    /** What AiSound's SpeechSynthesizer tells about a spoken piece. */
    private class IflytekListener implements ITtsListener {
        @Override
        public void onPlayBeginCallBack() {
            onSpeechStart("aisound");
        }

        @Override
        public void onProgressCallBack(int percent) {
        }

        @Override
        public void onPlayCompletedCallBack(int error) {
            if (error == 0) {
                onSpeechFinish("aisound");
            } else if (error == IFLYTEK_STOPPING) {
                final String piece = mCurrentPiece;
                final int generation = mGeneration;
                mHandler.postDelayed(() -> {
                    if (generation == mGeneration && isSpeeking && piece != null && piece.equals(mCurrentPiece)) {
                        speakPiece(piece);
                    }
                }, 100);
            } else {
                onError("aisound", "AiSound error " + error);
            }
        }

        @Override
        public void onInterruptedCallback() {
        }
    }
}
