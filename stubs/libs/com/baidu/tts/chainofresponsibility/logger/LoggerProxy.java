/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts), not served by any registry.
 * Plain stand-in: the stand-in engine logs nothing of its own, so the switch has nothing to turn.
 */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    public static void printable(boolean printable) {
    }
}
