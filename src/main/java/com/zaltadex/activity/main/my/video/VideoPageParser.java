/*
 * Extracts a playable video address from a page's HTML and reports it through a
 * VideoPageParseCallback. parser reads the src of the video tags and falls back to the first
 * non-empty source child of the first video tag. It then prefixes scheme-relative addresses with
 * https:, asks getRedirectUrl for the 302 target, and posts success or error through a main-looper
 * Handler. getRedirectUrl opens a network connection, so parser is meant to be called off the main
 * thread. getRealUrl separately pulls the first URL-like substring out of free text.
 */
package com.zaltadex.activity.main.my.video;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class VideoPageParser {
    private static final String TAG = "VideoPageParser";
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread,
     * whatever thread parser was called from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static VideoPageParser mInstance;
    /**
     * Returns the one shared parser, creating it on the first call under a lock on the class.
     */
    public static VideoPageParser getInstance() {
        if (mInstance == null) {
            synchronized (VideoPageParser.class) {
                if (mInstance == null) {
                    mInstance = new VideoPageParser();
                }
            }
        }
        return mInstance;
    }
    public void parser(String html, VideoPageParseCallback parseCallback) {
        Document doc = Jsoup.parse(html);
        if (doc == null &&  parseCallback != null) {
            parseCallback.error("document error");
        }
        // With no video elements, attr below yields an empty string and the source-tag fallback
        // finds nothing, so the flow ends in the "url is null" error.
        Elements elements = doc.getElementsByTag("video");
        if (elements == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (parseCallback != null) {
                        parseCallback.error("Elements error");
                    }
                }
            });
        } else {
            // Elements.attr returns the value from the first video element that has a src
            // attribute, or an empty string if none does.
            String videoUrl = elements.attr("src");
            Log.e(TAG, "videoUrl=" + videoUrl);
            if (TextUtils.isEmpty(videoUrl)) {
                if (elements != null) {
                    if (elements.size() > 0) {
                        Element ele = elements.get(0);
                        Elements sourceElements = ele.getElementsByTag("source");
                        // Stops at the first source child with a non-empty src; if every one is
                        // empty or there are none, videoUrl stays empty.
                        for (int index = 0; index < sourceElements.size(); index ++) {
                            Element sourceElement = sourceElements.get(index);
                            videoUrl = sourceElement.attr("src");
                            Log.e(TAG, "SourceUrl=" + videoUrl);
                            if (!TextUtils.isEmpty(videoUrl)) {
                                break;
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                if (!videoUrl.startsWith("https:") && !videoUrl.startsWith("http:")) { //URLConnection dos not  support "//" url
                    videoUrl = "https:" + videoUrl;
                }
            }
            // Blocking network I/O on the caller's thread; an empty videoUrl comes back unchanged
            // and leads to the error branch below.
            String finalVideoUrl = getRedirectUrl(videoUrl); // 重定向的地址为真是视频播放地址
            Log.e(TAG, "finalVideoUrl=" + finalVideoUrl);
            if (TextUtils.isEmpty(finalVideoUrl)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (parseCallback != null) {
                            parseCallback.error("url is null");
                        }
                    }
                });
                return;
            }
            // finalVideoUrl is never reassigned, which lets the anonymous Runnable capture it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (parseCallback != null) {
                        parseCallback.success(finalVideoUrl);
                    }
                }
            });
        }
    }

    public String getRealUrl(String str) {
        String regex = "((http|ftp|https)://)(([a-zA-Z0-9._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9&%_./-~-]*)?";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        String realUrl = "";
        if (m.find()) {
            realUrl = m.group();
        }
        return realUrl;
    }

    /**
     * 获取重定向地址
     */
    public String getRedirectUrl (String url) {
        // The input is returned unchanged when it is empty, on an IOException, or when the
        // response is anything but 302 with a non-empty Location.
        String newUrl = url;
        if (!TextUtils.isEmpty(url)) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestProperty("user-agent",
                        "Mozilla/5.0.html (iPhone; U; CPU iPhone OS 4_3_3 like Mac OS X; en-us) AppleWebKit/533.17.9 (KHTML, like Gecko) Version/5.0.html.2 Mobile/8J2 Safari/6533.18.5 ");
                // Automatic redirects are off so that the 302 response itself, with its Location
                // header, can be read here.
                conn.setInstanceFollowRedirects(false);
                String location = "";
                // getResponseCode sends the request; only 302 is checked, so 301, 303 or 307
                // responses leave the URL unchanged.
                if (HttpURLConnection.HTTP_MOVED_TEMP == conn.getResponseCode()) {
                    location = conn.getHeaderField("Location");
                }
                // getHeaderField returns null when the header is absent, hence the null check.
                if (location != null && !location.equals("")) {
                    newUrl = location;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure alike, releasing the connection in both cases.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return newUrl;
    }
}
