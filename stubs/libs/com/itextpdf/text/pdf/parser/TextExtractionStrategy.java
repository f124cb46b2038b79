/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.parser.TextExtractionStrategy (iText is served
 * only under the AGPL). Working replacement: a RenderListener that gathers a page's text.
 */
package com.itextpdf.text.pdf.parser;

public interface TextExtractionStrategy extends RenderListener {

    String getResultantText();
}
