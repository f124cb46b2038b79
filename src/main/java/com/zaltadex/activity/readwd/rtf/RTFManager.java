/*
 * Splits an RTF file's plain text into pages of non-empty lines and serves them one page at a time
 * to a single registered listener. checkBookInfoInit parses on a worker thread, fills the shared
 * page list, and posts the outcome to the main thread. executePage is meant to run after a
 * successful init: it stores the requested index and sends that page's text, the page count and a
 * title derived from the file name. checkAddBookCover draws that title onto a white JPEG and saves
 * the image path on the file's database record once.
 */
package com.zaltadex.activity.readwd.rtf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.trick2live.parser.rtf.parser.PlainTextExtractor;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RTFManager {
    private static RTFManager mInstance;

    /**
     * Lazily created shared instance, so every caller shares one page list and one listener slot.
     * A listener set later replaces the earlier one.
     */
    public static RTFManager getInstance() {
        if (mInstance == null) {
            synchronized (RTFManager.class) {
                if (mInstance == null) {
                    mInstance = new RTFManager();
                }
            }
        }
        return mInstance;
    }


    private static final String TAG = "RTFManager";

    /**
     * Number of non-empty text lines that make up one page.
     */
    private static final int PAGE_LINE_SIZE = 20;
    /**
     * Written by the parsing thread in checkBookInfoInit and read by executePage and getPageSize.
     */
    private List<String> mPageContents = new ArrayList<>();
    private int mCurrentPage;
    private RtfManagerListener mRtfManagerListener;
    private String mFilePath;
    private String mFileName;

    public interface RtfManagerListener {
        void onRtfInitResult(boolean result);

        void onRtfPageChange(int totalPage, int currentPage);

        void onRtfPageContent(int resourcesyncState, int totalPage, int currentPage, String title, String pageContent);

        void onRtfPageParagraphClick(String text);
    }

    public void setRtfManagerListener(RtfManagerListener mRtfManagerListener) {
        this.mRtfManagerListener = mRtfManagerListener;
    }

    /**
     * A missing path or name reports false at once on the calling thread. Otherwise the file is
     * parsed on a new thread, and the result arrives later on the main thread.
     */
    public void checkBookInfoInit(final String filePath, String fileName) {
        LogUtils.e(TAG, "checkBookInfoInit(0) filePath = " + filePath);
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            if (mRtfManagerListener != null) {
                mRtfManagerListener.onRtfInitResult(false);
            }
            return;
        }
        // A repeat call whose path equals the last successfully parsed path reports true without
        // parsing again, and the existing pages are kept.
        if (!TextUtils.isEmpty(filePath) && filePath.equals(mFilePath) && !TextUtils.isEmpty(fileName) && fileName.equals(fileName)) {
            LogUtils.e(TAG, "checkBookInfoInit(1) is the same one. ");
            if (mRtfManagerListener != null) {
                mRtfManagerListener.onRtfInitResult(true);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.e(TAG, "checkBookInfoInit(2) go parser(). ");
                    String text = "";
                    boolean parsed = false;
                    try (FileInputStream fis = new FileInputStream(new File(filePath));
                         BufferedInputStream bis = new BufferedInputStream(fis)) {
                        PlainTextExtractor plainTextExtractor = new PlainTextExtractor();

                        text = plainTextExtractor.extract(bis, "application/rtf");
                        LogUtils.e(TAG, "initPage() text=" + text);
                        if (!TextUtils.isEmpty(text)) {
                            if (text.contains("\n")) {
                                // Blank lines are dropped, and every 20 non-empty lines close a
                                // page. For example, 45 non-empty lines give pages of 20, 20 and 5
                                // lines, each line ending in a newline.
                                String[] split = text.split("\n");
                                mPageContents.clear();
                                StringBuilder sb = new StringBuilder();
                                int lineCount = 0;
                                for (int i = 0; i < split.length; i++) {
                                    String s = split[i];
                                    if (!TextUtils.isEmpty(s)) {
                                        sb.append(s);
                                        sb.append("\n");
                                        lineCount++;
                                        if (lineCount % PAGE_LINE_SIZE == 0) {
                                            mPageContents.add(sb.toString());
                                            sb.setLength(0);
                                        }
                                    }
                                }
                                // Adds the last partial page. It also adds one empty page when no
                                // line had text, such as for "\n\n", so the list is not left
                                // empty.
                                if (sb.length() > 0 || mPageContents.isEmpty()) {
                                    mPageContents.add(sb.toString());
                                }
                                sb.setLength(0);
                            } else {
                                // Text without any newline becomes a single page, whatever its
                                // length.
                                mPageContents.clear();
                                mPageContents.add(text);
                            }
                        }
                        // A parse counts as successful even when the extracted text is empty and
                        // no pages were added.
                        parsed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both fields are set after a successful parse, so a later call with the same
                    // path skips parsing.
                    if (parsed) {
                        mFilePath = filePath;
                        mFileName = fileName;
                    }
                    final boolean result = parsed;
                    // Posting to the main looper lets the listener update views directly.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mRtfManagerListener != null) {
                                mRtfManagerListener.onRtfInitResult(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public int getPageSize() {
        return mPageContents != null ? mPageContents.size() : 0;
    }

    public int getPageCurrent() {
        return mCurrentPage;
    }

    /**
     * Uses the file name of the parsed path, extension included. It falls back to the default
     * title when there is no path or the name is empty.
     */
    public String getBookTitle() {
        String title = "RTF文档封面";
        if (mFilePath != null) {
            File file = new File(mFilePath);
            title = file.getName();
            if (TextUtils.isEmpty(title)) {
                title = "RTF文档封面";
            }
        }
        // Blank names and names shorter than 3 characters also fall back. For example, "ab" gives
        // the default, while "a.rtf" is kept.
        if (TextUtils.isEmpty(title.trim()) || title.length() < 3) {
            title = "RTF文档封面";
        }
        LogUtils.e(TAG, "getBookTitle() title=" + title);
        return title;
    }

    /**
     * @param page              第几页
     * @param resourcesyncState 原样传给监听器
     */
    public void executePage(int page, int resourcesyncState) {
        // Stored before the lookup, so getPageCurrent returns the requested index even when that
        // page does not exist.
        mCurrentPage = page;
        if (mPageContents != null && mPageContents.size() > 0) {
            try {
                // An out-of-range page throws here and is caught. The content callback is then
                // skipped, but the page-change callback below still fires.
                String mCurrentPageContent = mPageContents.get(mCurrentPage);
                if (!TextUtils.isEmpty(mCurrentPageContent)) {
                    // Strips every occurrence of this literal text from the page before it is
                    // shown.
                    mCurrentPageContent = mCurrentPageContent.replaceAll("上一页下一页", "");
                }
                if (mRtfManagerListener != null) {
                    mRtfManagerListener.onRtfPageContent(resourcesyncState, getPageSize(), mCurrentPage, getBookTitle(), mCurrentPageContent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mRtfManagerListener != null) {
            mRtfManagerListener.onRtfPageChange(getPageSize(), page);
        }
    }

    /**
     * The cover is made only once: a non-empty getWdOther1 means a cover path is already recorded.
     * Otherwise the rendered image path is stored there and the record is updated in the database.
     */
    public void checkAddBookCover(DiscoFileInfo discoFileInfo) {
        if (null == discoFileInfo) {
            return;
        }
        if (!TextUtils.isEmpty(discoFileInfo.getWdOther1())) {
            return;
        }
        File file = FileUtil.getSaveFilePdfPage();
        String bookTitle = getBookTitle();
        String bookCoverTextPath = getBookCoverTextPath(bookTitle, file.getAbsolutePath());
        discoFileInfo.setWdOther1(bookCoverTextPath);
        DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(discoFileInfo);
    }

    /**
     * Draws the title as wrapped black text centred on a white bitmap, writes it to resultFilePath
     * as JPEG, and returns that path. The path is returned even if writing fails.
     */
    public static String getBookCoverTextPath(String bookTitle, String resultFilePath) {
        //最终bitmap的大小,及样式设置
        Bitmap bmpText = Bitmap.createBitmap(1206, 1686, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpText);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(50);
        paint.setAntiAlias(true); // 设置抗锯齿

        // textview的bitmap生成
        float textLayoutPadding = 20;
        // 1206 minus 20 on each side gives a wrapping width of 1166 pixels.
        float textLayoutWidth = 1206 - textLayoutPadding * 2;
        TextPaint pt = new TextPaint(paint);
        StaticLayout sl = new StaticLayout(bookTitle, pt, (int) textLayoutWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, false);
        int textLayoutHeight = sl.getHeight();
        // StaticLayout reports the width it was given, so oX = (1206 - 1166) / 2 = 20. For a
        // layout 100 pixels tall, oY = (1686 - 100) / 2 = 793.
        float oX = (1206 - sl.getWidth()) / 2;
        float oY = (1686 - textLayoutHeight) / 2;
        canvas.translate(oX, oY);
        sl.draw(canvas);
        // 保存文件
        File fileCoverPath = new File(resultFilePath);
        try (FileOutputStream fos = new FileOutputStream(fileCoverPath);) {
            // Quality 100 is the highest JPEG quality. Compression still applies, since the format
            // is JPEG.
            bmpText.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileCoverPath.getAbsolutePath();
    }
}
