/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.parser.RenderListener (iText is served only under
 * the AGPL). Working replacement: the callbacks PdfContentStreamProcessor makes while OpenPDF
 * parses a page.
 */
package com.itextpdf.text.pdf.parser;

public interface RenderListener {

    void beginTextBlock();

    void renderText(TextRenderInfo renderInfo);

    void endTextBlock();

    void renderImage(ImageRenderInfo renderInfo);
}
