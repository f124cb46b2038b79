/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), not served by any registry.
 * Part of the working replacement (on espeak-ng).
 * The engine mode the app asks for; the espeak-ng stand-in works the same in any mode.
 */
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
