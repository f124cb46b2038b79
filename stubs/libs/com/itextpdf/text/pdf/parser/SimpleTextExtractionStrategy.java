/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy (iText is
 * served only under the AGPL). Working replacement: joins the text in the order it comes, with a
 * line break where the baseline moves and a space where a gap of half a space or more lies
 * between two pieces on one line.
 */
package com.itextpdf.text.pdf.parser;

public class SimpleTextExtractionStrategy implements TextExtractionStrategy {

    private final StringBuilder result = new StringBuilder();
    private TextRenderInfo last;

    @Override
    public void beginTextBlock() {
    }

    @Override
    public void renderText(TextRenderInfo renderInfo) {
        if (last != null) {
            if (!renderInfo.sameLine(last)) {
                result.append('\n');
            } else if (renderInfo.x - last.endX >= renderInfo.spaceWidth / 2f
                    && !last.text.endsWith(" ") && !renderInfo.text.startsWith(" ")) {
                result.append(' ');
            }
        }
        result.append(renderInfo.text);
        last = renderInfo;
    }

    @Override
    public void endTextBlock() {
    }

    @Override
    public void renderImage(ImageRenderInfo renderInfo) {
    }

    @Override
    public String getResultantText() {
        return result.toString();
    }
}
