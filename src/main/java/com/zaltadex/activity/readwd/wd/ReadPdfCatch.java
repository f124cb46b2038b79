/*
 * Gets the text of a PDF page for a reader screen. Each page's text is cached in persisted
 * key-value storage under the file path plus the page number. When extracted text looks unusable,
 * it falls back to OCR, which uploads an image and fetches the recognized text over the network.
 * executeGetPageContent is the entry point: it answers from the cache or extracts on a worker
 * thread, then posts the result back through the handler. The OCR path renders or captures an
 * image, uploads it, requests OCR, caches the result and reports through ReadPdfCatchListener with
 * isAiRead true. Cache keys use the path given to init, while extraction uses the path argument,
 * so init must be called with the same file before pages are read.
 */
package com.zaltadex.activity.readwd.wd;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.zaltadex.manager.net.VipNetController;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.BitmapUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;

import java.io.File;
import java.util.regex.Pattern;

public class ReadPdfCatch {

    private static final String TAG = "ReadPdfCatch";

    /**
     * Prefix of every cache key; the page number is appended with no separator, so "/a.pdf" and
     * page 3 give the key "/a.pdf3".
     */
    private String mAbsoluteFilePath;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that first
     * builds the instance; worker results are posted through it.
     */
    private Handler handler = new Handler();

    public void init(String absoluteFilePath) {
        this.mAbsoluteFilePath = absoluteFilePath;
    }

    /**
     * Nothing is stored when the path or content is empty, so a page with no text is never cached
     * and is extracted again on the next request.
     */
    private void setPageContentCatch(int pageCurrent, String content) {
        if (!TextUtils.isEmpty(mAbsoluteFilePath) && !TextUtils.isEmpty(content)) {
            PersistTool.saveString(mAbsoluteFilePath + pageCurrent, content);
        }
    }

    /**
     * Asks for null as the default, which callers treat as a cache miss through TextUtils.isEmpty.
     */
    private String getPageContentCatch(int pageCurrent) {
        return PersistTool.getString(mAbsoluteFilePath + pageCurrent, null);
    }

    private static ReadPdfCatch mInstance;

    /**
     * Lazily creates one shared instance, checking twice so the lock is taken only while the
     * instance is still missing.
     */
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

    public void executeGetPageContent(View view, int actionId, String absoluteFilePath, int pageCount, int pageCurrent,
                                      ReadPdfCatchListener l) {
        // Whole-document read runs off the calling thread. If no text can be extracted, it falls
        // back to OCR page by page, starting at the first page. In that case pageCurrent is ignored.
        if (actionId == PdfActoinId.PDF_ACTION_READ_ALL) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread; the result is logged and then handed back to the
                    // handler's thread before any callback fires.
                    String contentAll = PdfManager.getInstance().readAllText(absoluteFilePath);
                    LogUtils.e(TAG, "executeGetPageContent() contentAll=" + contentAll);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (CMStringFormat.isEmpty(contentAll)) { // PDF所有文字不可读
                                LogUtils.e(TAG, "executeGetPageContent() " +
                                        "go executeReadByAiAll()");
                                // Starts OCR with an empty accumulator at page index 0, so every
                                // page is recognized in order.
                                executeReadByAiAll(new StringBuilder(), absoluteFilePath,
                                        actionId, pageCount, 0, l);
                            } else {
                                if (l != null) {
                                    LogUtils.e(TAG, "executeGetPageContent() " +
                                            "go onGetPageContentSuccess()");
                                    l.onGetPageContentSuccess(false, actionId, pageCount, pageCurrent, contentAll);
                                }
                            }
                        }
                    });
                }
            }).start();
            return;
        }

        // A cache hit is answered synchronously on the calling thread, with no loading callback.
        String content = getPageContentCatch(pageCurrent);
        if (TextUtils.isEmpty(content)) {
            if (l != null) {
                // Loading is reported with isAiRead false before the worker starts, so the caller
                // can show progress while extraction runs.
                l.onGetPageContentLoading(false);
            }
            LogUtils.e(TAG, "executeGetPageContent() go 1");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String content = getPageContent(absoluteFilePath, pageCurrent);

                    boolean isContentEnable = checkContentEnable(content);
                    LogUtils.e(TAG, "isContentEnable=" + isContentEnable + content);
                    if (isContentEnable) {
                        LogUtils.e(TAG, "executeGetPageContent() go next get");
                        // Only text that passes checkContentEnable is cached, and only then is the
                        // following page prefetched, before the result is posted.
                        setPageContentCatch(pageCurrent, content);
                        checkLoadingNextPage(absoluteFilePath, pageCurrent + 1);
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isContentEnable) {
                                LogUtils.e(TAG, "executeGetPageContent() go ai");
                                // Rejected text leads to OCR of what the view currently displays,
                                // not a re-rendered PDF page.
                                executeReadByAi(view, actionId, pageCount, pageCurrent, l);
                            } else {
                                if (l != null) {
                                    l.onGetPageContentSuccess(false, actionId, pageCount, pageCurrent, content);
                                }
                            }
                        }
                    });
                }
            }).start();
        } else {
            LogUtils.e(TAG, "executeGetPageContent() go 4");
            if (l != null) {
                l.onGetPageContentSuccess(false, actionId, pageCount, pageCurrent, content);
            }
        }
    }

    /**
     * Empty text or text of 9 characters or fewer is rejected. Text of 10 to 20 characters passes
     * only if it contains Chinese, Japanese or an https marker. Longer text always passes. For
     * example, "Page 12 of" (10 chars, plain ASCII) is rejected, while any 21-character string is
     * accepted.
     */
    public boolean checkContentEnable(String text) {
        boolean isContentEnable;
        if (TextUtils.isEmpty(text)) {
            isContentEnable = false;
        } else {
            if (text.length() > 9) {
                isContentEnable = text.length() > 20 || CMStringFormat.isContainChinese(text)
                        || CMStringFormat.isContainHttps(text) ||
                        CMStringFormat.isContainJapanese(text);
            } else {
                isContentEnable = false;
            }
        }
        return isContentEnable;
    }

    /**
     * Prefetches one page in the background with no callback. Any non-empty text is cached without
     * the checkContentEnable test, so a short prefetched page is later served as a cache hit.
     */
    public void checkLoadingNextPage(String absoluteFilePath, int pageCurrent2) {
        String content2 = getPageContentCatch(pageCurrent2);
        if (TextUtils.isEmpty(content2)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String text = getPageContent(absoluteFilePath, pageCurrent2);
                    if (!TextUtils.isEmpty(text)) {
                        setPageContentCatch(pageCurrent2, text);
                    }
                }
            }).start();
        }
    }

    /**
     * Extraction joins wrapped lines and then trims; null from readText passes through unchanged.
     */
    private String getPageContent(String absoluteFilePath, int pageCurrent) {
        String content = PdfManager.getInstance().readText(absoluteFilePath, pageCurrent);

        content = deleteEnterMarks(content);
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
        }
        return content;
    }

    /**
     * Rejoins lines broken by the PDF layout. A line keeps its newline only when it ends with
     * sentence punctuation; other lines are glued directly with no space. For example,
     * "Hello\nworld.\nNext" becomes "Helloworld.\nNext". Empty lines never match the punctuation
     * test and so vanish.
     */
    private String deleteEnterMarks(String content) {
        if (!TextUtils.isEmpty(content) && content.contains("\n")) {
            String[] split = content.split("\n");
            StringBuilder sb = new StringBuilder();
            for (String s : split) {
                boolean end = checkEndWithMarks(s);
                if (end) {
                    sb.append(s + "\n");
                } else {
                    sb.append(s);
                }
            }
            content = sb.toString();
        }
        return content;
    }

    public boolean checkEndWithMarks(String s) {
        boolean end;
        if (TextUtils.isEmpty(s)) {
            end = false;
        } else {
            // The pattern must match the whole line, so the last character decides: a full-width
            // or ASCII period, semicolon, question mark or exclamation mark.
            String regex = "(.*)(。|；|？|！|\\.|;|\\?|!)";
            Pattern pattern = Pattern.compile(regex);
            end = pattern.matcher(s).matches();
        }
        return end;
    }

    /**
     * Recurses through the success callback, one page at a time. Pages from pageCurrent up to
     * pageCount - 1 are requested. When pageCurrent reaches pageCount, the joined text is
     * delivered with isAiRead true. Each page's text is followed by "\n". Loading callbacks are
     * not forwarded. An error is passed to the caller and no further page is requested.
     */
    private void executeReadByAiAll(StringBuilder allContentSB, String pdfFilePath,
                                    int actionId, int pageCount, int pageCurrent, ReadPdfCatchListener l) {
        // With pageCount 0 the empty accumulator is delivered at once. Otherwise each page's
        // success callback triggers the next page until pageCurrent equals pageCount.
        if (pageCount > pageCurrent) {
            executeReadByAi(pdfFilePath, actionId, pageCount, pageCurrent, new ReadPdfCatchListener() {
                @Override
                public void onGetPageContentSuccess(boolean isAiRead, int actionId, int pageCount, int pageCurrent, String content) {
                    // Each recognized page is followed by a newline, so three pages give
                    // "p0\np1\np2\n".
                    allContentSB.append(content + "\n");
                    executeReadByAiAll(allContentSB, pdfFilePath, actionId, pageCount, pageCurrent + 1, l);
                }

                @Override
                public void onGetPageContentLoading(boolean isAiRead) {
                }

                @Override
                public void onGetPageContentError(boolean isAiRead, String error) {
                    if (l != null) {
                        // The error reaches the caller with isAiRead true, and the remaining pages
                        // are never requested.
                        l.onGetPageContentError(true, error);
                    }
                }
            });
        } else {
            if (l != null) {
                l.onGetPageContentSuccess(true, actionId, pageCount, pageCurrent, allContentSB.toString());
            }
        }
    }

    private void executeReadByAi(String pdfFilePath, int actionId, int pageCount, int currentPage,
                                 final ReadPdfCatchListener l) {

        File saveFilePdfPage = FileUtil.getSaveFilePdfPage();

        // readImage is given currentPage + 1, so a zero-based index from executeReadByAiAll
        // becomes page 1 for the first page.
        PdfManager.getInstance().readImage(pdfFilePath, saveFilePdfPage.getAbsolutePath(), currentPage + 1, new
                PdfManager.ReadImageListener() {
                    @Override
                    public void onReadImageSuccess(int page, String imagePath) {
                        // The zero-based index is passed on unchanged, so the listener and the
                        // cache use the same index the walk started with.
                        executeEnginesImageBeforNet(true, actionId, pageCount, currentPage, imagePath, l);
                    }

                    @Override
                    public void onReadImageError(String error) {
                        if (l != null) {
                            l.onGetPageContentError(true, "图片为空");
                        }
                    }
                });

    }

    /**
     * OCRs what the view currently shows, not the PDF page itself. When the view cannot be
     * captured, a log line is written and the listener gets an error.
     */
    private void executeReadByAi(final View view, int actionId, int pageCount, int currentPage,
                                 final ReadPdfCatchListener l) {
        // The view is captured as drawn on screen; a null bitmap ends the request with an error.
        Bitmap bp = BitmapUtil.getViewBp(view);
        if (bp != null) {
            BitmapUtil.saveBitmap(bp, FileUtil.getSaveFilePdfPage(), new BitmapUtil.SaveBitmapListener() {
                @Override
                public void onSaveBitmapOK(File file) {
                    // Both save outcomes are posted to the view's thread, so the listener is
                    // always called there.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            executeEnginesImageBeforNet(true, actionId, pageCount, currentPage, file.getAbsolutePath(), l);
                        }
                    });
                }

                @Override
                public void onSaveBitmapError(String error) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (l != null) {
                                l.onGetPageContentError(true, error);
                            }
                        }
                    });
                }
            });
        } else {
            LogUtils.e(TAG, "excuteReadByAi() bitmap=null");
            if (l != null) {
                l.onGetPageContentError(true, "图片为空");
            }
        }
    }

    private void executeEnginesImageBeforNet(final boolean isAiRead, int actionId, int pageCount, int pageCurrent, String imageFilePath,
                                             final ReadPdfCatchListener l) {
        // Without a network the upload is skipped and the error is reported straight away.
        boolean networkEnable = PhoneManager.getInstance().checkNetworkEnable();
        if (networkEnable) {
            // Uploads the image file with fixed type and count arguments; the returned md5FilePath
            // identifies it for the OCR request.
            UpdateFileManger.getInstance().excuteUpdateFile(11,
                    imageFilePath, 1, new UpdateFileManger.UpdateFileListener() {
                        @Override
                        public void onUpdateFileStart() {

                        }

                        @Override
                        public void onUpdateFileProgress(long progress, long total, int index, int count) {

                        }

                        @Override
                        public void onUpdateFileSuccess(String fid, String md5FilePath) {
                            // The reader's reverse-order setting is read at request time and
                            // passed to the OCR call.
                            boolean pdfReadOrderReverse = WDReadDetailActivity.isPdfReadOrderReverse();
                            VipNetController.getInstance().executeGetOcrResult(pdfReadOrderReverse, md5FilePath, new VipNetController.VipNetControllerListener() {
                                @Override
                                public void onGetVipSuccess(String contentAI) {
                                    // An empty OCR result produces neither success nor error, so a
                                    // caller waiting on this page, including the whole-document
                                    // walk, gets no further callback.
                                    if (!TextUtils.isEmpty(contentAI)) {
                                        if (l != null) {
                                            l.onGetPageContentSuccess(isAiRead, actionId, pageCount, pageCurrent, contentAI);
                                        }
                                        LogUtils.e(TAG, pageCurrent + "executeEnginesImageBeforNet() contentAI=" + contentAI);

                                        if (!TextUtils.isEmpty(contentAI)) {
                                            // The OCR text is cached under this page index, so a
                                            // later executeGetPageContent for the same key is a
                                            // cache hit and skips OCR.
                                            setPageContentCatch(pageCurrent, contentAI);
                                        }
                                    }
                                }

                                @Override
                                public void onGetVipError(String error) {
                                    if (l != null) {
                                        l.onGetPageContentError(isAiRead, error);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onUpdateFileError(String fid, String md5FilePath) {
                            // An upload failure reports the same message as having no network.
                            if (l != null) {
                                l.onGetPageContentError(isAiRead, "网络错误，请检查网络");
                            }
                        }
                    });
        } else {
            if (l != null) {
                l.onGetPageContentError(isAiRead, "网络错误，请检查网络");
            }
        }
    }

    /**
     * Values are distinct powers of two, so they can be combined as flags; this class only
     * compares actionId against PDF_ACTION_READ_ALL by equality.
     */
    public class PdfActoinId {
        public static final int PDF_ACTION_READ_AUTO = 0x01;
        public static final int PDF_ACTION_READ_TEXT = 0x02;
        public static final int PDF_ACTION_COPY = 0x04;
        public static final int PDF_ACTION_SHARE = 0x08;
        public static final int PDF_ACTION_RECORD = 0x10;
        public static final int PDF_ACTION_READ_ALL = 0x20;
    }

    /**
     * isAiRead is false for results from direct text extraction and true for results and errors
     * from the OCR path.
     */
    public interface ReadPdfCatchListener {
        void onGetPageContentSuccess(boolean isAiRead, int actionId, int pageCount, int pageCurrent, String content);

        void onGetPageContentLoading(boolean isAiRead);

        void onGetPageContentError(boolean isAiRead, String error);
    }
}
