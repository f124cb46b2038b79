/*
 * Supplies the text of one PDF page, or of the whole document, for reading. It tries a per-page
 * cache in PersistTool first, then text extracted from the file, and falls back to OCR: the page
 * is rendered to an image, optionally rotated, uploaded, and its recognised text is fetched over
 * the network. Results reach the caller through ReadPdfCatchListener, usually posted to the main
 * thread. Cache keys are built from the path given to init plus the force-OCR flag, page index,
 * word-replace flag and text direction, so init must run before anything is cached. Changing any
 * of these settings reads and writes a different set of entries. After a single page is delivered,
 * the next page is prefetched into the cache on a background thread.
 */
package com.zaltadex.activity.readwd.pdf;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.zaltadex.activity.readwd.wd.PageReadManager;
import com.zaltadex.bean.WDReadWordInfo;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.net.VipNetController;
import com.zaltadex.manager.updatefile.UpdateFileManger;
import com.zaltadex.util.BitmapUtil;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A single shared instance, so the OCR, direction and column settings held here apply to every
 * caller until they are set again.
 */
public class ReadPdfCatch {
    private static final String TAG = "ReadPdfCatch";
    /**
     * Preference key for the persisted word-replacement switch; the switch's value is also part of
     * every page cache key.
     */
    private static final String PDF_READ_WORDS_REPLACE_ON = "PDF_READ_WORDS_REPLACE_ON";
    /**
     * Preference key whose value is parsed as a JSON list of WDReadWordInfo from/to pairs and
     * applied to OCR output.
     */
    public static final String KEYS_WORDS_FOR_REPLACE = "KEYS_WORDS_FOR_REPLACE";
    public static final String KEY_TEXT_DIRECTION = "KEY_TEXT_DIRECTION";
    private static ReadPdfCatch mInstance;
    /**
     * Bound to the main looper, so every Runnable posted through it runs on the UI thread whatever
     * thread produced the result.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the path passed to init plus a suffix and is used only as the cache-key prefix; while
     * it is empty, setPageContentCatch stores nothing.
     */
    private String mAbsoluteFilePath;//PDF文件路径
    private String mFilePassword;
    private boolean mIsForceOcr = false;//是否直接就执行OCR
    /**
     * Both the requested-page thread and the prefetch thread write this, so it reflects whichever
     * of them finished its content check last.
     */
    private boolean isGetContentFormFileOK;//是否从文件获取内容OK了
    private int mPageNullNextTimes = 0;
    /**
     * Compared against TextDirectionType values when an OCR image is rotated, and appended to
     * every cache key.
     */
    private int mTextDirection = 0;//图片方向

    public static final String KEY_HEAD_FEET_DELETE = "KEY_HEAD_FEET_DELETE";

    public static final String KEY_SPLICING_PARAGRAPHS = "KEY_SPLICING_PARAGRAPHS";

    public void setTextDirection(int textDirection) {
        this.mTextDirection = textDirection;
    }

    public int getTextDirection() {
        return mTextDirection;
    }

    public void setPageNullNextTimes(int pageNullNextTimes) {
        this.mPageNullNextTimes = pageNullNextTimes;
    }

    public int getPageNullNextTimes() {
        return mPageNullNextTimes;
    }

    /**
     * Values are 0, 1, 2 and 4; executeReadByAiByThread tests for equality only, so any other
     * value leaves the image unrotated.
     */
    public static class TextDirectionType {
        public static final int TEXT_DIRECTION_0 = 0;   // 原始方向
        public static final int TEXT_DIRECTION_90 = 1;  // 逆时针旋转90度
        public static final int TEXT_DIRECTION_180 = 2; // 逆时针旋转180度
        public static final int TEXT_DIRECTION_270 = 4; // 逆时针旋转270度
    }

    public void setIsForceOcr(boolean isForceOcr) {
        this.mIsForceOcr = isForceOcr;
    }

    public boolean isForceOcr() {
        return mIsForceOcr;
    }


    /**
     * 是否在识别的时候剔除页眉页脚
     */
    public void setIsHeadFeetDelete(boolean isHeadFeetDelete) {
        // Persisted, so this setting survives a restart, unlike the column and reading-order
        // flags, which live only in this instance.
        PersistTool.saveBoolean(KEY_HEAD_FEET_DELETE, isHeadFeetDelete);
    }

    public boolean isHeadFeetDelete() {
        return PersistTool.getBoolean(KEY_HEAD_FEET_DELETE, false);
    }

    public boolean isWordsReplaceOn() {
        return PersistTool.getBoolean(PDF_READ_WORDS_REPLACE_ON, false);
    }

    public void setWordsReplaceOn(boolean isOn) {
        PersistTool.saveBoolean(PDF_READ_WORDS_REPLACE_ON, isOn);
    }

    //是否需要分栏
    private boolean mIsNeedColumns = false;

    public void setIsNeedColumns(boolean isNeedColumns) {
        this.mIsNeedColumns = isNeedColumns;
    }

    public boolean isNeedColumns() {
        return mIsNeedColumns;
    }

    /**
     * 最近一次是否直接从文件读取到了正文
     */
    public boolean isGetContentFormFileOK() {
        return isGetContentFormFileOK;
    }

    //pdf阅读是否正向还是反向
    private boolean mIsPdfReadOrderReverse = false;

    public boolean isPdfReadOrderReverse() {
        return mIsPdfReadOrderReverse;
    }

    public void setPdfReadOrderReverse(boolean pdfReadOrder) {
        this.mIsPdfReadOrderReverse = pdfReadOrder;
    }

    public void init(String pdfFilePath, String filePassword) {
        // The suffix becomes part of every cache key, so changing it leaves pages cached under the
        // old keys unreachable.
        this.mAbsoluteFilePath = pdfFilePath + "v3";//这个地方更换文件的索引
        this.mFilePassword = filePassword;
    }

    /**
     * 获取文件解密密码
     */
    public String getFilePassword() {
        return mFilePassword;
    }


    public void setPageContentCatch(int pageCurrent, String pageContent) {
        // Empty content is never cached, so a page whose read produced nothing is looked up and
        // read again on the next visit.
        if (TextUtils.isEmpty(mAbsoluteFilePath)) return;
        if (TextUtils.isEmpty(pageContent)) return;
        PersistTool.saveString(getWDKeyString(pageCurrent), pageContent);
    }

    private String getPageContentCatch(int pageCurrent) {
        // Returns null when the page has never been cached under the current settings.
        return PersistTool.getString(getWDKeyString(pageCurrent), null);
    }

    private String getWDKeyString(int pageCurrent) {
        int textDirection = ReadPdfCatch.getInstance().getTextDirection();
        // Parts are joined without separators; for example, init("/a.pdf") with force-OCR off,
        // page 4, replacement off and direction 1 gives "/a.pdfv3false4falsetextDirection1".
        return mAbsoluteFilePath + mIsForceOcr + pageCurrent + isWordsReplaceOn()+"textDirection"+textDirection;
    }

    /**
     * Double-checked creation under the class lock; later calls return the same instance without
     * locking.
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

    public void executeGetPageContent(final View view, final int actionId, final String pdfFilePath, final int pageTotal, final int pageCurrent, final int readCursor, final ReadPdfCatchListener listener) {
        final String title = new File(pdfFilePath).getName();
        // Read-all and text-to-MP3 requests skip the per-page cache and ask for the text of the
        // whole document in one background call.
        if (actionId == PageReadManager.PageActionId.PDF_ACTION_READ_ALL || actionId == PageReadManager.PageActionId.PDF_ACTION_TEXT_TO_MP3) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String allPageContent = PdfManager.getInstance().readAllText(pdfFilePath, pageTotal, pageCurrent);
                    if (CMStringFormat.isEmpty(allPageContent)) {
                        // When the file yields no text at all, pages are read one by one through
                        // cache or OCR, starting at pageCurrent, and the joined text is delivered
                        // once at the end.
                        executeReadByAiAll(new StringBuilder(), pdfFilePath, actionId, pageTotal, pageCurrent, title, listener);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onGetPageContentSuccess(false, actionId, pageTotal, pageCurrent, title, allPageContent, readCursor);
                                }
                            }
                        });
                    }
                }
            }).start();
            return;
        }
        // Single-page path: a cache hit is delivered at once, and only a miss starts a background
        // thread.
        String pageContent = getPageContentCatch(pageCurrent);
        if (TextUtils.isEmpty(pageContent)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String pageContent = getPageContent(pdfFilePath, pageCurrent);
                    // Extracted text is accepted only when force-OCR is off and it passes
                    // checkContentEnable; otherwise the page goes to OCR even if some text was
                    // found.
                    final boolean isFileContentOK = !mIsForceOcr && checkContentEnable(pageContent);
                    isGetContentFormFileOK = isFileContentOK;
                    if (isFileContentOK) {//文本
                        pageContent = CMStringFormat.filterPinyinLetters(pageContent);
                    }
                    final String contentFinal = pageContent;
                    if (isFileContentOK) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // Header and footer removal is applied at delivery time, so
                                    // the cache holds the unfiltered page and the filter can be
                                    // switched on or off without re-reading pages.
                                    listener.onGetPageContentSuccess(false, actionId, pageTotal, pageCurrent, "", getContentHeadFeetDelete(pageCurrent, contentFinal), 0);
                                }
                            }
                        });
                        // Text-path pages are not written to the cache here; only the following
                        // page is prefetched.
                        checkAddPageTextToCatch(pdfFilePath, actionId, pageTotal, pageCurrent + 1, title);
                    } else {
                        LogUtils.e(TAG, "executeGetPageContent() go ai");
                        //需要做Ai图片识别
                        executeReadByAiByThread(true, pdfFilePath, actionId, pageTotal, pageCurrent, title, listener);
                    }
                }
            }).start();
        } else {
            // This branch calls the listener synchronously on the caller's thread, not through the
            // handler.
            if (listener != null) {
                listener.onGetPageContentSuccess(false, actionId, pageTotal, pageCurrent, "", getContentHeadFeetDelete(pageCurrent, pageContent), 0);
            }
            //读取缓存成功，判断下一页有没有
            checkAddPageTextToCatch(pdfFilePath, actionId, pageTotal, pageCurrent + 1, title);
        }
    }

    private String getContentHeadFeetDelete(int pageCurrent, String pageContent) {
        if (isHeadFeetDelete() && pageCurrent > 1) {
            List<String> dataList = new ArrayList<>();
            // Looks back at up to four earlier cached pages: for page 8, end is 3 and pages 7, 6,
            // 5, 4 are collected; for page 3 only page 2 is collected; for page 2 the list stays
            // empty.
            int end = pageCurrent > 5 ? pageCurrent - 5 : 1;
            for (int preIndex = pageCurrent - 1; preIndex > end; preIndex--) {
                dataList.add(getPageContentCatch(preIndex));
            }
            // Entries are null for earlier pages that are not cached under the current key
            // settings.
            return PdfPageContentHelper.getInstance().removeHeaderFooterAndPageNumbers(dataList, pageContent);
        }
        return pageContent;
    }


    /**
     * 验证是能否以直接通过解析文件的方式去获取正文
     */
    private boolean checkContentEnable(String content) {
        if (TextUtils.isEmpty(content)) return false;
        // Any text longer than 20 characters passes; shorter text passes only if it contains
        // Chinese, English or Japanese characters. For example, "12345" fails and sends the page
        // to OCR.
        return content.length() > 20 || CMStringFormat.isContainChinese(content) || CMStringFormat.isContainEnglish(content) || CMStringFormat.isContainJapanese(content);
    }

    /**
     * 指定页没有缓存时，在后台读取并缓存
     */
    private void checkAddPageTextToCatch(final String pdfFilePath, final int actionId, final int pdfPageTotal, final int pageCurrent, final String fileName) {
        String cache = getPageContentCatch(pageCurrent);
        // Does nothing when the page is already cached or when pageCurrent is not below the page
        // total.
        if (TextUtils.isEmpty(cache) && pageCurrent < pdfPageTotal) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String pageContent = getPageContent(pdfFilePath, pageCurrent);
                    final boolean isFileContentOK = !mIsForceOcr && checkContentEnable(pageContent);
                    isGetContentFormFileOK = isFileContentOK;
                    if (isFileContentOK) {//文本
                        pageContent = CMStringFormat.filterPinyinLetters(pageContent);
                    }
                    if (isFileContentOK) {
                        setPageContentCatch(pageCurrent, pageContent);
                    } else {
                        // With a null listener, the OCR result is only cached, and that call does
                        // not prefetch further, so prefetching reaches at most one page ahead of
                        // the delivered page.
                        executeReadByAiByThread(true, pdfFilePath, actionId, pdfPageTotal, pageCurrent, fileName, null);
                    }
                }
            }).start();
        }
    }

    private String getPageContent(String pdfFilePath, final int pageCurrent) {
        // The value passed to readText is one greater than the index used for cache keys and
        // listener callbacks.
        String pageContent = PdfManager.getInstance().readText(pdfFilePath, pageCurrent + 1, mFilePassword);
        //合并未以完整标点结尾的行，前两行保留换行
        pageContent = deleteEnterMarks(pageContent, 2);
        if (TextUtils.isEmpty(pageContent)) return pageContent;
        return pageContent.trim();
    }

    public static String deleteEnterMarks(String fullText, int deleteAfterLineIndex) {
        if (!TextUtils.isEmpty(fullText) && fullText.contains("\n")) {
            // Lines before deleteAfterLineIndex always keep their newline. A later line keeps its
            // newline only if checkEndWithMarksComplete accepts it; otherwise it runs into the
            // next line. For example, with index 2 and lines t1, t2, x (rejected) and y
            // (accepted), the result is "t1\nt2\nxy\n".
            String[] lines = fullText.split("\n");
            StringBuilder deleteEnterMarks = new StringBuilder();
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if (CMStringFormat.checkEndWithMarksComplete(line) || i < deleteAfterLineIndex) {
                    deleteEnterMarks.append(line + "\n");
                } else {
                    deleteEnterMarks.append(line);
                }
            }
            fullText = deleteEnterMarks.toString();
        }
        return fullText;
    }

    /**
     * Walks pages from pageCurrent up to pdfPageTotal - 1. Each page's cached text or OCR result
     * is appended with a newline. When pageCurrent reaches pdfPageTotal, the whole text is
     * delivered once with isAiRead true. An error on any page ends the walk and is passed to the
     * listener instead of that final call.
     */
    private void executeReadByAiAll(final StringBuilder allContentSB, final String pdfFilePath, final int actionId, final int pdfPageTotal, final int pageCurrent, final String fileName, final ReadPdfCatchListener listener) {
        // The walk stops once pageCurrent equals the page total.
        if (pdfPageTotal > pageCurrent) {
            String pageContent = getPageContentCatch(pageCurrent);
            if (TextUtils.isEmpty(pageContent)) {
                // Prefetching is switched off here, because the walk itself visits every following
                // page.
                executeReadByAiByThread(false, pdfFilePath, actionId, pdfPageTotal, pageCurrent, fileName, new ReadPdfCatchListener() {
                    @Override
                    public void onGetPageContentLoading(boolean isAiRead, int actionId, int pdfPageTotal, int pageCurrent) {
                        if (listener != null) {
                            listener.onGetPageContentLoading(isAiRead, actionId, pdfPageTotal, pageCurrent);
                        }
                    }

                    @Override
                    public void onGetPageContentSuccess(boolean isRead, int actionId, int pdfPageTotal, int pageCurrent, String fileName, String allPageContent, int readCursor) {
                        allContentSB.append(allPageContent + "\n");
                        executeReadByAiAll(allContentSB, pdfFilePath, actionId, pdfPageTotal, pageCurrent + 1, fileName, listener);
                    }

                    @Override
                    public void onGetPageContentError(boolean isRead, String tip) {
                        if (listener != null) {
                            listener.onGetPageContentError(isRead, tip);
                        }
                    }
                });
            } else {
                allContentSB.append(pageContent + "\n");
                // For a cached page, the recursion continues on the current thread without
                // waiting, so a run of cached pages is appended in one call chain.
                executeReadByAiAll(allContentSB, pdfFilePath, actionId, pdfPageTotal, pageCurrent + 1, fileName, listener);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onGetPageContentSuccess(true, actionId, pdfPageTotal, pageCurrent, fileName, allContentSB.toString(), 0);
                    }
                }
            });
        }
    }

    private void executeReadByAiByThread(final boolean isNeedCatchNextPage, final String pdfFilePath, final int actionId, final int pdfPageTotal, final int pageCurrent, final String fileName, final ReadPdfCatchListener listener) {
        //说明以上的方式都无法获取结果
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPageContentLoading(true, actionId, pdfPageTotal, pageCurrent);
                }
            }
        });
        // The page image is written under the shared PDF-page save directory; the callbacks below
        // may run on a thread that readImageOK chooses.
        PdfManager.getInstance().readImageOK(pdfFilePath, FileUtil.getSaveFilePdfPage().getAbsolutePath(), pageCurrent, mFilePassword, new PdfManager.ReadImageListener() {
            @Override
            public void onReadImageSuccess(int pageIndex, String imagePath) {
                // The direction is read when the image arrives, not when the request was made, so
                // a change during rendering affects this page.
                int textDirection = ReadPdfCatch.getInstance().getTextDirection();
                // 处理图片
                String output = null;

                // The angle passed to BitmapUtil is 360 minus the named angle: direction 90 passes
                // 270, 180 passes 180, and 270 passes 90. If saving fails, the unrotated image is
                // used.
                if (textDirection == TextDirectionType.TEXT_DIRECTION_90) {
                    // 逆时针旋转90度
                    output = BitmapUtil.generateDefaultOutputPath(imagePath, 270);
                    boolean success = BitmapUtil.rotateAndSaveImage(imagePath, output, 270);
                    if (!success) {
                        output = imagePath; // 如果旋转失败，使用原始文件
                    }
                } else if (textDirection == TextDirectionType.TEXT_DIRECTION_180) {
                    // 逆时针旋转180度
                    output = BitmapUtil.generateDefaultOutputPath(imagePath, 180);
                    boolean success = BitmapUtil.rotateAndSaveImage(imagePath, output, 180);
                    if (!success) {
                        output = imagePath; // 如果旋转失败，使用原始文件
                    }
                } else if (textDirection == TextDirectionType.TEXT_DIRECTION_270) {
                    // 逆时针旋转270度
                    output = BitmapUtil.generateDefaultOutputPath(imagePath, 90);
                    boolean success = BitmapUtil.rotateAndSaveImage(imagePath, output, 90);
                    if (!success) {
                        output = imagePath; // 如果旋转失败，使用原始文件
                    }
                } else {
                    // 原始方向，直接使用
                    output = imagePath;
                }
                // Always passes isAiRead true, so even a text-path caller reports this page as
                // OCR.
                executeEnginesImageBeforeNet(isNeedCatchNextPage, pdfFilePath, true, actionId, pdfPageTotal, pageCurrent, output, fileName, listener);
            }

            @Override
            public void onReadImageError(final String errorTip) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The listener gets a fixed tip; errorTip from the renderer is not
                            // passed on.
                            listener.onGetPageContentError(true, "图片为空");
                        }
                    }
                });
            }
        });
    }

    private void executeEnginesImageBeforeNet(final boolean isNeedCatchNextPage, final String pdfFilePath, final boolean isAiRead, final int actionId, final int pdfPageTotal, final int pageCurrent, String imagePath, final String fileName, final ReadPdfCatchListener listener) {
        // Without a network there is no upload; only a non-null listener hears the error, so a
        // prefetch fails silently.
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            // Uploads the page image; the recognised text is fetched only after the upload returns
            // a URL.
            UpdateFileManger.getInstance().executeUpdateFile(11, imagePath, 1L, true, new UpdateFileManger.UpdateFileListener() {
                @Override
                public void onUpdateFileStart() {
                }

                @Override
                public void onUpdateFileProgress(long total, long current, int tag, int total1) {

                }

                @Override
                public void onUpdateFileSuccess(String id, String fileUrl) {
                    LogUtils.e(TAG, "executeEnginesImageBeforNet() pageCurrent=" + pageCurrent + " fileUrl=" + fileUrl);
                    // Recognition is requested with the uploaded file's URL.
                    VipNetController.getInstance().executeGetOcrResultPDFAndOrcBook(fileUrl, new VipNetController.VipNetControllerListener() {
                        @Override
                        public void onGetVipSuccess(String result) {
                            LogUtils.e(TAG, "excuteEnginesImageBeforNet(2) result=" + result);
                            // A placeholder string replaces an empty result so the listener always
                            // receives some text; isPageEmpty keeps that placeholder out of the
                            // cache.
                            boolean isPageEmpty = TextUtils.isEmpty(result);
                            if (isPageEmpty) {
                                result = "空页面";
                            }
                            if (isWordsReplaceOn()) {
                                String replaceString = PersistTool.getString(KEYS_WORDS_FOR_REPLACE, null);
                                if (replaceString != null) {
                                    List<WDReadWordInfo> listForReplace = FastJsonHelper.parserJsonToList(replaceString, WDReadWordInfo.class);
                                    if (listForReplace != null && !listForReplace.isEmpty()) {
                                        // Pairs are applied in list order, so a later pair also
                                        // sees text produced by earlier ones; pairs with an empty
                                        // from or to value are skipped.
                                        for (WDReadWordInfo replaceItem : listForReplace) {
                                            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(replaceItem.getReadWordFrom()) && !TextUtils.isEmpty(replaceItem.getReadWordTo())) {
                                                //开始替换
                                                result = result.replace(replaceItem.getReadWordFrom(), replaceItem.getReadWordTo());
                                            }
                                        }
                                    }
                                }
                            }
                            // Only non-empty OCR text is cached, and it is cached after word
                            // replacement. A page with empty output is sent to OCR again on
                            // every visit.
                            if (!isPageEmpty) {
                                setPageContentCatch(pageCurrent, result);
                            }
                            if (listener != null) {
                                // Called directly on this callback's thread, not posted through
                                // the handler, unlike the other deliveries; prefetching runs only
                                // when a listener exists and the flag is set.
                                String resultHeadFeetDelete = getContentHeadFeetDelete(pageCurrent, result);
                                listener.onGetPageContentSuccess(isAiRead, actionId, pdfPageTotal, pageCurrent, fileName, resultHeadFeetDelete, 0);
                                if (isNeedCatchNextPage) {
                                    checkAddPageTextToCatch(pdfFilePath, actionId, pdfPageTotal, pageCurrent + 1, fileName);
                                }
                            }
                        }

                        @Override
                        public void onGetVipError(String error) {
                            // OCR errors are reported to the listener, or shown as a toast when
                            // there is none (prefetch).
                            if (listener != null) {
                                listener.onGetPageContentError(isAiRead, "出错：" + error);
                            } else {
                                ToastUtil.show("出错：" + error);
                            }
                        }
                    });
                }

                @Override
                public void onUpdateFileError(String id, String fileUrl) {
                    // An upload failure is reported only to a non-null listener; unlike an OCR
                    // error, no toast is shown when there is none.
                    if (listener != null) {
                        listener.onGetPageContentError(isAiRead, "网络错误，请检查网络");
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onGetPageContentError(isAiRead, "网络错误，请检查网络");
            }
        }
    }

    /**
     * An IOException is reported as false, so a file that cannot be read counts as not encrypted.
     */
    public boolean isEncrypted(String pdfFilePath) {
        try {
            return PdfManager.getInstance().isEncrypted(pdfFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An IOException also gives false, so an unreadable file and a wrong password look the same to
     * the caller.
     */
    public boolean isPasswordRight(String pdfFilePath, String filePassword) {
        try {
            return PdfManager.getInstance().isPasswordRight(pdfFilePath, filePassword);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loading is posted only when OCR starts. Each request ends in either a success or an error
     * callback, and the success callback's readCursor is nonzero only when the whole-document text
     * comes straight from the file.
     */
    public interface ReadPdfCatchListener {
        void onGetPageContentLoading(boolean isAiRead, int actionId, int pdfPageTotal, int pageCurrent);

        void onGetPageContentSuccess(boolean isAiRead, int actionId, int pdfPageTotal, int pageCurrent, String fileName, String content, int readCursor);

        void onGetPageContentError(boolean isAiRead, String tip);
    }
}
