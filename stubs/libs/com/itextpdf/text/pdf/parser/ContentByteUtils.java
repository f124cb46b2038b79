/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.parser.ContentByteUtils (iText is served only under
 * the AGPL). Working replacement: the decoded content stream(s) of a page, read by OpenPDF.
 */
package com.itextpdf.text.pdf.parser;

import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;

public final class ContentByteUtils {

    private ContentByteUtils() {
    }

    public static byte[] getContentBytesForPage(PdfReader reader, int pageNum) throws IOException {
        byte[] bytes = reader.unwrap().getPageContent(pageNum);
        return bytes == null ? new byte[0] : bytes;
    }
}
