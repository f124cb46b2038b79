/*
 * Wraps two PDF engines: iText's PdfReader and PdfWriter handle page counts, password checks, text
 * extraction, outline reading and writing images into new PDFs, while PdfiumCore renders a page to
 * a JPEG file and probes whether a file opens. Most methods open a reader for a single call and
 * close it before returning, so no document stays open between calls; the only state kept is the
 * singleton instance and a main-thread Handler. Outline data comes either from a PDFView's table
 * of contents or from iText's SimpleBookmark maps, and both paths flatten it into a list of
 * TxtChapter with 1-based start pages. executeImagesToPdf runs pdfWhite on a worker thread and
 * posts the result back through the Handler.
 */
package com.zaltadex.activity.readwd.pdf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.SimpleBookmark;
import com.itextpdf.text.pdf.parser.ContentByteUtils;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfContentStreamProcessor;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.zaltadex.activity.readActivity.view.TxtChapter;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PdfManager {

    private static final String TAG = "PdfManager";

    /**
     * Lazily created shared instance; the constructor is public as well, so other instances can
     * still be made directly.
     */
    private static PdfManager mInstance;

    /**
     * Bound to the main looper, so runnables posted from the worker thread in executeImagesToPdf
     * run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The first null check skips the lock once the instance exists; the second check inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static PdfManager getInstance() {
        if (mInstance == null) {
            synchronized (PdfManager.class) {
                if (mInstance == null) {
                    mInstance = new PdfManager();
                }
            }
        }
        return mInstance;
    }

    public PdfManager() {
    }

    /**
     * 获取PDF 页数
     *
     * @param pdfPath
     * @return
     * @throws IOException
     */
    public int getPdfPageCount(String pdfPath) throws IOException {
        // Opens the file without a password, so an encrypted file fails here and the exception
        // reaches the caller instead of a count.
        PdfReader reader = new PdfReader(pdfPath);
        int numberOfPages = reader.getNumberOfPages();
        reader.close();
        return numberOfPages;
    }

    /**
     * 测试pdf 是否加密
     *
     * @param pdfFilePath
     * @return
     */
    public boolean isEncrypted(String pdfFilePath) throws IOException {
        // Stays false unless the reader throws BadPasswordException; any other IOException leaves
        // the method through its throws clause rather than counting as encrypted.
        boolean isEncrypted = false;
        try {
            // Constructing the reader with no password is the actual test; the page count and
            // isEncrypted calls do not affect the result.
            PdfReader reader = new PdfReader(pdfFilePath);
            int numberOfPages = reader.getNumberOfPages();
            reader.isEncrypted();
            reader.close();
        } catch (BadPasswordException e) {
            LogUtils.e(TAG, "isEncrypted() e=" + e.toString());
            isEncrypted = true;
        }
        LogUtils.e(TAG, "isEncrypted() isEncrypted=" + isEncrypted);
        return isEncrypted;
    }

    /**
     * Pdfium-based probe: opens the file without a password and then page 0; any IOException while
     * opening the descriptor or document is reported as encrypted, so a missing or unreadable file
     * also returns true.
     */
    public boolean isEncrypted2(String pdfFilePath) {
        boolean isEncrypted = false;
        PdfiumCore pdfiumCore = null;
        PdfDocument pdfDocument = null;
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(pdfFilePath), ParcelFileDescriptor.MODE_READ_ONLY);
            pdfiumCore = new PdfiumCore(SpeechApplication.getInstance());
            pdfDocument = pdfiumCore.newDocument(fd);
            pdfiumCore.openPage(pdfDocument, 0);
        } catch (IOException e) {
            e.printStackTrace();
            isEncrypted = true;
        } finally {
            // The document is closed only when newDocument succeeded; a non-null core alone does
            // not mean there is a document to close.
            if (pdfiumCore != null && pdfDocument != null) {
                pdfiumCore.closeDocument(pdfDocument);
            }
        }
        return isEncrypted;
    }

    /**
     * 测试密码是否正确
     *
     * @param srcPath
     * @param pwd
     * @return
     * @throws IOException
     */
    public boolean isPasswordRight(String srcPath, String pwd) throws IOException {
        // True only when the reader can be built with this password; BadPasswordException yields
        // false, other IOExceptions propagate, and pwd must not be null because getBytes is called
        // on it.
        boolean isPasswordRight = false;
        try {
            PdfReader reader = new PdfReader(srcPath, pwd.getBytes(StandardCharsets.UTF_8));
            boolean encrypted = reader.isEncrypted();
            reader.close();
            isPasswordRight = true;
        } catch (BadPasswordException e) {
        }
        return isPasswordRight;
    }

    /**
     * 将图片写入pdf
     *
     * @param src  图片路径
     * @param dest pdf 文件路径
     */
    public void readTextOfImage(String src, String dest) {
        // Writes one image into a new PDF at dest; the default Document page size is A4, and any
        // exception is only printed, so the caller gets no sign of failure.
        try {
            Document document = new Document();
            PdfWriter.getInstance(document, new FileOutputStream(dest));
            document.open();
            Image image = Image.getInstance(src);
            // Absolute position (0, 0) is the page's bottom-left corner in PDF coordinates and
            // ignores the document margins.
            image.setAbsolutePosition(0, 0);
            image.setBorderWidth(0);
            // Stretches the image to the A4 width and height without keeping its aspect ratio, so
            // it covers the whole page.
            image.scaleAbsolute(PageSize.A4);
            document.add(image);
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将图片转为pdf
     *
     * @param src  图片路径
     * @param dest pdf 文件路径
     */
    public void addImageToPdf(String src, String dest) {
        // Converts a single image file into a one-page PDF at dest, stretched over the full A4
        // page; failures are only printed.
        try {
            Document document = new Document();
            PdfWriter.getInstance(document, new FileOutputStream(dest));
            document.open();
            Image image = Image.getInstance(src);
            image.setAbsolutePosition(0, 0);
            image.setBorderWidth(0);
            image.scaleAbsolute(PageSize.A4);
            document.add(image);
            document.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the image's encoded bytes as extracted from the PDF, not a re-rendered bitmap, to the
     * file given by FileUtil.getPagePdfFile.
     */
    public void savePdfImage(ImageRenderInfo renderInfo) {
        try {
            File file = FileUtil.getPagePdfFile();
            PdfImageObject image = renderInfo.getImage();
            // Returns before opening any stream, so a null image leaves the target file untouched.
            if (image == null) {
                return;
            }
            // FileOutputStream truncates the target, so each image handled here replaces whatever
            // that file held before.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(image.getImageAsBytes());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as the public overload, but writes to the caller's path; the readImage listener passes
     * the same path for every image on the page.
     */
    private void savePdfImage(ImageRenderInfo renderInfo, String filePath) {
        try {
            File file = new File(filePath);
            PdfImageObject image = renderInfo.getImage();
            if (image == null) {
                return;
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(image.getImageAsBytes());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Callbacks are invoked on whichever thread runs the read method; no Handler is involved.
     */
    public interface ReadImageListener {
        void onReadImageSuccess(int pageNum, String imagePath);

        void onReadImageError(String message);
    }


    /**
     * 读取pdf 图片
     *
     * @param filePath
     */
    public void readImageOK(String filePath, String imageFilePathToSave, int pageNum, String pdfPsw, ReadImageListener readImageListener) {
        // Defaults needScale to true.
        readImageOK(filePath, imageFilePathToSave, pageNum, true, pdfPsw, readImageListener);
    }

    /**
     * Renders one page through Pdfium into a JPEG at imageFilePathToSave; pageNum is a 0-based
     * Pdfium page index, and pdfPsw may be null for an unprotected file.
     */
    public void readImageOK(String filePath, String imageFilePathToSave, int pageNum, boolean needScale, String pdfPsw, ReadImageListener readImageListener) {
        LogUtils.e(TAG, "readImageOK() pageNum=" + pageNum);
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfiumCore pdfiumCore = new PdfiumCore(SpeechApplication.getInstance());
            PdfDocument pdfDocument = pdfiumCore.newDocument(fd, pdfPsw);
            // The page must be opened before its size can be queried or it can be rendered.
            pdfiumCore.openPage(pdfDocument, pageNum);
            // Point sizes are the page size in PDF points; the next two calls give Pdfium's pixel
            // size, which is what is used when no scaling applies.
            int widthPoint = pdfiumCore.getPageWidthPoint(pdfDocument, pageNum);
            int heightPoint = pdfiumCore.getPageHeightPoint(pdfDocument, pageNum);
            int width = pdfiumCore.getPageWidth(pdfDocument, pageNum);
            int height = pdfiumCore.getPageHeight(pdfDocument, pageNum);
            // Fixed target width in pixels used when scaling applies.
            final int screenWidth = 1080;
            if (needScale) {
                if (PhoneManager.isAppRelease()) {
                    // Keeps the page's aspect ratio at 1080 px wide, multiplying before dividing
                    // so the integer ratio is not truncated early; a 612 x 792 point page gives
                    // 792 * 1080 / 612 = 1397 px high.
                    height = heightPoint * screenWidth / widthPoint;
                    width = screenWidth;
                }
            }
            LogUtils.e(TAG, " last width=" + width + "last height=" + height);
            //设置bitmap 获取图片
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Draws the whole page into the bitmap from its top-left corner, fitting it to width x
            // height.
            pdfiumCore.renderPageBitmap(pdfDocument, bitmap, pageNum, 0, 0, width, height);
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFilePathToSave));
            // JPEG at quality 100; JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            // The document is closed before the success callback, so the listener only ever sees a
            // finished file.
            pdfiumCore.closeDocument(pdfDocument); // important!
            if (readImageListener != null) {
                readImageListener.onReadImageSuccess(pageNum, imageFilePathToSave);
            }
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            if (readImageListener != null) {
                readImageListener.onReadImageError(e.toString());
            }
        }
    }


    /**
     * 读取pdf 图片
     *
     * @param filePath
     */
    @Deprecated
    public String readImage(String filePath, String imageFilePathToSave, int pageNum, ReadImageListener readImageListener) {
        // iText-based extraction: pageNum is 1-based here, and the method always returns an empty
        // string, reporting results only through the listener.
        LogUtils.e(TAG, "readImage() pageNum=" + pageNum);
        try {
            final PdfReader reader = new PdfReader(filePath);
            try {
                // getPageN is 1-based, unlike the Pdfium index used by readImageOK.
                PdfDictionary pageDic = reader.getPageN(pageNum);
                RenderListener listener = new RenderListener() {
                    @Override
                    public void beginTextBlock() {

                    }

                    @Override
                    public void renderText(TextRenderInfo renderInfo) {
                        if (renderInfo != null) {
                            LogUtils.e(TAG, "renderText() text=" + renderInfo.getText());
                        }

                    }

                    @Override
                    public void endTextBlock() {

                    }

                    @Override
                    public void renderImage(ImageRenderInfo renderInfo) {
                        LogUtils.e(TAG, "renderImage() renderInfo=" + renderInfo);
                        //保存图片
                        savePdfImage(renderInfo, imageFilePathToSave);
                        if (readImageListener != null) {
                            readImageListener.onReadImageSuccess(pageNum, imageFilePathToSave);
                        }
                    }

                };
                // 解析页面内容，图片通过回调保存
                PdfContentStreamProcessor processor = new PdfContentStreamProcessor(listener);
                // The page's resource dictionary is needed to resolve the image XObject names that
                // the content stream refers to.
                PdfDictionary pageResources = pageDic.getAsDict(PdfName.RESOURCES);
                processor.processContent(ContentByteUtils.getContentBytesForPage(reader, pageNum), pageResources);
            } catch (Exception e) {
                e.printStackTrace();
                if (readImageListener != null) {
                    readImageListener.onReadImageError("parser pdf error");
                }
            } finally {
                // Closes the reader even when parsing fails; a failure to open the file is caught
                // by the outer handler and only printed, with no callback.
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 读取pdf 图片
     *
     * @param filePath
     */
    public String readImage(String filePath, int pageNum) {
        // Same content-stream walk as the deprecated overload, but each image goes to
        // FileUtil.getPagePdfFile through the public savePdfImage and nothing is reported back; it
        // always returns an empty string.
        LogUtils.e(TAG, "readImage() filePath=");
        try {
            final PdfReader reader = new PdfReader(filePath);
            try {
                PdfDictionary pageDic = reader.getPageN(pageNum);
                RenderListener listener = new RenderListener() {
                    @Override
                    public void beginTextBlock() {

                    }

                    @Override
                    public void renderText(TextRenderInfo renderInfo) {
                        if (renderInfo != null) {
                            LogUtils.e(TAG, "renderText() text=" + renderInfo.getText());
                        }
                    }

                    @Override
                    public void endTextBlock() {

                    }

                    @Override
                    public void renderImage(ImageRenderInfo renderInfo) {
                        LogUtils.e(TAG, "renderImage() renderInfo=" + renderInfo);
                        savePdfImage(renderInfo);
                    }
                };
                // 解析页面内容，图片通过回调保存
                PdfContentStreamProcessor processor = new PdfContentStreamProcessor(listener);
                PdfDictionary pageResources = pageDic.getAsDict(PdfName.RESOURCES);
                processor.processContent(ContentByteUtils.getContentBytesForPage(reader, pageNum), pageResources);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 读取文本
     *
     * @param filePath
     * @return
     */
    public String readText(String filePath, int pageNum, String pdfPsw) {
        // Extracts the plain text of one 1-based page; a null pdfPsw passes a null byte array,
        // which opens the file without a password.
        PdfReader pdfReader = null;
        try {
            byte[] password = pdfPsw == null ? null : pdfPsw.getBytes(StandardCharsets.UTF_8);
            pdfReader = new PdfReader(filePath, password);
            String textFromPage = PdfTextExtractor.getTextFromPage(pdfReader, pageNum, new SimpleTextExtractionStrategy());
            // The finally block still closes the reader after this return.
            return textFromPage;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "readText() textFromPage=null");
            // An empty string stands for any failure: wrong password, page out of range or
            // unreadable file.
            return "";
        } finally {
            if (pdfReader != null) {
                pdfReader.close();
            }
        }
    }


    /**
     * Same text result as readText without a password, parsed through PdfReaderContentParser from
     * the canonical path; only IOException is caught.
     */
    public String readText2(String filePath, int pageNum) {
        try {
            PdfReader pdfReader = new PdfReader(new File(filePath).getCanonicalPath());
            PdfReaderContentParser pdfReaderContentParser = new PdfReaderContentParser(pdfReader);
            SimpleTextExtractionStrategy simpleTextExtractionStrategy =
                    pdfReaderContentParser.processContent(pageNum, new SimpleTextExtractionStrategy());
            pdfReader.close();
            String textFromPage = simpleTextExtractionStrategy.getResultantText();
            return textFromPage;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 读取全部文本
     *
     * @param filePath
     * @return
     */
    public String readAllText(String filePath) {
        // Concatenates the text of all pages with no separator between pages.
        StringBuilder sb = new StringBuilder();
        PdfReader pdfReader = null;
        try {
            pdfReader = new PdfReader(filePath);
            int pageNum = pdfReader.getNumberOfPages();
            // i is incremented before use, so the loop visits pages 1 through N; for N = 3 it
            // reads pages 1, 2 and 3.
            for (int i = 0; i < pageNum; ) {
                i++;
                String textFromPage = PdfTextExtractor.getTextFromPage(pdfReader, i, new SimpleTextExtractionStrategy());
                sb.append(textFromPage + "");
            }
        } catch (Exception e) {
            // On a failure partway through, the text gathered so far is still returned.
            e.printStackTrace();
        } finally {
            if (pdfReader != null) {
                pdfReader.close();
            }
        }
        return sb.toString();
    }


    /**
     * 读取文本
     *
     * @param filePath
     * @return
     */
    public String readAllText(String filePath, int pageNum, int currentPage) {
        // Reads pages currentPage + 1 through pageNum inclusive; for currentPage = 2 and pageNum =
        // 5 that is pages 3, 4 and 5, and currentPage >= pageNum gives an empty string.
        StringBuilder sb = new StringBuilder();
        PdfReader pdfReader = null;
        try {
            pdfReader = new PdfReader(filePath);

            // Increment before use makes currentPage the number of pages already read, not the
            // first page to read.
            for (int i = currentPage; i < pageNum; ) {
                i++;
                String textFromPage = PdfTextExtractor.getTextFromPage(pdfReader, i, new SimpleTextExtractionStrategy());
                sb.append(textFromPage + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pdfReader != null) {
                pdfReader.close();
            }
        }
        return sb.toString();
    }


    /**
     * 图片转pdf
     */
    public void pdfWhite(String fileName, String pdfPath, List<String> mFileList) {
        // Builds a PDF at pdfPath with one A4 page per image, in list order, each stretched over
        // the full page; errors are only printed.
        Document document = new Document(PageSize.A4);
        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(new File(pdfPath)));
            writer.setInitialLeading(50);// 设置行间距
            // 添加作者，标题等信息
            document.addAuthor("朗读大师");
            document.addCreationDate();
            document.addKeywords("文档朗读");
            document.addProducer();
            document.addCreator("www.pdfcreator.example");
            document.addTitle("朗读大师_" + fileName);
            document.addSubject(fileName);
            document.open();
            for (String imagePath : mFileList) {
                // newPage on a still-empty page adds no blank page, so the first image lands on
                // page 1 and each later image starts a new page.
                document.newPage();
                Image image = Image.getInstance(imagePath);
                // 设置图片显示位置
                image.setAlignment(Image.ALIGN_CENTER);
                image.setAbsolutePosition(0, 0);
                // Scales to the exact page width and height, so images with a different aspect
                // ratio are distorted rather than letterboxed.
                image.scaleAbsolute(document.getPageSize().getWidth(), document.getPageSize().getHeight());
                // Drawn on the under-content layer directly rather than added as a document
                // element, so page margins and flow layout do not move it.
                writer.getDirectContentUnder().addImage(image);
            }
            document.close();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens two outline levels from the viewer: each top-level entry is followed by its direct
     * children, which are marked as second-level chapters; deeper levels are not read.
     */
    public List<TxtChapter> getBookMarks(PDFView pdfView) {
        List<TxtChapter> list = new ArrayList<>();
        List<PdfDocument.Bookmark> bookmarks = pdfView.getTableOfContents();
        if (bookmarks == null || bookmarks.size() <= 0) {
            return list;
        }
        for (PdfDocument.Bookmark bookmark : bookmarks) {
            TxtChapter txtChapter = new TxtChapter();
            String title = bookmark.getTitle();
            // Pdfium page indices are 0-based, hence the + 1; an entry at index 4 gets start 5.
            long firstPage = bookmark.getPageIdx();
            if (title != null) {
                // Only top-level titles lose the word "Chapter", and surrounding spaces are kept,
                // so "Chapter 3" becomes " 3"; child titles are used as they are and may be null.
                title = title.replace("Chapter", "");
                txtChapter.setTitle(title);
            }
            txtChapter.setStart(firstPage + 1);
            list.add(txtChapter);
            if (bookmark.hasChildren()) {
                List<PdfDocument.Bookmark> children = bookmark.getChildren();
                if (children != null && children.size() > 0) {
                    for (PdfDocument.Bookmark child : children) {
                        TxtChapter txtChapter2 = new TxtChapter();
                        String title2 = child.getTitle();
                        long firstPage2 = child.getPageIdx();
                        txtChapter2.setTitle(title2);
                        txtChapter2.setStart(firstPage2 + 1);
                        txtChapter2.setSecondChapter(true);
                        list.add(txtChapter2);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Reads the outline with iText from a content Uri when one is given, otherwise from filePath;
     * a null result means failure, while an empty list means the file has no outline.
     */
    public List<TxtChapter> getBookMarks(Uri pdfUri, String filePath) {
        try {
            InputStream inputStream;
            PdfReader pdfReader = null;
            if (pdfUri != null) {
                inputStream = SpeechApplication.getInstance().getContentResolver().openInputStream(pdfUri);
                pdfReader = new PdfReader(inputStream);
            } else if (!TextUtils.isEmpty(filePath)) {
                try {
                    pdfReader = new PdfReader(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If neither source produced a reader, a null reader is passed on and the exception it
            // causes makes this method return null.
            return getBookMarks(pdfReader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes ownership of the reader and closes it after reading the outline.
     */
    private List<TxtChapter> getBookMarks(PdfReader pdfReader) {
        List<TxtChapter> list = new ArrayList<>();
        List<HashMap<String, Object>> bookmarks = SimpleBookmark.getBookmark(pdfReader);
        if (bookmarks != null) {
            for (int i = 0; i < bookmarks.size(); i++) {
                list.addAll(showTitle(bookmarks.get(i)));
            }
        } else {
            LogUtils.e(TAG, "getBookMarks() bookmarks=null");
        }
        pdfReader.close();
        return list;
    }

    /**
     * 显示标题
     *
     * @param map
     */
    private List<TxtChapter> showTitle(HashMap<String, Object> map) {
        // A SimpleBookmark map is read by its Title, Page and Kids keys; Page holds the 1-based
        // page number followed by the destination type, so "5 XYZ 0 792 0" yields start 5.
        String title = (String) map.get("Title");
        // An entry without a Page value throws NullPointerException here, which makes
        // getBookMarks(Uri, String) return null.
        String[] tempStrs = ((String) map.get("Page")).split(" ");
        String pageNumber = tempStrs[0];
        TxtChapter txtChapter = new TxtChapter();
        if (title != null) {
            title = title.replace("Chapter", "");
            txtChapter.setTitle(title);
        }
        txtChapter.setStart(Long.parseLong(pageNumber));
        List<TxtChapter> list = new ArrayList<>();
        list.add(txtChapter);
        // Only direct children are added, through showTitleSub; their own kids are not.
        List kids = (List) map.get("Kids");
        if (kids != null) {
            for (int i = 0; i < kids.size(); ++i) {
                HashMap hashMap = (HashMap) kids.get(i);
                list.add(showTitleSub(hashMap));
            }
        }
        return list;
    }

    /**
     * Builds a single child entry with its title unchanged; its Kids list is looked up but nothing
     * from it is added to the result.
     */
    private TxtChapter showTitleSub(HashMap<String, Object> map) {
        String title = (String) map.get("Title");
        String[] tempStrs = ((String) map.get("Page")).split(" ");
        String pageNumber = tempStrs[0];
        TxtChapter txtChapter = new TxtChapter();
        txtChapter.setTitle(title);
        txtChapter.setStart(Long.parseLong(pageNumber));
        List kids = (List) map.get("Kids");
        if (kids != null) {
            for (int i = 0; i < kids.size(); ++i) {
            }
        }
        return txtChapter;
    }


    /**
     * 获取书籍章节信息
     *
     * @param pdfReader
     */
    public static void getBookmark(PdfReader pdfReader, int num) {
        //得到PDF的目录树形结构
        List<HashMap<String, Object>> bookmarks = SimpleBookmark.getBookmark(pdfReader);
        // 遍历树形结构的每一个节点
        for (int i = 0; i < bookmarks.size(); i++) {
            HashMap<String, Object> tempMap = bookmarks.get(i);
            // viewMap is the next top-level entry, or null for the last one, so each entry's end
            // page comes from the following entry's Page or, for the last, from the page count.
            HashMap<String, Object> viewMap = i == bookmarks.size() - 1 ? null : bookmarks.get(i + 1);
            String[] tempStrs = ((String) tempMap.get("Title")).split(" ");
            // Takes the third space-separated word of the title; a title with fewer than three
            // words throws ArrayIndexOutOfBoundsException.
            String title = tempStrs[2];
            tempStrs = ((String) tempMap.get("Page")).split(" ");
            String pageNum = tempStrs[0];
            if (viewMap == null) {
                pdfReader.getNumberOfPages();
            } else {
                String endPage = ((String) viewMap.get("Page")).split(" ")[0];
            }
        }
    }

    /**
     * 根据指定起始页码拆分目录
     *
     * @param pdfReader
     * @param start
     * @param end
     * @param fileName
     * @param fileDir
     */
    private static void extractBookmarkToPDF(PdfReader pdfReader, int start, int end, String fileName, String fileDir) {
        // Copies 1-based pages start through end - 1 into fileDir + fileName; start = 3 and end =
        // 6 copies pages 3, 4 and 5, and start >= end writes no page.
        Document document = new Document();
        FileOutputStream fileOutputStream = null;
        try {
            // The path is joined by plain concatenation, so fileDir needs its trailing separator.
            fileOutputStream = new FileOutputStream(fileDir + fileName);
            PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);
            document.open();
            PdfContentByte cb = writer.getDirectContent();
            PdfImportedPage newPage;
            while (start < end) {
                document.newPage();
                newPage = writer.getImportedPage(pdfReader, start);
                // Each imported page is stamped at (0, 0) on a page of the Document's default
                // size, not of the source page's size.
                cb.addTemplate(newPage, 0, 0);
                start++;
            }
            fileOutputStream.flush();
            document.close();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // After an exception the document may still be open, so it and the stream are closed
            // again here.
            if (document.isOpen())
                document.close();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }


    public void executeImagesToPdf(String pdfName,final List<String> imageFilePaths,final ImagesToPdfListener listener){
            // A non-empty file already at this name is reused and reported at once on the caller's
            // thread, with no rebuild.
            final File file = FileUtil.getDownWDPath(pdfName);
            if (file != null && file.exists() && file.length() > 0) {
                if (listener != null) {
                    listener.onImagesToPdfSuccess(file.getAbsolutePath());
                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // pdfWhite reports no failure, so this path always posts
                        // onImagesToPdfSuccess, and onImagesToPdfError is never called from this
                        // method.
                        PdfManager.getInstance().pdfWhite(pdfName, file.getAbsolutePath(), imageFilePaths);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onImagesToPdfSuccess(file.getAbsolutePath());
                                }
                            }
                        });
                    }
                }).start();
            }
    }


    /**
     * Success carries the absolute path of the generated or reused PDF.
     */
    public interface ImagesToPdfListener{
        void onImagesToPdfSuccess(String pdfFilePath);
        void onImagesToPdfError(String errorTips);
    }

}
