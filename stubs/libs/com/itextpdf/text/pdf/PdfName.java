/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfName (iText is served only under the AGPL).
 * Working replacement: wraps OpenPDF's names.
 */
package com.itextpdf.text.pdf;

public class PdfName {

    public static final PdfName RESOURCES = new PdfName(com.lowagie.text.pdf.PdfName.RESOURCES);

    final com.lowagie.text.pdf.PdfName name;

    private PdfName(com.lowagie.text.pdf.PdfName name) {
        this.name = name;
    }
}
