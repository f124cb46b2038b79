/*
 * Wraps iText to read PDFs for the reader screen: it counts pages, checks encryption, renders an
 * image onto an A4 PDF, pulls the text of one page, and flattens the outline into TxtChapter
 * entries. The single shared instance holds no per-document state, because each public method
 * opens its own PdfReader and closes it before returning. Documents come either from a content
 * Uri, read through the application's ContentResolver, or from a file path, and the Uri wins when
 * both are given. Outline loading runs getBookMarks(Uri, String), then the private
 * getBookMarks(PdfReader), then showTitle for each top-level entry, then showTitleSub for each
 * child. Page numbers are 1-based, as iText counts them.
 */
package com.zaltadex.activity.readdoc.pdf;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.SimpleBookmark;
import com.itextpdf.text.pdf.parser.LocationTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.TextExtractionStrategy;
import com.zaltadex.activity.readActivity.view.TxtChapter;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * pdf管理
 */
public class PdfManager {

    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static PdfManager mInstance = null;
    private static final String TAG = "PdfManager";

    public static final String FILE_EXT = ".pdf";

    /**
     * Keys of the maps that SimpleBookmark.getBookmark returns for each outline entry.
     */
    public static final String TITLE = "Title";//书签标题
    public static final String PAGE = "Page";  //当前页
    public static final String KIDS = "Kids";  //其子标题
    public static final String ACTION = "Action";//行为
    public static final String GOTO = "GoTo";     //GoTo
    public static final String XYZ = "XYZ";       //XYZ

    /**
     * 单例
     *
     * @return
     */
    public static PdfManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (PdfManager.class) {
                if (mInstance == null) {
                    mInstance = new PdfManager();
                }
            }
        }
        return mInstance;
    }

    public int pdfPageCount(String src) throws IOException {
        // Parses the whole document just to read its page count, then closes it.
        PdfReader reader = new PdfReader(src);
        int n = reader.getNumberOfPages();
        reader.close();
        return n;
    }

    /**
     * 判断PDF文件是否设置了密码
     *
     * @param filePath 文件路径
     * @return
     * @throws IOException
     */
    public boolean isEncrypted(String filePath) throws IOException {
        PdfReader pdfReader = new PdfReader(filePath);
        boolean encrypted = pdfReader.isEncrypted();
        pdfReader.close();
        return encrypted;
    }

    /**
     * Accepts null so it can run in finally blocks where the stream may never have been opened; a
     * failure to close is only printed.
     */
    private static void closeQuietly(InputStream input) {
        if (input == null) {
            return;
        }
        try {
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片转PDF
     *
     * @param sourcePath 原图片
     * @param desPdfPath 新pdf输出路径
     */
    public void convertImageToPdf(String sourcePath, String desPdfPath) {
        try {
            //创建文档
            Document document = new Document();

            //创建PDFWriter
            PdfWriter.getInstance(document, new FileOutputStream(desPdfPath));

            //打开文档
            document.open();

            //修改x，y坐标
            Image image = Image.getInstance(sourcePath);
            // Puts the image at the bottom-left corner, the origin of PDF page space.
            image.setAbsolutePosition(0, 0);
            image.setBorderWidth(0);

            //将图片放入页面大小
            image.scaleAbsolute(PageSize.A4);

            //将Image实例添加到文档
            document.add(image);

            //关闭文档
            document.close();

        } catch (Exception e) {
            // Every failure, including a missing image or an unwritable output path, is printed
            // and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * 提取PDF文档中的文字
     *
     * @param filePath 文件路径
     * @return
     */
    public String readText(Uri uri, String filePath, int pageIndex) {
        LogUtils.e(TAG, "readText() filePath=");
        PdfReader pdfReader = null;
        InputStream input = null;
        try {
            // A Uri goes through the ContentResolver stream; a path is used only when no Uri was
            // given.
            if (uri != null) {
                ContentResolver cr = SpeechApplication.getInstance().getContentResolver();
                input = cr.openInputStream(uri);
                pdfReader = new PdfReader(input);
            } else if (!TextUtils.isEmpty(filePath)) {
                pdfReader = new PdfReader(filePath);
            }
            boolean encrypted = pdfReader.isEncrypted();
            String pdfContent = "";
            // Encrypted documents yield an empty string instead of text.
            if (!encrypted) {
                // pageIndex is 1-based; the location strategy orders text by its position on the
                // page rather than by content-stream order.
                pdfContent = PdfTextExtractor.getTextFromPage(pdfReader, pageIndex, new LocationTextExtractionStrategy());
            } else {
                System.out.println("无法解析");
            }
            return pdfContent;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the reader and the Uri stream whether extraction returned or threw.
            if (pdfReader != null) {
                pdfReader.close();
            }
            closeQuietly(input);
        }
        return "";
    }

    /**
     * 提取PDF文档中的文字
     *
     * @param filePath 文件路径
     * @return
     */
    public String readText2(String filePath, int pageIndex) {
        PdfReader pdfReader = null;
        try {
            // Same result contract as readText, but path-only; the simple strategy keeps text in
            // content-stream order.
            pdfReader = new PdfReader(new File(filePath).getCanonicalPath());
            boolean encrypted = pdfReader.isEncrypted();
            if (!encrypted) {
                PdfReaderContentParser parser = new PdfReaderContentParser(pdfReader);
                TextExtractionStrategy tes = parser.processContent(pageIndex, new SimpleTextExtractionStrategy());
                return tes.getResultantText();
            } else {
                System.out.println("无法解析");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (pdfReader != null) {
                pdfReader.close();
            }
        }
        return "";
    }

    /**
     * 获取目录标题
     *
     * @return
     */
    public List<TxtChapter> getBookMarks(Uri uri, String filePath) {
        LogUtils.e(TAG, "getBookMarks() filePath=");
        // Stays null when opening the document throws, so callers can get null as well as an empty
        // list.
        List<TxtChapter> bookMarks = null;
        InputStream input = null;
        PdfReader pdfReader = null;
        try {
            if (uri != null) {
                ContentResolver cr = SpeechApplication.getInstance().getContentResolver();
                input = cr.openInputStream(uri);
                pdfReader = new PdfReader(input);
            } else if (!TextUtils.isEmpty(filePath)) {
                pdfReader = new PdfReader(filePath);
            }
            // The private overload closes the reader itself on success.
            bookMarks = getBookMarks(pdfReader);
        } catch (Exception e) {
            e.printStackTrace();
            if (pdfReader != null) {
                pdfReader.close();
            }
        } finally {
            closeQuietly(input);
        }
        return bookMarks;
    }

    private List<TxtChapter> getBookMarks(PdfReader pdfReader) {
        // Each map is one top-level outline entry; SimpleBookmark returns null when the document
        // has no outline.
        List<HashMap<String, Object>> bookmarks = SimpleBookmark.getBookmark(pdfReader);
        List<TxtChapter> bookMarks = new ArrayList<>();
        if (bookmarks != null) {
            for (int i = 0; i < bookmarks.size(); i++) {
                List<TxtChapter> txtChapterList = showTitle(bookmarks.get(i));
                bookMarks.addAll(txtChapterList);
            }
        } else {
            LogUtils.e(TAG, "getBookMarks() bookmarks=" + "null");
        }
        pdfReader.close();
        return bookMarks;
    }

    private List<TxtChapter> showTitle(HashMap<String, Object> outlineMap) {
        // Page holds the destination as space-separated tokens, e.g. "12 XYZ 0 792 0", whose first
        // token is the 1-based page.
        String title = (String) outlineMap.get(TITLE);
        String page = (String) outlineMap.get(PAGE);
        List<TxtChapter> txtChapterList = new ArrayList<>();
        // An entry without a page (a link or named destination) is left out; its children stay.
        if (page != null) {
            String[] ls = page.split(" ");
            String pageNumber = ls[0];
            TxtChapter txtChapter = new TxtChapter();
            if (title != null) {
                // Strips the word "Chapter" from the title, e.g. "Chapter 3 Intro" becomes " 3
                // Intro".
                title = title.replace("Chapter", "");
                txtChapter.setTitle(title);
            }
            // From "12 XYZ 0 792 0" the start is 12.
            txtChapter.setStart(Long.parseLong(pageNumber));
            txtChapterList.add(txtChapter);
        }
        List kids = (List) outlineMap.get(KIDS);
        if (kids != null) {
            for (int i = 0; i < kids.size(); i++) {
                HashMap<String, Object> kid = (HashMap<String, Object>) kids.get(i);
                // Only children that have a page are added, and only this one level below the top
                // entry is flattened.
                if (kid.get(PAGE) != null) {
                    txtChapterList.add(showTitleSub(kid));
                }
            }
        }
        return txtChapterList;
    }

    /**
     * Builds one chapter from a child entry, keeping its title unchanged; its own Kids entries do
     * not appear in the returned chapter.
     */
    private TxtChapter showTitleSub(HashMap<String, Object> outlineMap) {
        String title = (String) outlineMap.get(TITLE);
        String page = (String) outlineMap.get(PAGE);
        String[] ls = page.split(" ");
        String pageNumber = ls[0];
        TxtChapter txtChapter = new TxtChapter();
        txtChapter.setTitle(title);
        txtChapter.setStart(Long.parseLong(pageNumber));
        List kids = (List) outlineMap.get(KIDS);
        if (kids != null) {
            for (int i = 0; i < kids.size(); i++) {
            }
        }
        return txtChapter;
    }

    public static void getBookmark(PdfReader reader, int level) {
        List bookmarks = SimpleBookmark.getBookmark(reader);
        for (int k = 0; k < bookmarks.size(); k++) {
            HashMap<String, Object> hashMap_Parent = (HashMap<String, Object>) bookmarks.get(k);
            HashMap<String, Object> hashMap_Son;
            // Pairs each top-level entry with the next one so that the next entry's page can mark
            // where this one ends; the last entry ends at the document's page count.
            if (k == (bookmarks.size() - 1)) {
                hashMap_Son = null;
            } else {
                hashMap_Son = (HashMap<String, Object>) bookmarks.get(k + 1);
            }
            // Takes the third space-separated word of the title, e.g. "Chapter 1 Intro" gives
            // "Intro".
            String title = ((String) hashMap_Parent.get(TITLE)).split(" ")[2];
            String startPageNum = ((String) hashMap_Parent.get(PAGE)).split(" ")[0];
            int endPageNum;
            if (hashMap_Son == null) {
                endPageNum = reader.getNumberOfPages();
            } else {
                String endPageNum_new = ((String) hashMap_Son.get(PAGE)).split(" ")[0];
            }

        }
    }

    /**
     * 提取目录下pdf数据
     *
     * @param pdfReader      源pdf文件
     * @param startPage      起始页
     * @param endPage        结束页
     * @param desPdfFileName 新pdf文件名字
     * @param desPdfFileDir  新pdf存储路径
     */
    private static void extractBookmarkToPDF(PdfReader pdfReader, int startPage, int endPage, String desPdfFileName, String desPdfFileDir) {
        Document document = new Document();
        OutputStream output = null;
        try {
            // The file name is appended directly to the directory, so desPdfFileDir must end with
            // a separator.
            output = new FileOutputStream(desPdfFileDir + desPdfFileName);
            PdfWriter writer = PdfWriter.getInstance(document, output);
            document.open();
            PdfContentByte cb = writer.getDirectContent();
            int i = startPage;
            // endPage is exclusive: startPage 3 and endPage 6 copy pages 3, 4 and 5, each onto a
            // new page at offset 0,0.
            for (; i < endPage; i++) {
                document.newPage();
                PdfImportedPage page = writer.getImportedPage(pdfReader, i);
                cb.addTemplate(page, 0, 0);
            }
            output.flush();
            document.close();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes the document and stream here as well when an exception skipped the closes
                // in the try block.
                if (document.isOpen()) {
                    document.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
