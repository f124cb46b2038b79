package com.zaltadex.webview.agentwebX5;

import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;

/**
 * Reading of the web page on screen; the page's screen hears how the reading goes.
 */
public class WebViewPageReader {
    private static WebViewPageReader mInstance;

    public interface WebViewPageReadListener {
        void onPageReadEnd();

        void onPageReadPause();

        void onPageReadStart(String url);

        /** The page could not be taken apart for reading; isPageRead: it was being read. */
        void onPageReadParserExcetion(boolean isPageRead);
    }

    public static WebViewPageReader getInstance() {
        if (mInstance == null) {
            synchronized (WebViewPageReader.class) {
                if (mInstance == null) {
                    mInstance = new WebViewPageReader();
                }
            }
        }
        return mInstance;
    }

    /** The page is left: its reading stops. */
    public void exit() {
        SpeechManager.getInstance().stop();
    }
}
