/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.parser.PdfReaderContentParser (iText is served only
 * under the AGPL). Working replacement: runs PdfContentStreamProcessor over one page (1-based).
 */
package com.itextpdf.text.pdf.parser;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import java.io.IOException;

public class PdfReaderContentParser {

    private final PdfReader reader;

    public PdfReaderContentParser(PdfReader reader) {
        this.reader = reader;
    }

    public <E extends RenderListener> E processContent(int pageNumber, E renderListener) throws IOException {
        PdfDictionary page = reader.getPageN(pageNumber);
        new PdfContentStreamProcessor(renderListener).processContent(
                ContentByteUtils.getContentBytesForPage(reader, pageNumber),
                page == null ? null : page.getAsDict(PdfName.RESOURCES));
        return renderListener;
    }
}
