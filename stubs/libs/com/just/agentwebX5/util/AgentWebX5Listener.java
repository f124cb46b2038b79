/*
 * Stand-in for AgentWebX5's (com.just.agentwebX5, not served) AgentWebX5Listener: what a page's
 * script hands to the app through MyJavascriptInterface. Working replacement.
 */
package com.just.agentwebX5.util;

public interface AgentWebX5Listener {

    /** The page script's executeCallback(functionName, detailInfo). */
    void executeCallback(String functionName, String detailInfo);

    void onGetImgArray(String indexCurrent, String imgListJson);

    /** The page script's getHtmlSource(html, url). */
    void onGetHtmlSource(String indexPosition, String value);

    /** The page script's getIframeSource(src, url). */
    void onGetIframe(String iframeList, String iframeCurrent);

    void onLongClickImage(int type, String imgUrl);
}
