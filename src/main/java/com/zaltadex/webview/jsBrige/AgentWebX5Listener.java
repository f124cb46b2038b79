package com.zaltadex.webview.jsBrige;

/**
 * What a web page hands to the app through MyJavascriptInterface, on the main thread: its source
 * (text or html) or its iframe address with the page address, its images, a long press on an
 * image, and named commands with their parameter.
 */
public interface AgentWebX5Listener {
    void onGetImgArray(String imgListAsString, String webUrl);

    void onGetIframe(String iframeSrc, String webUrl);

    void onGetHtmlSource(String htmlSource, String webUrl);

    void onLongClickImage(int index, String imgUrl);

    void executeCallback(String cmd, String params);
}
