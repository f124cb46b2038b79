/*
 * Extracts readable article content from web pages and caches it per url for later lookup. Pages
 * are parsed on a pool thread: executeParserHtml skips urls already in the content cache, then the
 * synchronized excuteParserHtmlLock runs ContentExtractor, flattens the content element's leaves
 * into a list of text paragraphs and image urls, and stores the result. executeGetWebSiteInfo asks
 * the server for a url's news id, origin and logo, and checkAddNewsUserInfoOriginId copies those
 * into content parsed later for that url, so that request has to finish first for them to appear.
 * Listeners hear through mHandler, with arg1 1 meaning success.
 */
package com.zaltadex.webview.webcollector;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.edu.hfut.dmic.contentextractor.ContentExtractor;
import cn.edu.hfut.dmic.contentextractor.News;

import com.zaltadex.bean.NewsUserInfo;
import com.zaltadex.manager.net.ParserNewsController;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.webview.jsBrige.LoadIframeParserHtml;
import com.zaltadex.webview.jsBrige.ThreadPoolExecutorTool;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 网页正文摘取器，用于 摘取文本内容
 *
 */
public class WebCollectorParser {

    private static final String TAG = "WebCollectorParser";

    /**
     * Single shared instance, created by the first getInstance call; both caches below live in it.
     */
    private static WebCollectorParser mWebCollectorParser;
    private WebCollectorParserListener mWebCollectorParserListener;

    /**
     * Server-side info per url, written only by executeGetWebSiteInfo and only for results whose
     * newsId is above 0.
     */
    private Map<String, NewsUserInfo> mapUrlToNewsUserInfoOriginId = Collections.synchronizedMap(new HashMap<String, NewsUserInfo>());
    /**
     * Parsed results per url; a url present here is never parsed again by executeParserHtml, and
     * entries leave only when init clears the map.
     */
    private Map<String, NewsUserInfo> mapUrlToNewsUserInfoContent = Collections.synchronizedMap(new HashMap<String, NewsUserInfo>());


    public static WebCollectorParser getInstance() {
        if (mWebCollectorParser == null) {
            mWebCollectorParser = new WebCollectorParser();
        }
        return mWebCollectorParser;
    }

    private void init() {
        // Clearing the content map makes later executeParserHtml calls parse their urls again.
        mapUrlToNewsUserInfoOriginId.clear();
        mapUrlToNewsUserInfoContent.clear();
    }



    public NewsUserInfo getNewsUserInfoByUrl(String url){
        // Stays null for an empty url or for a url that has not finished parsing.
        NewsUserInfo newsUserInfo = null;
        if (!TextUtils.isEmpty(url)) {
            newsUserInfo =  mapUrlToNewsUserInfoContent.get(url);
        }
        LogUtils.e(TAG, "getNewsUserInfoByUrl() newsInfo="+newsUserInfo+" url="+url);
        return newsUserInfo;
    }

    /**
     * 检查是否加载html源码
     * @param penWebType
     * @param url
     */
    public boolean checkNeedLoadHtml(int penWebType,String url){
        // True only when penWebType is 2 and the url either fails isHostHttp or contains the
        // listed host; for example, type 1 always gives false.
        boolean isNeedLoadHtml = false;
        if (penWebType == 2 && (!CMStringFormat.isHostHttp(url) || url.contains("meiriyiwen.com"))) {
            isNeedLoadHtml = true;
        }
        LogUtils.e(TAG, "checkNeedLoadHtml() need="+isNeedLoadHtml + " penWebType="+penWebType + " url="+url);
        return isNeedLoadHtml;
    }

    public void executeGetWebSiteInfo(final String url){
        LogUtils.e(TAG, "excuteGetWebSiteInfo() url="+url);
        // Only a result with a positive newsId is kept; errors and exceptions are ignored, so the
        // url simply stays absent from the origin map.
        ParserNewsController.getInstance().getWebSiteInfoByUrl(0, url, new ParserNewsController.ParserNewsListener() {
            @Override
            public void onParserNewsSuccess(NewsUserInfo newsUserInfo) {
                if (newsUserInfo != null && newsUserInfo.getNewsId() > 0) {
                    mapUrlToNewsUserInfoOriginId.put(url, newsUserInfo);
                }
            }

            @Override
            public void onParserNewsError(String msg) {

            }

            @Override
            public void onParserNewsException() {

            }
        });
    }


    /**
     * 加载iframe网页，以解析
     * @param iframeSrc
     * @param url
     */
    public void executeLoadIframeParser(final String iframeSrc, final String url, final WebCollectorParserListener listener){
        // Fetching the iframe html blocks, so it runs on a pool thread; executeParserHtml then
        // queues the parse as a second pool task.
        ThreadPoolExecutorTool.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String htmlPage = LoadIframeParserHtml.getInstance().getIframeHtml(iframeSrc, url);
                executeParserHtml(htmlPage, url, listener);
            }
        });
    }


    /**
     * Synchronized so only one page is extracted at a time across pool threads. Any exception,
     * such as a failure inside ContentExtractor, caches nothing and posts arg1 0 to the listener.
     */
    public synchronized void excuteParserHtmlLock(final String htmlPage, final String url, final WebCollectorParserListener listener){
        try {
            News news =  ContentExtractor.getNewsByHtml(htmlPage);
            NewsUserInfo newsUserInfo = new NewsUserInfo();
            newsUserInfo.setNewsTitle(news.getTitle());
            newsUserInfo.setNewsUrl(url);

            // getAllElements includes the content element itself at index 0, which is why the loop
            // below starts at 1.
            Elements elements = news.getContentElement().getAllElements();

            List<String> listContents = new ArrayList<String>();
            for(int i=1; i<elements.size(); i++) {
                Element element = elements.get(i);
                // Only leaves are read, so an element's text is not repeated by its ancestors.
                if (element == null || element.childrenSize() <=0 ) {
                    String content = element.text();
                    if (!TextUtils.isEmpty(content)) {
                        listContents.add(content);
                    } else {
                        // A leaf with no text is treated as an image. data-src is preferred over
                        // src, and a value that isHttpUrl rejects is completed: one starting with //
                        // gets "http:" prepended, others are resolved against the page url.
                        String data_src = element.attr("data-src");
                        String src = element.attr("src");
                        //图片地址
                        if (!TextUtils.isEmpty(data_src)) {
                            if (CMStringFormat.isHttpUrl(data_src)) {
                                listContents.add(data_src);
                            } else {
                                listContents.add(toImageUrl(url, data_src));
                            }
                        } else if (CMStringFormat.isNotEmpty(src)) {
                            if (CMStringFormat.isHttpUrl(src)) {
                                listContents.add(src);
                            } else {
                                listContents.add(toImageUrl(url, src));
                            }
                        }
                    }
                }
            }

            StringBuilder builder = new StringBuilder();

            LogUtils.e(TAG, "excuteParserHtml() listContents="+listContents.size());
            // Each item, text or image url, is followed by a blank line; for example ["A", "B"]
            // gives "A\n\nB\n\n".
            for(int j=0; j<listContents.size(); j++){
                builder.append(listContents.get(j)+"\n\n");
            }
            newsUserInfo.setNewsContents(builder.toString());
            newsUserInfo.setNewsContentList(listContents);

            // Server ids are merged before caching, so readers of the cache see them.
            checkAddNewsUserInfoOriginId(newsUserInfo);
            mapUrlToNewsUserInfoContent.put(url, newsUserInfo);

            LogUtils.e(TAG, "title="+newsUserInfo.getNewsTitle());
            LogUtils.e(TAG, "time="+newsUserInfo.getNewsPraiseTimes());

            Message msg = mHandler.obtainMessage();
            // Success depends only on a non-empty title; the content list may still be empty.
            msg.arg1 = TextUtils.isEmpty(newsUserInfo.getNewsTitle()) ? 0 : 1;
            msg.what = 0;
            msg.obj = listener;
            mHandler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            Message msg = mHandler.obtainMessage();
            msg.arg1 = 0;
            msg.what = 0;
            msg.obj = listener;
            mHandler.sendMessage(msg);
        }
    }


    /**
     *  解析网页正文
     * @param htmlPage
     */
    public void executeParserHtml(final String htmlPage, final String url, final WebCollectorParserListener listener){
        // Stored in a field as well; each result message carries its own caller's listener.
        mWebCollectorParserListener = listener;
        LogUtils.e(TAG, "excuteParserHtml() url="+url);
        ThreadPoolExecutorTool.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A url already cached, or an empty htmlPage, ends here and the listener gets no
                // callback.
                NewsUserInfo newsUserInfo = mapUrlToNewsUserInfoContent.get(url);
                if (newsUserInfo == null && !TextUtils.isEmpty(htmlPage)) {
                    excuteParserHtmlLock(htmlPage, url, listener);
                }
            }
        });
    }


    /**
     * Takes a page's visible text (document.body.innerText, a JSON string as the web view hands it
     * back) as its content, one paragraph per non-blank line, and caches it for the url like a
     * parsed page. The listener hears on the main thread; success means some text was found.
     */
    public void executeParserTitleContent(String url, String title, String pageText, WebCollectorParserListener listener) {
        mWebCollectorParserListener = listener;
        // A quoted JSON string is decoded by fastjson, turning escapes such as \n into real line
        // breaks; unquoted text is used as it is.
        if (pageText.startsWith("\"")) {
            pageText = String.valueOf(com.alibaba.fastjson.JSON.parse(pageText));
        }
        NewsUserInfo newsUserInfo = new NewsUserInfo();
        newsUserInfo.setNewsTitle(title);
        newsUserInfo.setWebTitle(title);
        newsUserInfo.setNewsUrl(url);
        List<String> listContents = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Runs on the caller's thread. Each line is trimmed and blank lines are dropped; "  A \n\n
        // B" gives ["A", "B"] and contents "A\n\nB\n\n". Unlike executeParserHtml, this replaces
        // any entry already cached for the url.
        for (String line : pageText.split("\n")) {
            if (!TextUtils.isEmpty(line.trim())) {
                listContents.add(line.trim());
                builder.append(line.trim()).append("\n\n");
            }
        }
        newsUserInfo.setNewsContents(builder.toString());
        newsUserInfo.setNewsContentList(listContents);
        checkAddNewsUserInfoOriginId(newsUserInfo);
        mapUrlToNewsUserInfoContent.put(url, newsUserInfo);
        // what 0, arg1 1 when any line was kept, arg2 0, listener as obj.
        mHandler.sendMessage(mHandler.obtainMessage(0, listContents.isEmpty() ? 0 : 1, 0, listener));
    }


    /**
     * 检查新闻信息对象 重新赋值 newsId newsOrigin
     * @param newsUserInfo
     */
    private void checkAddNewsUserInfoOriginId(NewsUserInfo newsUserInfo){
        // Values are copied only when the origin map holds this url with a newsId above 0;
        // otherwise the object keeps what it had.
        if (mapUrlToNewsUserInfoOriginId != null && newsUserInfo != null
                && mapUrlToNewsUserInfoOriginId.size() > 0
                && !TextUtils.isEmpty(newsUserInfo.getNewsUrl())) {
            NewsUserInfo newsInfoOrigin = mapUrlToNewsUserInfoOriginId.get(newsUserInfo.getNewsUrl());
            if (newsInfoOrigin != null && newsInfoOrigin.getNewsId() > 0) {
                newsUserInfo.setNewsId(newsInfoOrigin.getNewsId());
                newsUserInfo.setNewsOrigin(newsInfoOrigin.getNewsOrigin());
                newsUserInfo.setNewsLogoUrl(newsInfoOrigin.getNewsLogoUrl());
            }
        }
        LogUtils.e(TAG, "checkAddNewsUserInfoOriginId() newsid="+newsUserInfo.getNewsId());
    }

    /**
     * 图片地址补全：以 // 开头的补 http:，其余按页面地址解析
     */
    private static String toImageUrl(String pageUrl, String src) {
        if (src.startsWith("//") || TextUtils.isEmpty(pageUrl)) {
            return "http:" + src;
        }
        try {
            // A relative path resolves against the page, so a page at .../news/1.html with src
            // img/a.png gives .../news/img/a.png.
            return new URL(new URL(pageUrl), src).toString();
        } catch (Exception e) {
            // A malformed page url falls back to the plain prefix.
            return "http:" + src;
        }
    }


    public interface WebCollectorParserListener{
        /**
         * isSuccess is true exactly when the message's arg1 is 1.
         */
        void onWebCollectorParser(boolean isSuccess);
    }

    /**
     * 此方法调用一次性的耗时加载，要实时获取数据，请调用getNewsUserInfoByUrl
     */
    private android.os.Handler mHandler = new android.os.Handler() {
        // The no-argument Handler is bound to the looper of the thread that first called
        // getInstance, so callbacks run there. After the normal dispatch, any message with what 0
        // and a listener in obj is delivered.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 0 && msg.obj instanceof WebCollectorParserListener) {
                ((WebCollectorParserListener) msg.obj).onWebCollectorParser(msg.arg1 == 1);
            }
        }
    };


}
