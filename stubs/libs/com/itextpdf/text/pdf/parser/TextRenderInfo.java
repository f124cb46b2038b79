/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.parser.TextRenderInfo (iText is served only under
 * the AGPL). Working replacement: one piece of text OpenPDF decoded from a page, with where its
 * baseline starts and ends (user space), which the strategies use to put spaces and line breaks.
 */
package com.itextpdf.text.pdf.parser;

import com.lowagie.text.pdf.parser.ParsedTextImpl;

public class TextRenderInfo {

    final String text;
    final float x;
    final float y;
    final float endX;
    final float spaceWidth;

    TextRenderInfo(ParsedTextImpl parsed) {
        text = parsed.getText() == null ? "" : parsed.getText();
        x = parsed.getStartPoint().get(0);
        y = parsed.getStartPoint().get(1);
        endX = parsed.getEndPoint().get(0);
        spaceWidth = parsed.getSingleSpaceWidth();
    }

    public String getText() {
        return text;
    }

    boolean sameLine(TextRenderInfo other) {
        return Math.abs(y - other.y) < 2f;
    }
}
