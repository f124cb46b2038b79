/*
 * Keeps one loaded txt book per process. discoTxtStartInit reads and decodes the file on a new
 * thread, splits it into page ranges and swaps them in under the instance lock, then reports on
 * the main thread. executePage then cuts the chosen page's text out for the listener. decode and
 * splitPages are static and use no instance state. The text, page list and current page are shared
 * between the worker and the main thread through that lock.
 */
package com.zaltadex.activity.readwd.txt;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltadex.activity.readActivity.view.TxtChapter;
import com.zaltadex.util.LogUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Process-wide reader for one txt book at a time. The text (UTF-8, UTF-16 with a byte order mark,
 * else GB18030) is split into pages: at chapter headings ("第十二章 …", "Chapter 3", "序章" …), each
 * chapter cut at line ends into parts of at most PAGE_CHARS; a text without headings is cut the
 * same way. All results go to the single registered DiscoTxtListener.
 */
public class DiscoTxtManager {
    private static final String TAG = "DiscoTxtManager";

    /** Longest page, in characters. */
    static final int PAGE_CHARS = 5000;
    /** A heading is a short line of its own. */
    private static final int HEADING_MAX_CHARS = 40;
    /**
     * Matches whole lines (MULTILINE) that start, after blanks, with a numbered 第…章-style heading
     * in Arabic, full-width or Chinese numerals, with "chapter" plus a number in any case, or with
     * one of the listed words. The rest of the line belongs to the heading.
     */
    private static final Pattern HEADING = Pattern.compile(
            "^\\s*(第[0-9０-９零〇一二两三四五六七八九十百千万]+[章节回卷集部篇]|(?i:chapter)\\s*\\d+|序章|序言|楔子|引子|前言|尾声|后记|番外).*$",
            Pattern.MULTILINE);

    private static volatile DiscoTxtManager mInstance;

    private DiscoTxtListener mDiscoTxtListener;
    private String mFilePath;
    private String mBookName;
    private String mContent;
    /**
     * Each page holds start/end offsets into mContent, not its own text, so the two are always
     * replaced together.
     */
    private List<TxtChapter> mPageList = new ArrayList<>();
    private int mCurrentPage;

    public static DiscoTxtManager getInstance() {
        if (mInstance == null) {
            synchronized (DiscoTxtManager.class) {
                if (mInstance == null) {
                    mInstance = new DiscoTxtManager();
                }
            }
        }
        return mInstance;
    }

    public interface DiscoTxtListener {
        void onDiscoTxtResult(boolean isInitSuccess, List<TxtChapter> pageList);

        void onDiscoTxtPageChange(int size, int current);

        void onDiscoTxtPageContent(int status, int size, int current, String bookName, String content);

        void onDiscoTxtPageParagraphClick(String paragraph);
    }

    /** Replaces any earlier listener. */
    public void setDiscoTxtListener(DiscoTxtListener listener) {
        mDiscoTxtListener = listener;
    }

    /**
     * The book already loaded from this path is reported at once; another one is read and split
     * on a worker thread and reported on the main thread (false with an empty list when it can't
     * be read).
     */
    public void discoTxtStartInit(final String filePath) {
        // Skips the reload only when the same path is loaded and its text is kept. mContent stays
        // null until a load succeeds.
        if (!TextUtils.isEmpty(filePath) && filePath.equals(mFilePath) && mContent != null) {
            if (mDiscoTxtListener != null) {
                mDiscoTxtListener.onDiscoTxtResult(true, mPageList);
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    String content = decode(Files.readAllBytes(new File(filePath).toPath()));
                    List<TxtChapter> pages = splitPages(content);
                    // All fields change together under the lock that executePage holds, so a page
                    // is never cut from a new text with old offsets.
                    synchronized (DiscoTxtManager.this) {
                        mContent = content;
                        mPageList = pages;
                        mFilePath = filePath;
                        mBookName = bookNameOf(filePath);
                        mCurrentPage = 0;
                    }
                    success = true;
                } catch (Exception e) {
                    LogUtils.e(TAG, "discoTxtStartInit() " + e);
                }
                final boolean result = success;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDiscoTxtListener != null) {
                            // On failure the listener gets an empty list, while the old pages stay
                            // loaded.
                            mDiscoTxtListener.onDiscoTxtResult(result, result ? mPageList : new ArrayList<TxtChapter>());
                        }
                    }
                });
            }
        }).start();
    }

    public int getPageSize() {
        return mPageList.size();
    }

    public int getPageCurrent() {
        return mCurrentPage;
    }

    /**
     * Makes pageIndex (kept within the pages) the current page and hands its text, with the
     * caller's status, to the listener, then the page change. Before a book is loaded the text is
     * empty.
     */
    public synchronized void executePage(int pageIndex, int status) {
        String content = "";
        int size = mPageList.size();
        if (size > 0) {
            // Clamps the index into range: with 10 pages, 12 becomes 9 and -1 becomes 0.
            mCurrentPage = Math.max(0, Math.min(pageIndex, size - 1));
            TxtChapter page = mPageList.get(mCurrentPage);
            // The int casts are safe because the offsets came from String indices in splitPages.
            content = mContent.substring((int) page.getStart(), (int) page.getEnd());
        }
        if (mDiscoTxtListener != null) {
            mDiscoTxtListener.onDiscoTxtPageContent(status, size, mCurrentPage, mBookName, content);
            mDiscoTxtListener.onDiscoTxtPageChange(size, mCurrentPage);
        }
    }

    static String decode(byte[] bytes) {
        // A byte order mark decides first: EF BB BF means UTF-8, FF FE means UTF-16 little-endian,
        // FE FF means big-endian. The mark itself is left out of the text.
        if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xEF && (bytes[1] & 0xff) == 0xBB && (bytes[2] & 0xff) == 0xBF) {
            return new String(bytes, 3, bytes.length - 3, StandardCharsets.UTF_8);
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xFE) {
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
        }
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xFE && (bytes[1] & 0xff) == 0xFF) {
            return new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16BE);
        }
        // With no mark, strict UTF-8 is tried first. Any malformed or unmappable byte throws, and
        // then the whole file is read as GB18030.
        try {
            return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.forName("GB18030"));
        }
    }

    /** The pages of the text, in order, positions from 0. Blank text gives none. */
    static List<TxtChapter> splitPages(String content) {
        List<TxtChapter> pages = new ArrayList<>();
        List<int[]> chapters = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        Matcher matcher = HEADING.matcher(content);
        // Each accepted heading ends the chapter before it at its own start. It then opens a
        // chapter that runs to the end of the text until the next heading ends it.
        while (matcher.find()) {
            // A matched line longer than HEADING_MAX_CHARS is treated as body text, not a heading.
            if (matcher.group().trim().length() <= HEADING_MAX_CHARS) {
                // Non-blank text before the first heading becomes an untitled chapter, so nothing
                // ahead of it is lost.
                if (chapters.isEmpty() && content.substring(0, matcher.start()).trim().length() > 0) {
                    chapters.add(new int[]{0, matcher.start()});
                    titles.add(null);
                }
                if (!chapters.isEmpty()) {
                    chapters.get(chapters.size() - 1)[1] = matcher.start();
                }
                chapters.add(new int[]{matcher.start(), content.length()});
                titles.add(matcher.group().trim());
            }
        }
        // With no heading at all, the whole text is one untitled chapter.
        if (chapters.isEmpty()) {
            chapters.add(new int[]{0, content.length()});
            titles.add(null);
        }
        for (int c = 0; c < chapters.size(); c++) {
            int start = chapters.get(c)[0];
            int end = chapters.get(c)[1];
            int part = 1;
            while (start < end) {
                int cut = end;
                if (end - start > PAGE_CHARS) {
                    // Finds the last newline within the first PAGE_CHARS characters. For example,
                    // from start 0 with a newline at 4800, the page is cut at 4801. With no
                    // newline in range, it cuts hard at start + 5000.
                    int lineEnd = content.lastIndexOf('\n', start + PAGE_CHARS - 1);
                    cut = lineEnd >= start ? lineEnd + 1 : start + PAGE_CHARS;
                }
                String text = content.substring(start, cut);
                // A blank slice makes no page and does not count as a part, so positions stay
                // consecutive.
                if (text.trim().length() > 0) {
                    TxtChapter page = new TxtChapter();
                    String title = titles.get(c);
                    // Untitled chapters take the page's first line as title. A titled chapter's
                    // second and later pages get (2), (3) and so on.
                    page.setTitle(title == null ? firstLine(text) : part == 1 ? title : title + "(" + part + ")");
                    page.setStart(start);
                    page.setEnd(cut);
                    page.setPosition(pages.size());
                    pages.add(page);
                    part++;
                }
                start = cut;
            }
        }
        return pages;
    }

    private static String firstLine(String text) {
        for (String line : text.split("\n")) {
            String trimmed = line.trim();
            if (trimmed.length() > 0) {
                // Titles taken from text are capped at 20 characters.
                return trimmed.length() > 20 ? trimmed.substring(0, 20) : trimmed;
            }
        }
        return "";
    }

    private static String bookNameOf(String filePath) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // "book.txt" gives "book". dot > 0 keeps a name whose only dot comes first, such as
        // ".txt", whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
