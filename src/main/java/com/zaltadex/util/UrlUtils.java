package com.zaltadex.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks and pieces of web addresses.
 */
public class UrlUtils {

    private static final Pattern HTTP_URL = Pattern.compile("^(?i)https?://[^\\s/?#]+\\S*$");
    private static final Pattern IMAGE_EXT = Pattern.compile("(?i).*\\.(jpg|jpeg|png|gif|webp|bmp)([?#].*)?$");

    /**
     * True when the whole text (spaces around it aside) is one http or https address.
     */
    public static boolean isHttpUrl(String text) {
        return !TextUtils.isEmpty(text) && HTTP_URL.matcher(text.trim()).matches();
    }

    /**
     * An http address whose path names an image file, e.g. ".../a.png?x=1".
     */
    public static boolean isImageHttpUrl(String text) {
        return isHttpUrl(text) && IMAGE_EXT.matcher(text.trim()).matches();
    }

    /**
     * The host of the address, e.g. "mp.weixin.qq.com"; null when there is none.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url.trim()).getHost();
    }

    /**
     * The value of the query parameter name, decoded; null when absent.
     */
    public static String getValueByName(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getQueryParameter(name);
    }
}
