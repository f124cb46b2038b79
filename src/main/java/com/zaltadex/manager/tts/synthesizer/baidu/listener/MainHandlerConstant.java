package com.zaltadex.manager.tts.synthesizer.baidu.listener;

/**
 * Marks a class whose progress reports go through sendToUiThread (DiscoBaiduSyntherizer); the
 * message kinds it uses are plain numbers there (0 text, 2 engine ready).
 */
public interface MainHandlerConstant {
}
