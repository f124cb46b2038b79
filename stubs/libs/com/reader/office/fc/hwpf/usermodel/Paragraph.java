/*
 * Stand-in for the office viewer's (com.reader.office, not served) bundled HWPF Paragraph.
 * Working replacement: wraps Apache POI's Paragraph.
 */
package com.reader.office.fc.hwpf.usermodel;

public class Paragraph {

    private final org.apache.poi.hwpf.usermodel.Paragraph paragraph;

    Paragraph(org.apache.poi.hwpf.usermodel.Paragraph paragraph) {
        this.paragraph = paragraph;
    }

    public String text() {
        return paragraph.text();
    }
}
