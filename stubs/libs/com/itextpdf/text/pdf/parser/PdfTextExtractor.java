/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.parser.PdfTextExtractor (iText is served only under
 * the AGPL). Working replacement: the text of one page (1-based) as the given strategy joins it.
 */
package com.itextpdf.text.pdf.parser;

import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;

public final class PdfTextExtractor {

    private PdfTextExtractor() {
    }

    public static String getTextFromPage(PdfReader reader, int pageNumber, TextExtractionStrategy strategy) throws IOException {
        return new PdfReaderContentParser(reader).processContent(pageNumber, strategy).getResultantText();
    }
}
