package com.zaltadex.manager.tts.synthesizer.speech;

import com.zaltadex.util.FileUtil;

import java.io.File;

/**
 * Files of synthesized speech: the PCM (16 kHz mono 16-bit) the engines write, and the speech
 * mixed with music, as PCM and as an audio file.
 */
public class SpeechFileUtil {

    public static File getTtsPcmPath() {
        return new File(FileUtil.getMicrosoftMp3File(), "tts.pcm");
    }

    public static File getMixPCMPath() {
        return new File(FileUtil.getMicrosoftMp3File(), "tts_mix.pcm");
    }

    public static File getMixMp3Path() {
        return new File(FileUtil.getMicrosoftMp3File(), "tts_mix.mp3");
    }
}
