/*
 * Caches the extracted text of PDF pages by page number and hands it to a listener. A request is
 * answered from the cache at once. On a miss, it reports loading, reads the page on a new thread,
 * stores the text and posts the result back through the handler. Either way, the following page is
 * then read ahead into the cache. Each background read records the generation current when it
 * started, and clearAllData raises that generation so reads still running cannot refill a cleared
 * cache.
 */
package com.zaltadex.activity.readdoc.pdf;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltadex.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReadPdfCatch {
    private static final String TAG = "ReadPdfCatch";
    private static ReadPdfCatch mInstance;
    /**
     * Maps page number to processed page text. It is also the lock that makes putIfCurrent's check
     * and store atomic with clearAllData. A page with no text is stored as the string "null",
     * which is not empty, so it is not read again.
     */
    private Map<Integer, String> mMapCatch = new ConcurrentHashMap<>();
    private volatile int mGeneration;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance. So the
     * first getInstance call must come from a thread with a Looper, and background results are
     * delivered on that thread.
     */
    private Handler handler = new Handler();

    public static ReadPdfCatch getInstance() {
        if (mInstance == null) {
            synchronized (ReadPdfCatch.class) {
                if (mInstance == null) {
                    mInstance = new ReadPdfCatch();
                }
            }
        }
        return mInstance;
    }

    /**
     * 动作
     */
    public class PdfActoinId {
        /**
         * 自动阅读动作
         */
        public static final int PAF_ACTION_READ_AUTO = 1;

        /**
         * 语音阅读
         */
        public static final int PAF_ACTION_READ_TEXT = 2;

        /**
         * 复制文字
         */
        public static final int PAF_ACTION_COPY = 4;

        /**
         * 分享PDF文档
         */
        public static final int PAF_ACTION_SHARE = 8;
    }

    /**
     * @param actionId 动作id
     * @param pageNum            请求的页数
     */
    public void excuteGetPageContent(final int actionId, final Uri uri, final String filePath, final int pageNum, final ReadPdfCatchListener readPdfCatchListener) {
        // Example for page 3: a cached entry goes straight to onGetPageContentSuccess on the
        // calling thread; otherwise page 3 is read in the background. In both cases
        // checkLoadingPage then starts reading page 4 if it is not cached yet.
        String content = mMapCatch.get(pageNum);
        if (TextUtils.isEmpty(content)) {
            if (readPdfCatchListener != null) {
                readPdfCatchListener.onGetPageContentLoading();
            }
            // Captured before the thread starts, so a clearAllData during the read makes
            // putIfCurrent drop its result.
            final int generation = mGeneration;
            /**
             * 如果缓存中没有要取的页数的内容，才在新线程中进行读取该页的内容
             */
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String content = getPageContent(uri, filePath, pageNum);
                    if (!TextUtils.isEmpty(content)) {
                        putIfCurrent(generation, pageNum, content);
                    } else {
                        putIfCurrent(generation, pageNum, "null");
                    }
                    /**
                     * 内容读取完成，出发成功的回调事件，给使用者使用，更新UI
                     */
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (readPdfCatchListener != null) {
                                // The listener receives "null" instead of an empty or null string,
                                // the same value a later cache hit for this page returns.
                                readPdfCatchListener.onGetPageContentSuccess(actionId, pageNum, TextUtils.isEmpty(content) ? "null" : content);
                            }
                        }
                    });
                }
            }).start();
        } else {
            /**
             * 如果缓存中有该页的数据，直接回调事件给使用者
             */
            if (readPdfCatchListener != null) {
                readPdfCatchListener.onGetPageContentSuccess(actionId, pageNum, content);
            }
        }
        /**
         * 在缓存中判断下一页,如果没有另一个线程开始读内容
         */
        checkLoadingPage(uri, filePath, pageNum + 1);
    }

    /**
     * 在缓存中判断下一页,如果没有另一个线程开始读内容
     */
    public void checkLoadingPage(final Uri uri, final String filePath, final int pageNum) {
        // Performs the same background read and generation check as a miss in
        // excuteGetPageContent, but tells no listener.
        String nextPageContent = mMapCatch.get(pageNum);
        if (TextUtils.isEmpty(nextPageContent)) {
            final int generation = mGeneration;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String content = getPageContent(uri, filePath, pageNum);
                    if (!TextUtils.isEmpty(content)) {
                        putIfCurrent(generation, pageNum, content);
                    } else {
                        putIfCurrent(generation, pageNum, "null");
                    }
                }
            }).start();
        }
    }

    /**
     * 获取pdf文件指定页数的内容
     */
    private String getPageContent(final Uri uri, final String filePath, int pageNum) {
        // A null or empty result from readText passes through deleteEnterMarks unchanged, and the
        // callers then store "null".
        String content = PdfManager.getInstance().readText(uri, filePath, pageNum);
        /**
         * 要对文字做出处理，以句号、分号、问号、感叹号结束的行保留换行，其余行与下一行合并
         */
        content = deleteEnterMarks(content);
        LogUtils.e(TAG, "getPageContent() content=" + content);
        return content;
    }

    /**
     * 清除所有数据
     */
    public void clearAllData() {
        // Pages are read again on their next request. Reads still running do not store their
        // result after the clear.
        synchronized (mMapCatch) {
            // Holding the map's lock keeps a putIfCurrent from checking the old generation and
            // storing between this increment and the clear.
            mGeneration++;
            mMapCatch.clear();
        }
    }

    private void putIfCurrent(int generation, int pageNum, String content) {
        synchronized (mMapCatch) {
            // Example: a read starts at generation 2, clearAllData raises it to 3, and the
            // finished read compares 2 with 3 and stores nothing.
            if (generation == mGeneration) {
                mMapCatch.put(pageNum, content);
            }
        }
    }

    /**
     * 删除pdf文档内容里不在句末的换行符
     */
    private String deleteEnterMarks(String content) {
        if (TextUtils.isEmpty(content) || !content.contains("\n")) {
            return content;
        }
        // split drops trailing empty pieces, and a blank line never matches checkEndWithMarks, so
        // blank lines disappear. Other lines are joined with no space, e.g. "Hello\nworld.\nNext"
        // becomes "Helloworld.\nNext".
        String[] split = content.split("\n");
        StringBuilder contentStringBuilder = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (checkEndWithMarks(split[i])){
                contentStringBuilder.append(split[i]+"\n");
            }else {
                contentStringBuilder.append(split[i]);
            }
        }
        return contentStringBuilder.toString();
    }

    public static boolean checkEndWithMarks(String str){
        if (TextUtils.isEmpty(str)){
            return false;
        }
        // Matches only when the whole line ends in one of the full-width or ASCII sentence marks.
        // Since "." does not match a carriage return, a line ending in "end." followed by "\r"
        // does not count.
        Pattern pattern=Pattern.compile("(.*)(。|；|？|！|\\.|;|\\?|!)");
        Matcher matcher=pattern.matcher(str);
        return matcher.matches();
    }


    public interface ReadPdfCatchListener {
        /**
         * 准备提取文字内容
         */
        void onGetPageContentLoading();

        /**
         * 加载数据成功
         */
        void onGetPageContentSuccess(int mPdfActoinId, int pageNum, String content);

        /**
         * 获取文件错误
         */
        void onGetPageContentError(String errText);
    }
}
