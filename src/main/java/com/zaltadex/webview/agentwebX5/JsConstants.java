/*
 * JavaScript snippets kept as Java strings for WebView screens to run in loaded pages. Scripts
 * that report back call methods on window.nativeCallbackHandler. Those guarded by a presence check
 * do nothing when the page has no such object. The ad scripts find fixed or absolutely positioned
 * elements and hide or detach them, and the selection and content scripts send text or markup back
 * to native code.
 */
package com.zaltadex.webview.agentwebX5;

public class JsConstants {

    /**
     * Command key compared with equals in AgentWebViewBaseActivity.executeCallback; the trailing
     * space is part of the key.
     */
    public static final String JS_CMD_GET_GET_PAGE_CONTENT = "GetAllContent ";

    /**
     * First argument the paragraph script passes to executeCallback when a paragraph is tapped.
     */
    public static final String JS_EPUB_HTML_PARAGRAPH_TAG = "callback-click-text";

    /**
     * Adds a click listener to each p element that sends the clicked element's innerText along
     * with the tag above. Running the script twice attaches a second listener, so each click is
     * then sent twice.
     */
    public static final String JS_EPUB_HTML_PARAGRAPH_BIND = "var ps = document.querySelectorAll('p');\n" +
            "        for(var i = 0;i<ps.length;i++) {\n" +
            "            ps[i].addEventListener('click',function(event){\n" +
            "                var eventElement = event.target;\n" +
            "                if (window.nativeCallbackHandler) { \n" +
            "                    window.nativeCallbackHandler.executeCallback('" + JS_EPUB_HTML_PARAGRAPH_TAG + "', eventElement.innerText);\n" +
            "                }\n" +
            "            },false);\n" +
            "        }";

    /**
     * Expressions whose value is the page's body text or its title, meant to be evaluated so the
     * result can be read.
     */
    public static final String JS_BODY_INNER_TEXT = "document.body.innerText;";
    public static final String JS_BODY_INNER_TITLE = "document.title;";


    /**
     * Walks div elements from last to first and hides the first match found from the end: computed
     * position fixed and bottom 0px. Statements are separated only by newlines and rely on
     * automatic semicolon insertion.
     */
    public static final String BOTTOM_AD_HIDE = "javascript:var k=document.getElementsByTagName('div')\n" +
            "for(var i=k.length-1;i>=0;i--){\n" +
            "      if(window.getComputedStyle(k[i],null).position=='fixed'){\n" +
            "\t\t if(window.getComputedStyle(k[i],null).bottom=='0px'){\n" +
            "\t\t\tvar b=k[i]\n" +
            "\t\t\tb.style.display=\"none\"\n" +
            "\n" +
            "\t\t\tbreak\n" +
            "                 }\n" +
            "      }\n" +
            "}\n";
    /**
     * Same fixed, bottom 0px test as above, but run over every element node in document order,
     * detaching matches from their parent instead of hiding them.
     */
    public static final String BOTTOM_AD_REMOVE =
            "javascript:var k=document.getElementsByTagName('*')\n" +
                    "for(var i=0,length=k.length;i<length;i++){\n" +
                    " if(k[i].nodeType==1){\n" +
                    "      if(window.getComputedStyle(k[i],null).position=='fixed'){\n" +
                    " if(window.getComputedStyle(k[i],null).bottom=='0px'){\n" +
                    "var b=k[i]\n" +
                    "b.parentNode.removeChild(b);\n" +
                    "tbreak\n" +
                    "                 }\n" +
                    "      }\n" +
                    "  }\n" +
                    "}\n";
    /**
     * Looks for fixed divs anchored at top 0px. For the first match it removes the div's parent
     * element from that parent's own parent, not just the div. Unlike the two bottom scripts, it
     * has no javascript: prefix.
     */
    public static final String TOP_AD_HIDE = "var k=document.getElementsByTagName('div')\n" +
            "            for(var i=0,len=k.length;i<len;i++){\n" +
            "                 if(window.getComputedStyle(k[i],null).position=='fixed'){\n" +
            "\t\t\tif(window.getComputedStyle(k[i],null).top=='0px'){\n" +
            "\t\t\t\tvar b=k[i]\n" +
            "\t\t\t\tb.parentNode.parentNode.removeChild(b.parentNode)\n" +
            "\t\t\t\tbreak\n" +
            "\t\t\t}\n" +
            "                }\n" +
            "            }";
    /**
     * If the page has a mark element, only the first one is checked: it must read the fixed label
     * text and be absolutely positioned, and then its grandparent is removed. The div scan runs
     * only when no mark exists; it removes the grandparent of the first absolutely positioned div
     * whose innerHTML equals the label.
     */
    public static final String REMOVE_ALL_ADS = "var link=document.querySelector('mark');\n" +
            "if(link && link.nodeType==1){\n" +
            "  if(link.innerText=='广告'){\n" +
            "    if(window.getComputedStyle(link,null).position=='absolute'){\n" +
            "      link.parentNode.parentNode.parentNode.removeChild(link.parentNode.parentNode)\n" +
            "    }\n" +
            "  }\n" +
            "}else{\n" +
            "    var links=document.querySelectorAll('div');\n" +
            "    for(var i=0,len=links.length;i<len;i++){    \n" +
            "      if(links[i].innerHTML==\"广告\"){\n" +
            "        if(window.getComputedStyle(links[i],null).position=='absolute'){\n" +
            "          links[i].parentNode.parentNode.parentNode.removeChild(links[i].parentNode.parentNode)\n" +
            "          break\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "}";
    /**
     * Clears the current selection by removing all of its ranges.
     */
    public static final String JS_SELECT_ALL_CANCEL = "var sel = window.getSelection();sel.removeAllRanges(); ";
    public static final String JS_SELECT_ALL = "document.execCommand('selectall', true, null); ";
    public static final String JS_SELECT_COPY = "document.execCommand('copy', true, null);";


    /**
     * Sends the document's innerText and url through getHtmlSource. The exception is a page whose
     * url contains baidu.com and that holds an iframe: there the first iframe's src goes through
     * getIframeSource instead, so a page with two iframes reports only the first.
     */
    public static final String GET_TEXT_OR_IFRAME = "if(window.nativeCallbackHandler){ \n" +
            "        var hasIframe = 0;\n" +
            "        var allHtml = document.documentElement.innerText;\n" +
            "        var origin_url = window.location.href;\n" +
            "        if(origin_url.indexOf('baidu.com') != -1){\n" +
            "            var iframe_src = origin_url;\n" +
            "            var iframes = document.getElementsByTagName('iframe');\n" +
            "            if(iframes && iframes.length>0){\n" +
            "                hasIframe = 1;\n" +
            "                iframe_src = iframes[0].src;\n" +
            "            }\n" +
            "            if(hasIframe == 0){\n" +
            "                window.nativeCallbackHandler.getHtmlSource(allHtml,origin_url);\n" +
            "            }else{\n" +
            "                window.nativeCallbackHandler.getIframeSource(iframe_src,origin_url);\n" +
            "            }\n" +
            "        }else{\n" +
            "            window.nativeCallbackHandler.getHtmlSource(allHtml,origin_url);\n" +
            "        }\n" +
            "    }";


    /**
     * Same routing as GET_TEXT_OR_IFRAME, but sends documentElement.innerHTML, so markup rather
     * than visible text reaches getHtmlSource.
     */
    public static final String GET_HTML_OR_IFRAME = "if(window.nativeCallbackHandler){ \n" +
            "        var hasIframe = 0;\n" +
            "        var allHtml = document.documentElement.innerHTML;\n" +
            "        var origin_url = window.location.href;\n" +
            "        if(origin_url.indexOf('baidu.com') != -1){\n" +
            "            var iframe_src = origin_url;\n" +
            "            var iframes = document.getElementsByTagName('iframe');\n" +
            "            if(iframes && iframes.length>0){\n" +
            "                hasIframe = 1;\n" +
            "                iframe_src = iframes[0].src;\n" +
            "            }\n" +
            "            if(hasIframe == 0){\n" +
            "                window.nativeCallbackHandler.getHtmlSource(allHtml,origin_url);\n" +
            "            }else{\n" +
            "                window.nativeCallbackHandler.getIframeSource(iframe_src,origin_url);\n" +
            "            }\n" +
            "        }else{\n" +
            "            window.nativeCallbackHandler.getHtmlSource(allHtml,origin_url);\n" +
            "        }\n" +
            "    }";


    /**
     * Builds a self-invoking script that reads the current selection through three fallbacks and
     * calls executeCallback with cmd as the command. A cmd that
     * AgentWebViewBaseActivity.executeCallback handles therefore routes the selected text there.
     * If no selection API exists, the text stays undefined.
     */
    public static String getWebviewSelectContentJS(String cmd) {
        String js = "(function getSelectedText() {" +
                "var txt;" +
                "var title = \"" + cmd + "\";" +
                "if (window.getSelection) {" +
                "txt = window.getSelection().toString();" +
                "} else if (window.document.getSelection) {" +
                "txt = window.document.getSelection().toString();" +
                "} else if (window.document.selection) {" +
                "txt = window.document.selection.createRange().text;" +
                "}" +
                "nativeCallbackHandler.executeCallback(title,txt);" +
                "})()";
        return js;
    }
}
