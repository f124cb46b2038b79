/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.parser.LocationTextExtractionStrategy (iText is
 * served only under the AGPL). Working replacement: orders the pieces of text by their place on
 * the page (lines from top to bottom, each from left to right), then joins them as
 * SimpleTextExtractionStrategy does. Rotated text is not handled.
 */
package com.itextpdf.text.pdf.parser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LocationTextExtractionStrategy implements TextExtractionStrategy {

    private final List<TextRenderInfo> chunks = new ArrayList<>();

    @Override
    public void beginTextBlock() {
    }

    @Override
    public void renderText(TextRenderInfo renderInfo) {
        chunks.add(renderInfo);
    }

    @Override
    public void endTextBlock() {
    }

    @Override
    public void renderImage(ImageRenderInfo renderInfo) {
    }

    @Override
    public String getResultantText() {
        List<TextRenderInfo> byX = new ArrayList<>(chunks);
        byX.sort(Comparator.comparingDouble(c -> c.x));
        List<List<TextRenderInfo>> lines = new ArrayList<>();
        for (TextRenderInfo chunk : byX) {
            List<TextRenderInfo> line = null;
            for (List<TextRenderInfo> l : lines) {
                if (l.get(0).sameLine(chunk)) {
                    line = l;
                    break;
                }
            }
            if (line == null) {
                line = new ArrayList<>();
                lines.add(line);
            }
            line.add(chunk);
        }
        lines.sort((a, b) -> Float.compare(b.get(0).y, a.get(0).y));
        SimpleTextExtractionStrategy joined = new SimpleTextExtractionStrategy();
        for (List<TextRenderInfo> line : lines) {
            for (TextRenderInfo chunk : line) {
                joined.renderText(chunk);
            }
        }
        return joined.getResultantText();
    }
}
