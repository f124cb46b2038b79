/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.parser.ImageRenderInfo (iText is served only under
 * the AGPL). Working replacement: an image XObject that a page draws, as OpenPDF read it.
 */
package com.itextpdf.text.pdf.parser;

import com.lowagie.text.pdf.PRStream;

import java.io.IOException;

public class ImageRenderInfo {

    private final PRStream stream;

    ImageRenderInfo(PRStream stream) {
        this.stream = stream;
    }

    public PdfImageObject getImage() throws IOException {
        return new PdfImageObject(stream);
    }
}
