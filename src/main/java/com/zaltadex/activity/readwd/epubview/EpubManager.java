/*
 * Parses an EPUB file with epublib on a background thread, unzips it to disk, and then serves
 * chapter lists, page file paths, page plain text and the cover from the cached Book. All state
 * lives in one shared instance: the book, its path and name, the current page and the WebView.
 * Callers set the listener and WebView, call checkBookInfoInit, and wait for
 * onEpubInitResult(true) before calling getBookList or executePage. executePage loads the unzipped
 * page into the WebView, and onPageFinished injects a script whose paragraph clicks come back
 * through executeCallback as onEpubPageParagraphClick.
 */
package com.zaltadex.activity.readwd.epubview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.readActivity.view.TxtChapter;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.manager.ArticleHtmlManager;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.FileUtils;
import com.zaltadex.util.LogUtils;
import com.zaltadex.webview.jsBrige.AgentWebX5Listener;
import com.zaltadex.webview.webcollector.WebCollectorParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Metadata;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.Resources;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 电子阅读的处理管理类
 */
public class EpubManager implements AgentWebX5Listener {
    private static final String TAG = "EpubManager";
    /**
     * Lazily created single instance, so a loaded book, its page position and its listener carry
     * over between every caller of getInstance.
     */
    private static EpubManager mInstance;
    /**
     * Parsed book, null until a load posts its result; getPageHref, getBookList, getBookCover,
     * getPageSize and executePage check it before use.
     */
    private Book mBook;
    private String mFilePath;
    private String mFileName;

    private EpubManagerListener mEpubManagerListener;
    /**
     * Index into mBook.getContents() as last passed to executePage; it is not range-checked here.
     */
    private int mCurrentPage;
    private WebView mWebView;
    private String mCurrentContent;

    /**
     * Callbacks are fired on whichever thread calls into the manager, except onEpubInitResult,
     * which the loader always posts to the main looper.
     */
    public interface EpubManagerListener {
        void onEpubInitResult(boolean result);

        void onEpubPageChange(int pageNumberMax, int pageNumberCurrent);

        void onEpubPageContent(int source, int pageNumberMax, int pageNumberCurrent, String currentContent);

        void onEpubPageParagraphClick(String currentContent);
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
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
    public void setEpubManagerListener(EpubManagerListener epubListener) {
        mEpubManagerListener = epubListener;
    }

    /**
     * Installing mWebViewClient makes every page this WebView finishes loading get the
     * paragraph-click script injected.
     */
    public void setWebview(WebView webView) {
        mWebView = webView;
        webView.setWebViewClient(mWebViewClient);
    }

    /**
     * Reports false at once for an empty path or name, true at once when the same book is already
     * cached, and otherwise parses and unzips asynchronously.
     */
    public void checkBookInfoInit(final String filePath, final String fileName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {//filepath和filename传递有问题不用继续执行程序
            if (mEpubManagerListener != null) {
                mEpubManagerListener.onEpubInitResult(false);
            }
            return;
        }
        // Example: a second call with the same path and name after a successful load returns true
        // without reparsing; a different name with the same path triggers a full reload.
        if (!TextUtils.isEmpty(filePath)
                && filePath.equals(mFilePath)//当前的文件路径等于需要的路径，说明epub已经解析好了，不用重新解析
                && !TextUtils.isEmpty(fileName)
                && fileName.equals(mFileName) && mBook != null) {
            if (mEpubManagerListener != null) {
                mEpubManagerListener.onEpubInitResult(true);
            }
            return;
        }
        // Parsing and unzipping run on a new thread, one load at a time. The result is posted back
        // to the main looper so listeners can touch views. If an IOException is thrown, failure is
        // reported.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (EpubManager.this) {
                    FileInputStream inputStream = null;
                    try {
                        EpubReader epubReader = new EpubReader();
                        inputStream = new FileInputStream(filePath);
                        final Book book = epubReader.readEpub(inputStream);
                        // getPageHref later resolves page files inside the extracted folder for
                        // mFileName, so pages can only be shown after this unzip has run.
                        FileUtils.unzipFile(filePath, FileUtils.PATH_EPUB + "/" + fileName);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The book, path and name are stored together only after readEpub
                                // and the unzip finish, so the cache check above matches only a
                                // book whose files exist.
                                mBook = book;
                                mFilePath = filePath;
                                mFileName = fileName;
                                if (mEpubManagerListener != null) {
                                    mEpubManagerListener.onEpubInitResult(true);
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (mEpubManagerListener != null) {
                                    mEpubManagerListener.onEpubInitResult(false);
                                }
                            }
                        });
                    } finally {
                        // Closing in finally releases the file handle whether readEpub succeeded
                        // or threw.
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Returns null when no book is loaded or the position is outside the contents list. Example:
     * href "Text/ch3.xhtml" becomes folder/Text/ch3.xhtml when the OPF sits in the folder root,
     * else folder/OPF/Text/ch3.xhtml.
     */
    public String getPageHref(int position) {
        String pageAddress = null;
        String OPF = null;//内容文件
        String OPFFolderPath = null;
        if (mBook != null && position >= 0 && position < mBook.getContents().size()) {
            pageAddress = mBook.getContents().get(position).getHref();

            OPF = FileUtils.getPathOPF(FileUtils.getEpubFolderPath(mFileName));
            if (FileUtils.checkOPFInRootDirectory(FileUtils.getEpubFolderPath(mFileName))) {
                OPFFolderPath = FileUtils.getEpubFolderPath(mFileName) + "/" + pageAddress;
            }else{
                OPFFolderPath = FileUtils.getEpubFolderPath(mFileName) + "/" + OPF + "/" + pageAddress;
            }
        }
        return OPFFolderPath;
    }

    /**
     * Takes only content resource index 1, decodes it with its declared encoding and hands it to
     * WebCollectorParser, logging the extracted text when parsing succeeds; it needs a loaded book
     * with at least two content resources.
     */
    public void getAllBookContent() {
        List<Resource> contents = mBook.getContents();
        String encoding = contents.get(1).getInputEncoding();
        LogUtils.e(TAG,"encoding=" + encoding);
        try {
            byte[] data = contents.get(1).getData();
            final String url = contents.get(1).getHref();
            String html = new String(data,encoding);
            LogUtils.e(TAG,"html=" + html);
            WebCollectorParser.getInstance().executeParserHtml(html,
                    url,
                    new WebCollectorParser.WebCollectorParserListener() {
                        @Override
                        public void onWebCollectorParser(boolean result) {
                            if (result){
                                LogUtils.e(TAG,"content=" + WebCollectorParser.getInstance().getNewsUserInfoByUrl(url).getNewsContents());
                            }
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a flat chapter list from the table of contents and gives each entry the index of its
     * content resource, so a tap on a chapter can be passed to executePage; an empty list comes
     * back when no book is loaded.
     */
    public List<TxtChapter> getBookList() {
        List<TxtChapter> chapterList = new ArrayList<>();

        if (mBook != null) {
            List<SpineReference> spineReferences = mBook.getSpine().getSpineReferences();
            List<TOCReference> tocReferences = mBook.getTableOfContents().getTocReferences();
            int spineSize = spineReferences.size();
            int tocSize = tocReferences.size();
            // For each spine resource the first TOC entry with the same href, compared ignoring
            // case, supplies the title; each miss before a match writes "", so a resource with no
            // match ends blank, while an empty TOC leaves titles untouched.
            for (int i = 0; i < spineSize; i++) {
                String spineHref = spineReferences.get(i).getResource().getHref();
                for (int j = 0; j < tocSize; j++) {
                    if (tocReferences.get(j).getResource().getHref().equalsIgnoreCase(spineHref)) {
                        spineReferences.get(i).getResource().setTitle(tocReferences.get(j).getTitle());
                        break;
                    } else {
                        spineReferences.get(i).getResource().setTitle("");
                    }
                }
            }
            int positionIndex = 0;
            // Only two levels are flattened: a top-level entry uses its resource's title and href,
            // each direct child uses its own TOC title, complete href and resource id and is
            // marked as a second-level chapter. A top-level entry without a resource is skipped
            // together with its children.
            for (int i = 0; i < tocSize; i++) {
                TOCReference tocReference = tocReferences.get(i);
                Resource resource = tocReference.getResource();
                if (resource != null) {
                    TxtChapter txtChapter = new TxtChapter();
                    txtChapter.setTitle(resource.getTitle());
                    txtChapter.setLink(resource.getHref());
                    txtChapter.setBookId(resource.getId());
                    chapterList.add(txtChapter);
                    List<TOCReference> referenceChildrenList = tocReferences.get(i).getChildren();
                    if (referenceChildrenList != null && referenceChildrenList.size() > 0) {
                        for (TOCReference referenceChildren : referenceChildrenList) {
                            TxtChapter txtChapterChildren = new TxtChapter();
                            txtChapterChildren.setTitle(referenceChildren.getTitle());
                            txtChapterChildren.setLink(referenceChildren.getCompleteHref());
                            txtChapterChildren.setBookId(referenceChildren.getResourceId());
                            txtChapterChildren.setSecondChapter(true);
                            chapterList.add(txtChapterChildren);
                        }
                    }
                }
            }
            // The search for each chapter resumes at the last matched index, inclusive, so
            // positions never go backwards and several chapters in one file share its index.
            // Example: contents [cover, a, b] with chapters a, a#sec, b gives positions 1, 1, 2; a
            // chapter whose id is not found keeps its default position.
            List<Resource> contents = mBook.getContents();
            for (TxtChapter chapter : chapterList){
                for (int i = positionIndex;i < contents.size(); i++){
                    String contentKeyId = contents.get(i).getId();
                    if (!TextUtils.isEmpty(contentKeyId) && contentKeyId.equals(chapter.getBookId())){
                        chapter.setPosition(i);
                        positionIndex = i;
                        break;
                    }
                }
            }
        }
        return chapterList;
    }

    public void getBookMeta() {
        Metadata metaData = mBook.getMetadata();
        String info = "作者：" + metaData.getAuthors() +
                "\n" + "出版社：" + metaData.getPublishers() +
                "\n" + "出版时间：" + metaData.getDates() +
                "\n" + "书名：" + metaData.getTitles() +
                "\n" + "简介：" + metaData.getDescriptions() +
                "\n" + "语言：" + metaData.getLanguage() + "\n" + "\n" + "封面图：";
    }

    /**
     * Tries the book's declared cover image first and falls back to the resource with id "cover";
     * since decodeByteArray yields null for undecodable bytes, the fallback also runs when the
     * declared image fails to decode. Returns null when neither gives a bitmap.
     */
    private Bitmap getBookCover() throws IOException {
        Bitmap cover = null;
        if (mBook != null) {
            if (mBook.getCoverImage() != null) {
                byte[] bCover = mBook.getCoverImage().getData();
                if (bCover != null && bCover.length > 0) {
                    cover = BitmapFactory.decodeByteArray(bCover, 0, bCover.length);
                }
            }
            if (cover == null) {
                // 有些epub的封面图提取不到，这时改用id为cover的资源
                Resources resources = mBook.getResources();
                if (resources != null) {
                    Resource resource = resources.getById("cover");
                    if (resource != null) {
                        byte[] bCover = resource.getData();
                        if (bCover != null && bCover.length > 0) {
                            cover = BitmapFactory.decodeByteArray(bCover, 0, bCover.length);
                        }
                    }
                }
            }
        }
        return cover;
    }


    /**
     * The page count is the number of content resources, the same list executePage and getPageHref
     * index into; 0 when nothing is loaded.
     */
    public int getPageSize() {
        int pageSize = 0;
        if (mBook != null && mBook.getContents() != null) {
            pageSize = mBook.getContents().size();
        }
        return pageSize;
    }

    public int getPageCurrent() {
        return mCurrentPage;
    }

    /**
     * Stores the position, optionally reloads the WebView, sends the page's plain text through
     * onEpubPageContent, and then always fires onEpubPageChange, even when no book is loaded.
     */
    public void executePage(int position, boolean updateWebPage, int source) {
        LogUtils.e(TAG,"executePage() position=" + position);
        mCurrentPage = position;
        if (mWebView != null && updateWebPage) {
            // Passing updateWebPage false lets a caller refresh the text and page callbacks
            // without reloading the page already showing.
            mWebView.loadUrl("file://" + EpubManager.getInstance().getPageHref(position));
        }
        if (mBook != null) {
            try {
                // The same resource is decoded again from its raw bytes, so the text sent to the
                // listener comes from the book rather than from the WebView.
                byte[] byteArray = mBook.getContents().get(position).getData();
                String encoding = mBook.getContents().get(position).getInputEncoding();
                String currentContent = extractPlainTextFromHtml(new String(byteArray,encoding));
                if (mEpubManagerListener != null) {
                    mEpubManagerListener.onEpubPageContent(source,getPageSize(), mCurrentPage, currentContent);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mEpubManagerListener != null) {
            mEpubManagerListener.onEpubPageChange(getPageSize(), mCurrentPage);
        }
    }

    /**
     * Walks only the body, and the trim removes a trailing newline left by the last element.
     */
    private String extractPlainTextFromHtml(String html) {
        Document document = Jsoup.parse(html);
        StringBuilder stringBuilder = new StringBuilder();
        extractPlainTextRecursively(document.body(), stringBuilder);
        return stringBuilder.toString().trim();
    }

    /**
     * Appends each element's own text before its children's, in depth-first order, so
     * <p>A<b>B</b>C</p> gives "ACB". A newline follows only text that passes
     * checkEndWithMarksComplete; otherwise the next element's text joins directly.
     */
    private void extractPlainTextRecursively(Element element, StringBuilder stringBuilder) {
        if (!TextUtils.isEmpty(element.ownText())){
            if (CMStringFormat.checkEndWithMarksComplete(element.ownText())){
                stringBuilder.append(element.ownText());
                stringBuilder.append("\n");
            }else{
                stringBuilder.append(element.ownText());
            }
        }
        for (Element childElement : element.children()) {
            extractPlainTextRecursively(childElement,stringBuilder);
        }
    }

    /**
     * Highlights every match of the selected text in the page asynchronously; an empty or null
     * selection clears existing highlights instead.
     */
    public void executeReadingText(String mCurrentSelectedText) {
        if (mWebView != null) {
            if (!TextUtils.isEmpty(mCurrentSelectedText)){
                mWebView.findAllAsync(mCurrentSelectedText);
            }else{
                mWebView.clearMatches();
            }
        }
    }

    /**
     * Runs only when the file record has no stored cover path; after writing the cover as a
     * quality-100 JPEG, it saves the path into wdOther1 and the database, so later calls for the
     * same record skip the work. A book without a cover leaves the record unchanged.
     */
    public void checkAddBookCover(DiscoFileInfo fileInfo) {
        if (fileInfo != null && TextUtils.isEmpty(fileInfo.getWdOther1())) {
            try {
                Bitmap bitmap = getBookCover();
                if (bitmap != null) {
                    File newfile = FileUtil.getSaveFilePdfPage();
                    String savePath = newfile.getAbsolutePath();
                    OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(savePath));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    fileInfo.setWdOther1(savePath);
                    DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(fileInfo);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*******************************************************AgentWebX5 *****************************************************/
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The script runs 100 ms after the page finishes loading; it attaches a click listener
            // to every p element present then, sending the clicked element's innerText with the
            // tag 'callback-click-text'.
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String content = "var ps = document.querySelectorAll('p');\n" +
                            "        for(var i = 0;i<ps.length;i++) {\n" +
                            "            ps[i].addEventListener('click',function(event){\n" +
                            "                var eventElement = event.target;\n" +
                            "                if (window.nativeCallbackHandler) { \n" +
                            "                    window.nativeCallbackHandler.executeCallback('callback-click-text', eventElement.innerText);\n" +
                            "                }\n" +
                            "            },false);\n" +
                            "        }";
                    ArticleHtmlManager.getInstance().executeJs(mWebView,content, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            },100);
        }
    };
    /**
     * Forwards the page HTML with source 0; mCurrentContent is updated only while a listener is
     * set.
     */
    @Override
    public void onGetHtmlSource(String html, String source) {
        if (mEpubManagerListener != null) {
            mEpubManagerListener.onEpubPageContent(0, getPageSize(), mCurrentPage, html);
            mCurrentContent = html;
        }
    }

    @Override
    public void onGetIframe(String srcList, String name) {

    }


    /**
     * The first argument is the tag set by the injected script and the second is its payload, so
     * only 'callback-click-text' is forwarded, with the paragraph text, to
     * onEpubPageParagraphClick.
     */
    @Override
    public void executeCallback(String value, String name) {
        LogUtils.e(TAG,"executeCallback() value=" + name + " title=" + value);
        if (!TextUtils.isEmpty(value) && value.equals("callback-click-text")) {
            if (mEpubManagerListener != null) {
                mEpubManagerListener.onEpubPageParagraphClick(name);
            }
        }
    }
    @Override
    public void onLongClickImage(int type, String url) {

    }
    @Override
    public void onGetImgArray(String currentUrl, String addJs) {

    }
/*******************************************************AgentWebX5 *****************************************************/
}
