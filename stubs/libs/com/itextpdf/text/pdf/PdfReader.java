/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfReader (iText is served only under the AGPL).
 * Working replacement: wraps OpenPDF's PdfReader; a refused password comes out as this
 * package's BadPasswordException.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.exceptions.BadPasswordException;

import java.io.IOException;
import java.io.InputStream;

public class PdfReader {

    final com.lowagie.text.pdf.PdfReader reader;

    public PdfReader(String filename) throws IOException {
        this(filename, null);
    }

    public PdfReader(String filename, byte[] ownerPassword) throws IOException {
        try {
            reader = new com.lowagie.text.pdf.PdfReader(filename, ownerPassword);
        } catch (com.lowagie.text.exceptions.BadPasswordException e) {
            throw new BadPasswordException(e.getMessage());
        }
    }

    public PdfReader(InputStream is) throws IOException {
        try {
            reader = new com.lowagie.text.pdf.PdfReader(is);
        } catch (com.lowagie.text.exceptions.BadPasswordException e) {
            throw new BadPasswordException(e.getMessage());
        }
    }

    public int getNumberOfPages() {
        return reader.getNumberOfPages();
    }

    public PdfDictionary getPageN(int pageNum) {
        return PdfDictionary.of(reader.getPageN(pageNum));
    }

    public boolean isEncrypted() {
        return reader.isEncrypted();
    }

    public void close() {
        reader.close();
    }

    /** The OpenPDF reader behind this stand-in (for the parser package). */
    public com.lowagie.text.pdf.PdfReader unwrap() {
        return reader;
    }
}
