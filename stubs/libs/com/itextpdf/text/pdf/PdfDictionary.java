/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfDictionary (iText is served only under the
 * AGPL). Working replacement: wraps an OpenPDF dictionary.
 */
package com.itextpdf.text.pdf;

public class PdfDictionary {

    final com.lowagie.text.pdf.PdfDictionary dict;

    private PdfDictionary(com.lowagie.text.pdf.PdfDictionary dict) {
        this.dict = dict;
    }

    static PdfDictionary of(com.lowagie.text.pdf.PdfDictionary dict) {
        return dict == null ? null : new PdfDictionary(dict);
    }

    public PdfDictionary getAsDict(PdfName key) {
        return of(dict.getAsDict(key.name));
    }

    /** The OpenPDF dictionary behind this stand-in (for the parser package). */
    public com.lowagie.text.pdf.PdfDictionary unwrap() {
        return dict;
    }
}
