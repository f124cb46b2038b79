/*
 * Holds one parsed EPUB book for the reader and delivers its contents through a single listener.
 * checkBookInfoInit loads the book on a background thread, unzips the file and reports back on the
 * main thread; the other calls work on that loaded book. The table of contents is flattened into a
 * chapter list whose order defines page numbers. executePage turns one entry's HTML into
 * newline-separated plain text and passes it to the listener with the page count and a starting
 * paragraph. The current page, page count and loaded path live on the singleton, and
 * checkAddBookCover saves the book's cover image once per file record.
 */
package com.zaltadex.activity.readwd.epub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.readActivity.view.TxtChapter;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.FileUtils;
import com.zaltadex.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Metadata;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.Resources;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.domain.TableOfContents;
import nl.siegmann.epublib.epub.EpubReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class EpubManager {


    private static final String TAG = "EpubManager";

    /**
     * Last position passed to executePage; it is set even when no content is delivered.
     */
    private int mCurrentPage;

    /**
     * Entry count from the latest getBookList call; zero until one runs.
     */
    private int mPagesCount;

    private static EpubManager mInstance;

    private Book mBook;

    /**
     * Running counter that flattenTOC uses to number entries; getBookList resets it to 0 before
     * each flatten.
     */
    public int currentPosition = 0;

    private String mCurrentContent;

    private EpubManagerListener mEpubManagerListener;

    /**
     * checkBookInfoInit compares this and mFileName with the requested file to decide whether
     * mBook can be reused.
     */
    private String mFilePath;

    private String mFileName;

    /**
     * Creates the shared instance lazily, taking the class lock only while it is still null.
     */
    public static EpubManager getInstance() {
        if (mInstance == null) {
            synchronized (EpubManager.class) {
                if (mInstance == null) {
                    mInstance = new EpubManager();
                }
            }
        }
        return mInstance;
    }

    public void setEpubManagerListener(EpubManagerListener listener) {
        this.mEpubManagerListener = listener;
    }

    /**
     * The result always arrives through the listener. Empty path or name reports false at once.
     * The same path and name with a book already loaded reports true at once. Otherwise the file
     * is parsed on a new thread, and true is posted to the main thread after unzipping. An
     * IOException posts false to the main thread.
     */
    public void checkBookInfoInit(final String filePath, final String fileName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            if (mEpubManagerListener != null) mEpubManagerListener.onEpubInitResult(false);

        } else if (!TextUtils.isEmpty(filePath) && filePath.equals(mFilePath) &&
                !TextUtils.isEmpty(fileName) && fileName.equals(mFileName) &&
                mBook != null) {
            if (mEpubManagerListener != null) mEpubManagerListener.onEpubInitResult(true);

        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parsing and unzipping both run on this background thread; only the
                        // result callbacks are posted back.
                        EpubReader epubReader = new EpubReader();
                        FileInputStream inputStream = new FileInputStream(filePath);
                        // The path and name are set only after unzipping, so a book whose files
                        // could not be extracted does not count as loaded on a later call.
                        try {
                            mBook = epubReader.readEpub(inputStream);
                        } finally {
                            inputStream.close();
                        }


                        // Each book unzips into its own folder, named after fileName, under
                        // FileUtils.PATH_EPUB.
                        String toPath = FileUtils.PATH_EPUB + "/" + fileName;
                        FileUtils.unzipFile(filePath, toPath);
                        mFilePath = filePath;
                        mFileName = fileName;
                        // A Handler on the main looper delivers the callback on the main thread,
                        // even though the work ran here.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (mEpubManagerListener != null) mEpubManagerListener.onEpubInitResult(true);

                            }
                        });

                    } catch (IOException e) {

                        // Only IOException is caught, and it is reported the same way as an empty
                        // path or name.
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (mEpubManagerListener != null) mEpubManagerListener.onEpubInitResult(false);

                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 获取目录
     */
    public List<TxtChapter> getBookList() {
        List<TxtChapter> txtChapterList = new ArrayList<>();
        // Reset so positions restart at 0 on each rebuild; the list and mPagesCount are recomputed
        // from the whole table on every call.
        currentPosition = 0;
        TableOfContents toc = mBook.getTableOfContents();
        // Example: a table with A (children A1 and A2) and B yields A 0, A1 1, A2 2, B 3, with A1
        // and A2 marked as second-level.
        flattenTOC(toc.getTocReferences(), txtChapterList, 0);
        mPagesCount = txtChapterList.size();
        return txtChapterList;
    }

    // 递归展平TOC结构的方法
    private void flattenTOC(List<TOCReference> tocReferences, List<TxtChapter> txtChapterList, int level) {
        // Depth-first with each parent before its children, so a sub-entry follows its parent
        // directly in the flat list.
        for (TOCReference tocReference : tocReferences) {
            TxtChapter txtChapter = new TxtChapter();
            txtChapter.setTitle(tocReference.getTitle());
            txtChapter.setLink(tocReference.getCompleteHref());
            txtChapter.setBookId(tocReference.getResourceId());
            txtChapter.setPosition(currentPosition++);
            txtChapter.setResource(tocReference.getResource());
            // Every level below the top is marked the same way, so only two levels are
            // distinguished.
            txtChapter.setSecondChapter(level > 0);

            txtChapterList.add(txtChapter);

            // 如果有子条目，递归处理
            if (tocReference.getChildren() != null && !tocReference.getChildren().isEmpty()) {
                flattenTOC(tocReference.getChildren(), txtChapterList, level + 1);
            }
        }
    }

    /**
     * 获取书的属性
     */
    public void getBookMeta() {
        Metadata metadata = mBook.getMetadata();
        StringBuilder builder = new StringBuilder();
        builder.append("作者：")
                .append(metadata.getAuthors())
                .append("\n")
                .append("出版社：")
                .append(metadata.getPublishers())
                .append("\n")
                .append("出版时间：")
                .append(metadata.getDates())
                .append("\n")
                .append("书名：")
                .append(metadata.getTitles())
                .append("\n")
                .append("简介：")
                .append(metadata.getDescriptions())
                .append("\n")
                .append("语言：")
                .append(metadata.getLanguage())
                .append("\n")
                .append("\n")
                .append("封面图：");
    }

    /**
     * 获取封面图
     */
    private Bitmap getBookCover() throws IOException {
        // Tries the declared cover image first, then a resource with id cover; empty or
        // undecodable data leaves null, as does a book with neither.
        Bitmap cover = null;
        if (mBook != null) {
            if (mBook.getCoverImage() != null) {
                byte[] bytes = mBook.getCoverImage().getData();
                if (bytes != null && bytes.length > 0) {
                    cover = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }

            if (cover == null) {
                Resources resources = mBook.getResources();
                if (resources != null) {
                    Resource image = resources.getById("cover");
                    if (image != null) {
                        byte[] bytes = image.getData();
                        if (bytes != null && bytes.length > 0) {
                            cover = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }
                    }
                }
            }
        }
        return cover;
    }

    public int getPageSize() {
        return mPagesCount;
    }

    public int getPageCurrent() {
        return mCurrentPage;
    }

    /**
     * 翻页
     */
    public void executePage(int position, boolean hasPosition, int viewType, int chapterPosition) {
        LogUtils.e(TAG, "executePage() position=" + position);
        // Stored before any check, so getPageCurrent reports the requested position even when no
        // content is delivered.
        mCurrentPage = position;
        if (mBook != null) {
            if (mBook.getContents().size() > 0) {//内容
                try {
                    // The chapter list is rebuilt from the table of contents on every page turn,
                    // which also refreshes mPagesCount.
                    List<TxtChapter> txtChapterList = getBookList();
                    // An out-of-range position delivers no content, but the page change below is
                    // still reported.
                    if (txtChapterList != null && txtChapterList.size() > position) {
                        TxtChapter txtChapter = txtChapterList.get(position);
                        Resource resource = txtChapter.getResource();

                        String selectedTitle = txtChapter.getTitle();
                        String encoding = resource.getInputEncoding();
                        byte[] bytes = resource.getData();
                        // Uses the resource's declared encoding; an unsupported name throws
                        // UnsupportedEncodingException, an IOException caught below.
                        String resourceContent = new String(bytes, encoding);
                        String textContext = extractPlainTextFromHtml(resourceContent);
                        // Each line is one paragraph as built by extractPlainTextRecursively, and
                        // chapterPosition is an index into these lines.
                        String[] strings = textContext.split("\n");
                        LogUtils.e(TAG, "executePage() strings=" + strings.length);


                        if (hasPosition) {
                            chapterPosition = 0;
                            for (int i = 0; i < strings.length; i++) {
                                String string = strings[i];
                                if (selectedTitle.equals(string)) {
                                    chapterPosition = i;
                                    break;
                                }
                            }
                        } else {
                            // The caller's paragraph index is kept as given, and negative values
                            // are clamped to 0.
                            if (chapterPosition <= 0) {//默认从第一段开始
                                chapterPosition = 0;
                            }
                        }

                        if (mEpubManagerListener != null)
                            mEpubManagerListener.onEpubPageContent(viewType, getPageSize(), mCurrentPage, selectedTitle, textContext, chapterPosition);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sent on every call, including when no book is loaded or the position is out of range.
        if (mEpubManagerListener != null)
            mEpubManagerListener.onEpubPageChange(getPageSize(), mCurrentPage);
    }


    /**
     * Only the body is walked, so head content is left out, and the final trim removes leading
     * whitespace and the trailing newline.
     */
    private String extractPlainTextFromHtml(String html) {
        // 使用JSoup解析HTML文档
        Document document = Jsoup.parse(html);
        // 创建一个StringBuilder用于存储处理后的文本内容
        StringBuilder plainText = new StringBuilder();
        // 遍历文档中的所有元素
        extractPlainTextRecursively(document.body(), plainText);
        // 去除字符串两端的空白字符并返回处理后的文本内容
        return plainText.toString().trim();
    }

    /**
     * Only an element's own text is taken, in document order. A newline follows the content of p
     * or div elements with own text, or own text accepted by
     * CMStringFormat.checkEndWithMarksComplete. Other text runs are joined with no separator.
     */
    private void extractPlainTextRecursively(Element element, StringBuilder plainText) {
        // 如果当前元素有文本节点，则将其添加到StringBuilder
        String text = element.ownText();
        for (Node node : element.childNodes()) {
            if (node instanceof TextNode) {
                String run = ((TextNode) node).text();
                // At the start of the buffer or right after a newline, the run's leading
                // whitespace is dropped so paragraphs do not begin indented.
                if (plainText.length() == 0 || plainText.charAt(plainText.length() - 1) == '\n') {
                    run = run.replaceFirst("^\\s+", "");
                }
                // Runs are joined as they are; Jsoup's TextNode.text() already normalizes
                // whitespace inside each run.
                plainText.append(run);
            } else if (node instanceof Element) {
                // 递归处理子元素
                extractPlainTextRecursively((Element) node, plainText);
            }
        }
        // The newline comes after the children, so it closes the whole element, and an element
        // with no own text adds none. Example: a div holding two p elements with text One and Two
        // builds One\nTwo\n, which is trimmed to One\nTwo.
        if (!TextUtils.isEmpty(text)) {
            boolean needsNewLine = CMStringFormat.checkEndWithMarksComplete(text) || "p".equalsIgnoreCase(element.tagName()) || "div".equalsIgnoreCase(element.tagName());
            if (needsNewLine) {
                // Trailing spaces are removed so no line ends with a space before its break.
                while (plainText.length() > 0 && plainText.charAt(plainText.length() - 1) == ' ') {
                    plainText.setLength(plainText.length() - 1);
                }
                plainText.append("\n");
            }
        }
    }

    /**
     * Results from checkBookInfoInit arrive on the main thread; executePage's callbacks run on
     * whichever thread calls it.
     */
    public interface EpubManagerListener {
        void onEpubInitResult(boolean result);

        void onEpubPageChange(int sum, int current);

        void onEpubPageContent(int viewType, int sum, int current, String title, String content, int chapterPosition);

        void onEpubPageParagraphClick(String text);
    }

    /**
     * 检查书籍封面，如未记录封面则保存书中的封面图并更新数据库
     */
    public void checkAddBookCover(DiscoFileInfo fileInfo) {
        // A record whose wdOther1 is already set is skipped, because this method stores the cover
        // path there.
        if (fileInfo == null || !TextUtils.isEmpty(fileInfo.getWdOther1()))
            return;

        try {
            // Needs a loaded book; without one, getBookCover returns null and nothing is saved.
            Bitmap bitmap = getBookCover();
            if (bitmap != null) {
                File saveFile = FileUtil.getSaveFilePdfPage();
                String imagePath = saveFile.getAbsolutePath();
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imagePath));
                try {
                    // Writes a JPEG at quality 100; the stream is closed even if compress or flush
                    // throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
                // Reached only after the file is written and closed, so a write error leaves both
                // the record and the database unchanged.
                fileInfo.setWdOther1(imagePath);
                DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(fileInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
