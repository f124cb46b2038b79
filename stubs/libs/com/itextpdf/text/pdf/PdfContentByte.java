/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfContentByte (iText is served only under the
 * AGPL). Working replacement: wraps OpenPDF's content byte of a PdfWriter.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Image;
import com.lowagie.text.DocumentException;

public class PdfContentByte {

    private final com.lowagie.text.pdf.PdfContentByte cb;

    PdfContentByte(com.lowagie.text.pdf.PdfContentByte cb) {
        this.cb = cb;
    }

    public void addTemplate(PdfImportedPage page, float x, float y) {
        cb.addTemplate(page.page, x, y);
    }

    public void addImage(Image image) throws DocumentException {
        cb.addImage(image);
    }
}
