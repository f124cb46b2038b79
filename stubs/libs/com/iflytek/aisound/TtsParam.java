/*
 * Stand-in for the iFlytek Aisound engine (com.iflytek.aisound), not served by any registry.
 * Working replacement: the engine parameters (roles, effect, speed, pitch in the engine's signed
 * 16-bit scale with 0 normal, audio stream).
 */
package com.iflytek.aisound;

import android.media.AudioManager;

public class TtsParam {
    private int roleCn;
    private int roleEn;
    private int effect;
    private int speed;
    private int pitch;
    private int stream = AudioManager.STREAM_MUSIC;

    public TtsParam() {
    }

    /** The engine type byte selects nothing here: there is one engine. */
    public TtsParam(byte engineType) {
    }

    public int getRoleCn() {
        return roleCn;
    }

    public void setRoleCn(int roleCn) {
        this.roleCn = roleCn;
    }

    public int getRoleEn() {
        return roleEn;
    }

    public void setRoleEn(int roleEn) {
        this.roleEn = roleEn;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }
}
