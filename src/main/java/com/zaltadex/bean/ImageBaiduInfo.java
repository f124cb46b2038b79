package com.zaltadex.bean;

import java.util.List;

/**
 * The answer of the Baidu image text recognition: errno 0 and the recognised lines, or the error.
 */
public class ImageBaiduInfo {
    public int errno;
    public String msg;
    public List<ImageBaiduSubInfo> words_result;

    /**
     * One recognised line of text.
     */
    public static class ImageBaiduSubInfo {
        public String words;
    }
}
