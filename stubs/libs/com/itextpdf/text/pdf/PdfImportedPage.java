/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfImportedPage (iText is served only under the
 * AGPL). Working replacement: wraps a page that OpenPDF imported from another PDF.
 */
package com.itextpdf.text.pdf;

public class PdfImportedPage {

    final com.lowagie.text.pdf.PdfImportedPage page;

    PdfImportedPage(com.lowagie.text.pdf.PdfImportedPage page) {
        this.page = page;
    }
}
