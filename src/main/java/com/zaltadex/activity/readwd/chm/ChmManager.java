/*
 * Keeps one CHM book loaded at a time behind a shared instance and turns its pages into plain text
 * for a reader screen. checkBookInfoInit loads the file on a background thread and sets mChmFile,
 * mFilePath and mFileName. The chapter list, page count, title and page methods all read that
 * shared state, and they return empty or default values until it is set. executePage takes the
 * n-th entry of the book's path-to-title map, reads that object's HTML, flattens it with Jsoup and
 * passes the text to the listener. When a file record has no cover, a text-only JPEG cover can be
 * drawn and its path saved.
 */
package com.zaltadex.activity.readwd.chm;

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

import com.status.myapplication.jchmlib.ByteBufferHelper;
import com.status.myapplication.jchmlib.ChmFile;
import com.status.myapplication.jchmlib.ChmUnitInfo;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.readActivity.view.TxtChapter;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ChmManager {

    private static final String TAG = "ChmManager";

    /**
     * The single receiver for every callback. Setting a new one replaces the old, and each call
     * site skips the call when it is null.
     */
    private ChmManagerListener mChmManagerListener;

    private String mFilePath;

    private String mFileName;

    /**
     * 翻页的索引
     */
    private int mCurrentPage = 0;

    /**
     * Null until a load succeeds, and null again after a failed load. Every reader method checks
     * it first.
     */
    private ChmFile mChmFile;


    /**
     * 单例模式
     */
    private static ChmManager mInstance;

    public static ChmManager getInstance() {
        if (mInstance == null) {
            synchronized (ChmManager.class) {
                if (mInstance == null) {
                    mInstance = new ChmManager();
                }
            }
        }
        return mInstance;
    }

    public void setChmManagerListener(ChmManagerListener listener) {
        mChmManagerListener = listener;
    }

    public interface ChmManagerListener {

        void onChmInitResult(boolean result);

        void onChmPageContent(int currentChapterPosition, int currentChapterTotal, int pageIndex, String title, String content, int pageCount);

        void onChmPageChange(int pageTotalCount, int pageCurrent);

        void onChmPageParagraphClick(String paragraph);
    }


    /**
     * Empty path or name reports false right away. A book already loaded from the same path
     * reports true right away. Otherwise parsing runs on a new thread and the listener gets true
     * on the main thread only after it succeeds; on an exception the held book is dropped and
     * false is sent on the main thread.
     */
    public void checkBookInfoInit(String filePath, String fileName) {
        LogUtils.e(TAG, "checkBookInfoInit(0) filePath = " + filePath);
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            if (mChmManagerListener != null) {
                mChmManagerListener.onChmInitResult(false);
            }
            return;
        }
        // The reuse path is taken only when the path matches the last loaded one and a book is
        // still held.
        if (!TextUtils.isEmpty(filePath) && filePath.equals(mFilePath) && !TextUtils.isEmpty(fileName) && fileName.equals(fileName)
                && mChmFile != null) {
            LogUtils.e(TAG, "checkBookInfoInit(1) is the same one. ");
            if (mChmManagerListener != null) {
                mChmManagerListener.onChmInitResult(true);
            }
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.e(TAG, "checkBookInfoInit(2) go parser(). ");
                    // mChmFile is assigned before parsing finishes, but the path and name are
                    // recorded only after initFile and getTopicsTree return. Because of that
                    // order, a matching path never marks a half-loaded book as current.
                    mChmFile = ChmFile.getInstance();
                    mChmFile.initFile(filePath);
                    mChmFile.getTopicsTree();
                    mFilePath = filePath;
                    mFileName = fileName;

                    // Both outcomes are posted to the main looper, so the listener never runs on
                    // this worker thread.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mChmManagerListener != null) {
                                mChmManagerListener.onChmInitResult(true);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the path makes the next call with the same path parse again instead
                    // of taking the reuse branch.
                    mChmFile = null;
                    mFilePath = null;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (mChmManagerListener != null) {
                                mChmManagerListener.onChmInitResult(false);
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Positions follow the map's value order, which is the same order executePage counts through,
     * so a chapter's position is the pageIndex that opens it. The list is empty when no book is
     * loaded.
     */
    public List<TxtChapter> getBookList() {
        List<TxtChapter> bookChapterList = new ArrayList<>();
        if (mChmFile != null && mChmFile.pathToTitle != null && mChmFile.pathToTitle.values() != null) {
            int position = 0;
            for (String listValue : mChmFile.pathToTitle.values()) {
                TxtChapter bookChapter = new TxtChapter();
                bookChapter.setPosition(position++);
                bookChapter.setTitle(listValue);
                bookChapterList.add(bookChapter);
            }
        }
        return bookChapterList;
    }

    public int getPageSize() {
        if (mChmFile != null && mChmFile.pathToTitle != null) {
            return mChmFile.pathToTitle.size();
        }
        return 0;
    }

    public int getPageCurrent() {
        return mCurrentPage;
    }

    /**
     * Uses the book's own title, or else the file name from mFilePath. With no book, or with a
     * result that is blank or shorter than 3 characters, it falls back to the default text; a file
     * named "ab" gives the default.
     */
    public String getBookTitle() {
        String defaultTitle = "CHM文档封面";
        String title = defaultTitle;
        if (mChmFile != null) {
            if (!TextUtils.isEmpty(mChmFile.getTitle())) {
                title = mChmFile.getTitle();
            } else {
                File file = new File(mFilePath);
                title = file.getName();
                if (TextUtils.isEmpty(title)) {
                    title = defaultTitle;
                }
            }
        }
        if (!TextUtils.isEmpty(title.trim()) && title.length() >= 3) {

        } else {
            title = defaultTitle;
        }
        LogUtils.e(TAG, "getBookTitle() title=" + title);
        return title;
    }

    /**
     * Counts through entrySet until it reaches pageIndex, so the lookup is linear; pageIndex 2
     * takes the third entry's key as the path and its value as the title. If pageIndex is past the
     * end, key stays null. Any exception while resolving or reading is caught and printed, so no
     * content is sent, but onChmPageChange still fires with the new index.
     */
    public void executePage(int pageIndex, boolean isAll, int currentChapterPosition, int currentChapterTotal) {
        mCurrentPage = pageIndex;
        if (mChmFile != null && mChmFile.pathToTitle != null && mChmFile.pathToTitle.size() > 0) {
            int index = 0;
            try {
                String title = null;
                String key = null;
                for (Map.Entry<String, String> entry : mChmFile.pathToTitle.entrySet()) {
                    if (index == mCurrentPage) {
                        key = entry.getKey();
                        title = entry.getValue();
                        break;
                    }
                    index++;
                }
                LogUtils.e(TAG, "executePage(1) key=" + key);
                ChmUnitInfo info = mChmFile.resolveObject(key);
                // Reads from offset 0 for the unit's full length, so the whole page is loaded at
                // once.
                ByteBuffer data = ChmFile.getInstance().retrieveObject(info, 0L, info.getLength());
                String text = ByteBufferHelper.peakAsString(data, ChmFile.getInstance().encoding);
                text = extractPlainTextFromHtml(text);

                if (!TextUtils.isEmpty(text)) {
                    // Removes every occurrence of this literal previous/next label from the text.
                    text = text.replaceAll("上一页下一页", "");
                }

                if (mChmManagerListener != null) {
                    mChmManagerListener.onChmPageContent(currentChapterPosition, getPageSize(),
                            mCurrentPage, title, text, currentChapterTotal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mChmManagerListener != null) {
            mChmManagerListener.onChmPageChange(getPageSize(), mCurrentPage);
        }
    }

    /**
     * 没有封面时生成文字封面并保存路径
     */
    public void checkAddBookCover(DiscoFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        // wdOther1 holds the cover path, so records that already have one are skipped.
        if (TextUtils.isEmpty(fileInfo.getWdOther1())) {
            String coverPath = FileUtil.getSaveFilePdfPage().getAbsolutePath();
            // The cover text comes from getBookTitle, which means it reflects whichever book is
            // currently loaded.
            getBookCoverTextPath(getBookTitle(), coverPath);

            // The path is stored and written to the database even if the image write failed,
            // because write errors are only printed.
            fileInfo.setWdOther1(coverPath);
            DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(fileInfo);
        }
    }

    /**
     * 生成封面
     */
    public static String getBookCoverTextPath(String title, String toPath) {
        int width = 1206;
        int height = 1686;

        Bitmap coverBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(coverBitmap);
        canvas.drawColor(Color.WHITE);

        // 绘制文字
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(50f);
        textPaint.setAntiAlias(true);

        TextPaint tp = new TextPaint(textPaint);
        // A wrap width of 1166 leaves a 20px margin: the translate computes x = (1206 - 1166) / 2
        // = 20 and centers the block vertically with integer division.
        StaticLayout sl = new StaticLayout(title, tp, 1166,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0.0f, false);
        canvas.translate((width - sl.getWidth()) / 2, (height - sl.getHeight()) / 2);
        sl.draw(canvas);

        File file = new File(toPath);
        try (FileOutputStream ostream = new FileOutputStream(file)) {
            // Writes a JPEG at quality 100. An IOException is only printed, and the path is still
            // returned.
            coverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
    // 从HTML提取纯文本内容的方法
    private String extractPlainTextFromHtml(String htmlContent) {
        Document doc = Jsoup.parse(htmlContent);
        StringBuilder plainText = new StringBuilder();

        // 遍历所有子元素
        extractPlainTextRecursively(doc.body(), plainText);

        return plainText.toString().trim();
    }
    // 递归方法提取文本内容
    private void extractPlainTextRecursively(Element element, StringBuilder plainText) {
        // 如果元素有直接文本节点且不为空，添加到结果中
        if (! TextUtils.isEmpty(element.ownText())) {
            if (CMStringFormat.checkEndWithMarksComplete(element.ownText())) {
                plainText.append(element.ownText()).append("\n"); // 段落末添加换行
            } else {
                plainText.append(element.ownText());
            }
        }

        // 递归处理所有子元素
        for (Element child : element.children()) {
            extractPlainTextRecursively(child, plainText);
        }
    }
}
