/*
 * Base activity for WebView screens that receives callbacks from page scripts and from
 * WebCollectorParser. Page HTML and iframe sources go to the WebCollectorParser singleton with
 * this activity as listener, and the parser's completion arrives at onWebCollectorParser. The
 * other hooks are empty so that subclasses can override them. executeCallback routes string
 * commands from scripts to speech, clipboard, translation or history storage.
 */
package com.zaltadex.webview.agentwebX5;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zaltadex.base.BaseActivity;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.LogUtils;
import com.zaltadex.webview.jsBrige.AgentWebX5Listener;
import com.zaltadex.webview.webcollector.WebCollectorParser;

public class AgentWebViewBaseActivity extends BaseActivity implements AgentWebX5Listener, WebCollectorParser.WebCollectorParserListener {


    /**
     * Exposed to subclasses; this class never assigns it.
     */
    public WebView mAgentWebX5;


    @Override
    public void onWebCollectorParser(boolean hasFinish) {
    }


    @Override
    public void onLongClickImage(final int pPosition, final String pUrl) {
    }

    @Override
    public void onGetImgArray(String pArrayStr, String pWebUrl) {
    }


    @Override
    public void onGetHtmlSource(String pHtmlSource, String pWebUrl) {
        WebCollectorParser.getInstance().executeParserHtml(pHtmlSource, pWebUrl, this);
    }

    @Override
    public void onGetIframe(String pIframeSrc, String pWebUrl) {
        WebCollectorParser.getInstance().executeLoadIframeParser(pIframeSrc, pWebUrl, this);
    }


    @Override
    public void executeCallback(String cmd, final String jsonParams) {
        // Commands are matched with exact equals, so the page-content constant matches only with
        // its trailing space. An unknown or empty command is ignored.
        if (!TextUtils.isEmpty(cmd)) {
            if (cmd.equals(JsConstants.JS_CMD_GET_GET_PAGE_CONTENT)) {
                executeCallbackPageContent(jsonParams);
            } else if (cmd.equals("朗读")) {
                SpeechManager.getInstance().speakNormal(jsonParams);
            } else if (cmd.equals("复制")) {
                DiscoClipboardManager.getInstance().copyText(jsonParams);
            } else if (cmd.equals("翻译")) {
                // Opens the translation page for the passed text, which AgentWebViewHelper also
                // keeps as its last keyword.
                AgentWebViewHelper.startWebViewForFanyi(this,jsonParams);
            } else if (cmd.equals("callback-hanyu-keyword-json")) {
                LogUtils.e(TAG, "callback-hanyu-keyword-json value=" + jsonParams);
                DBReadTextManager.getInstance().saveHanyuTextToDBHistory(jsonParams);
            }
        }
    }

    public void executeCallbackPageContent(String value) {
    }


    // 向WebView发送一次Shift键按下事件
    public static synchronized void emulateShiftHeld(WebView view) {
        try {
            // Sends only a key-down for left Shift, with zero times and no meta state. No key-up
            // follows, and any exception is dropped.
            KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
            shiftPressEvent.dispatch(view);
        } catch (Exception e) {
            // ignore
        }
    }
}
