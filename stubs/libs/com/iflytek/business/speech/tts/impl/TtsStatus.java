/*
 * Stand-in for the iFlytek speech classes (com.iflytek.business.speech), not served by any registry.
 * Part of the working replacement (on espeak-ng).
 * States of the synthesizer.
 */
package com.iflytek.business.speech.tts.impl;

public enum TtsStatus {
    UNINIT, IDLE, RUNNING, STOPPING
}
