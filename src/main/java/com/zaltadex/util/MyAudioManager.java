/*
 * Hands out one lazily created instance whose only check asks the system audio service for the
 * current output devices and reports whether any of them is a headset-type device.
 */
package com.zaltadex.util;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.zaltadex.app.SpeechApplication;

/**
 * Audio output state the recording screens need.
 */
public class MyAudioManager {

    private static MyAudioManager mInstance;

    public static MyAudioManager getInstance() {
        if (mInstance == null) {
            synchronized (MyAudioManager.class) {
                if (mInstance == null) {
                    mInstance = new MyAudioManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Whether a wired or Bluetooth headset is connected, so background music can play without
     * being recorded by the microphone.
     */
    public boolean isLineBlueHeadsetOn() {
        AudioManager audioManager = (AudioManager) SpeechApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // Only output devices are listed; the first one of the five headset or Bluetooth types
        // ends the search with true, while the built-in speaker or earpiece falls to default and
        // the loop goes on.
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    return true;
                default:
                    break;
            }
        }
        // Also the answer when no output device is listed at all.
        return false;
    }
}
