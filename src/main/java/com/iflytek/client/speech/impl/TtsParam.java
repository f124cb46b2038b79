/*
 * Holds the settings for one speech-synthesis request: Chinese and English voice ids, effect,
 * speed, pitch, volume, synthesis type, the MSC voice and engine names, and the Android audio
 * stream. Most fields are stored exactly as given. Speed and pitch setters instead convert a 0-100
 * value into the engine's signed 16-bit range. The getters return whatever is stored, so after a
 * setter they return the converted number.
 */
package com.iflytek.client.speech.impl;

import android.media.AudioManager;

/**
 * TtsParams 类用来表示Tts合成的参数，Tts参数项取值如下：
 * <ol>
 * <li>语速： 设置范围[0, 100]</li>
 * <li>语调： 设置范围[0, 100]</li>
 * <li>音频流类型：默认为 AudioManager.STREAM_MUSIC</li>
 * </ol>
 * 
 * @see android.media.AudioManager
 */

public class TtsParam {
    private int                            mRoleCn   = 0;                    // 中文人声
    private int                            mRoleEn   = 0;                    // 英文人声
    private int                            mEffect   = 0;                    // 合成效果

    private int                            mSpeed    = 0;                    // 语速
    private int                            mPitch    = 0;                    // 语调
    private int                            mVolume   = 0;                    // 音量
    private int                            mTtsType  = 0;
    private String                         mMscRole  = "vixy";               // MSC发音人

    private String                         mMscEngine = "vivi21";             // MSC合成引擎

    /**
     * Set by both constructors. The no-argument one uses AudioManager.STREAM_MUSIC.
     */
    private int                            mStreamType;                      // 音频流类型

    public TtsParam() {
        // Every other field keeps its declared default: 0 for the numeric settings, and the fixed
        // MSC voice and engine names.
        mStreamType = AudioManager.STREAM_MUSIC;
    }

    /**
     * 构造函数
     * 
     * @param roleCn
     *            中文人声
     * @param roleEn
     *            英文人声
     * @param effect
     *            合成效果
     * @param speed
     *            语速
     * @param pitch
     *            语调
     * @param streamType
     *            音频流
     */
    public TtsParam(int roleCn, int roleEn, int effect, int speed, int pitch,
            int streamType) {
        // Speed and pitch are stored here exactly as passed, without the 655 * x - 32768
        // conversion that setSpeed and setPitch apply. getSpeed and getPitch then return these raw
        // numbers. Volume is not a parameter and stays 0.
        super();
        this.mRoleCn = roleCn;
        this.mRoleEn = roleEn;
        this.mEffect = effect;
        this.mSpeed = speed;
        this.mPitch = pitch;
        this.mStreamType = streamType;
    }

    public int getRoleCn() {
        return mRoleCn;
    }

    public int getRoleEn() {
        return mRoleEn;
    }

    public int getEffect() {
        return mEffect;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public int getPitch() {
        return mPitch;
    }

    public int getVolume() {
        // Volume is stored and returned unchanged. Unlike speed and pitch, it gets no range
        // conversion.
        return mVolume;
    }

    public void setVolume(int volume) {
        this.mVolume = volume;
    }

    public int getStreamType() {
        return mStreamType;
    }

    public void setRoleCn(int roleCn) {
        this.mRoleCn = roleCn;
    }

    public void setRoleEn(int roleEn) {
        this.mRoleEn = roleEn;
    }

    public void setEffect(int effect) {
        this.mEffect = effect;
    }

    // 将0-100的取值映射到合成引擎使用的有符号16位区间
    public void setSpeed(int speed) {
        // Worked values: 0 gives -32768, 50 gives -18, and 100 gives 32732. Nothing is clamped, so
        // 101 gives 33387, which is above the 16-bit maximum.
        this.mSpeed = 655 * speed - 32768;
    }

    public void setPitch(int pitch) {
        // Same conversion as setSpeed. For example, pitch 20 is stored as 13100 - 32768 = -19668,
        // and getPitch returns that number.
        this.mPitch = 655 * pitch - 32768;
    }

    public void setStreamType(int streamType) {
        this.mStreamType = streamType;
    }

    public int getTtsType() {
        return mTtsType;
    }

    public void setTtsType(int ttsType) {
        this.mTtsType = ttsType;
    }

    public String getMscRole() {
        return mMscRole;
    }

    public void setMscRole(String mscRole) {
        this.mMscRole = mscRole;
    }

    public String getMscEngine() {
        return mMscEngine;
    }

    public void setMscEngine(String mscEngine) {
        this.mMscEngine = mscEngine;
    }


}
