package com.zaltadex.speak.apiv1;

import android.content.Context;
import android.media.AudioManager;

import com.zaltadex.app.SpeechApplication;

/**
 * Where speech is heard, following the headset: out of the loudspeaker when the headset is pulled
 * out ("后"), into the headset when it is plugged in ("前").
 */
public class SpeechTTSUtil {

    public static void setPhoneHou() {
        audioManager().setSpeakerphoneOn(true);
    }

    public static void setPhoneQian() {
        audioManager().setSpeakerphoneOn(false);
    }

    private static AudioManager audioManager() {
        return (AudioManager) SpeechApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }
}
