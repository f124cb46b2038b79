/*
 * Stand-in for pdfium-android's com.shockwave.pdfium.PdfiumCore (its native code is Android-only).
 * Working replacement on OpenPDF: opens the PDF (with its password), gives the real page count,
 * page sizes and outline. Rendering is partial: a page is drawn as a white sheet with its text
 * placed where the PDF puts it, in the default typeface at the size of the PDF's text; vector
 * graphics, images, embedded fonts and page rotation are not drawn.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.lowagie.text.pdf.parser.FinalText;
import com.lowagie.text.pdf.parser.ParsedText;
import com.lowagie.text.pdf.parser.ParsedTextImpl;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.lowagie.text.pdf.parser.TextAssembler;
import com.lowagie.text.pdf.parser.Word;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PdfiumCore {

    private final int densityDpi;

    public PdfiumCore(Context ctx) {
        densityDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return newDocument(fd, null);
    }

    /** A missing or wrong password of an encrypted PDF throws an IOException. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(fd.getFileDescriptor());
        byte[] buffer = new byte[64 * 1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        byte[] pwd = password == null ? null : password.getBytes(StandardCharsets.UTF_8);
        return new PdfDocument(new PdfReader(bytes.toByteArray(), pwd), fd);
    }

    public int getPageCount(PdfDocument doc) {
        return doc.reader.getNumberOfPages();
    }

    /** Checks that the 0-based page exists; returns its 1-based number. */
    public long openPage(PdfDocument doc, int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getPageCount(doc)) {
            throw new IllegalArgumentException("no page " + pageIndex);
        }
        return pageIndex + 1;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return (int) doc.reader.getPageSize(index + 1).getWidth();
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return (int) doc.reader.getPageSize(index + 1).getHeight();
    }

    /** Page width in pixels at the screen's density. */
    public int getPageWidth(PdfDocument doc, int index) {
        return getPageWidthPoint(doc, index) * densityDpi / 72;
    }

    public int getPageHeight(PdfDocument doc, int index) {
        return getPageHeightPoint(doc, index) * densityDpi / 72;
    }

    /** Draws the page (see the file header) into the given rectangle of the bitmap. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, paint);
        Rectangle box = doc.reader.getPageSize(pageIndex + 1);
        float sx = drawSizeX / box.getWidth();
        float sy = drawSizeY / box.getHeight();
        paint.setColor(Color.BLACK);
        for (ParsedTextImpl text : pageText(doc, pageIndex + 1)) {
            float size = (text.getAscent() - text.getDescent()) * sy;
            paint.setTextSize(size > 1 ? size : 10 * sy);
            float x = startX + (text.getStartPoint().get(0) - box.getLeft()) * sx;
            float y = startY + (box.getTop() - text.getStartPoint().get(1)) * sy;
            canvas.drawText(text.getText(), x, y, paint);
        }
    }

    public void closeDocument(PdfDocument doc) {
        doc.reader.close();
        try {
            doc.fd.close();
        } catch (IOException | RuntimeException e) {
            // The document is read already; a descriptor that will not close is only logged
            // (under Robolectric closing one needs --add-opens java.base/java.io).
            e.printStackTrace();
        }
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        List<PdfDocument.Bookmark> result = new ArrayList<>();
        List<Map<String, Object>> outline = SimpleBookmark.getBookmarkList(doc.reader);
        if (outline != null) {
            addBookmarks(outline, result);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static void addBookmarks(List<Map<String, Object>> entries, List<PdfDocument.Bookmark> into) {
        for (Map<String, Object> entry : entries) {
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            bookmark.title = (String) entry.get("Title");
            Object page = entry.get("Page");
            if (page instanceof String) {
                try {
                    bookmark.pageIdx = Long.parseLong(((String) page).split(" ")[0]) - 1;
                } catch (NumberFormatException ignored) {
                }
            }
            Object kids = entry.get("Kids");
            if (kids instanceof List) {
                addBookmarks((List<Map<String, Object>>) kids, bookmark.children);
            }
            into.add(bookmark);
        }
    }

    /** The pieces of text OpenPDF decodes from a page (1-based), with their positions. */
    private static List<ParsedTextImpl> pageText(PdfDocument doc, int pageNumber) {
        List<ParsedTextImpl> pieces = new ArrayList<>();
        TextAssembler collector = new TextAssembler() {
            @Override
            public void process(ParsedText text, String contextName) {
                pieces.add(text);
            }

            @Override
            public void process(Word word, String contextName) {
                pieces.add(word);
            }

            @Override
            public void process(FinalText text, String contextName) {
            }

            @Override
            public void renderText(FinalText text) {
            }

            @Override
            public void renderText(ParsedTextImpl text) {
            }

            @Override
            public FinalText endParsingContext(String contextName) {
                return null;
            }

            @Override
            public String getWordId() {
                return "";
            }

            @Override
            public void setPage(int page) {
            }

            @Override
            public void reset() {
            }
        };
        try {
            new PdfTextExtractor(doc.reader, collector).getTextFromPage(pageNumber);
        } catch (Exception e) {
            // The page stays white where its text cannot be read.
            e.printStackTrace();
        }
        return pieces;
    }
}
