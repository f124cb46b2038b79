package com.zaltadex.util.encrypt;

import com.zaltadex.util.dialogs.Md5Util;

import java.nio.charset.StandardCharsets;

/**
 * Signatures of request and cache keys; hands on to {@link Md5Util}.
 */
public class MerchantSignNewUtil {

    /** The MD5 of the text's UTF-8 bytes, 32 lowercase hex characters. */
    public static String md5Sign(String text) {
        return Md5Util.digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
