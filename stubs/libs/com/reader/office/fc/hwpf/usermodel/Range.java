/*
 * Stand-in for the office viewer's (com.reader.office, not served) bundled HWPF Range.
 * Working replacement: wraps Apache POI's Range.
 */
package com.reader.office.fc.hwpf.usermodel;

public class Range {

    private final org.apache.poi.hwpf.usermodel.Range range;

    public Range(org.apache.poi.hwpf.usermodel.Range range) {
        this.range = range;
    }

    public int numParagraphs() {
        return range.numParagraphs();
    }

    public Paragraph getParagraph(int index) {
        return new Paragraph(range.getParagraph(index));
    }
}
