/*
 * Stand-in for the office viewer's (com.reader.office, not served) bundled HWPF (Word .doc).
 * Working replacement: hands on to Apache POI's HWPFDocument (poi-scratchpad).
 */
package com.reader.office.fc.hwpf;

import com.reader.office.fc.hwpf.usermodel.Range;

import java.io.IOException;
import java.io.InputStream;

public class HWPFDocument {

    private final org.apache.poi.hwpf.HWPFDocument document;

    public HWPFDocument(InputStream in) throws IOException {
        document = new org.apache.poi.hwpf.HWPFDocument(in);
    }

    public Range getRange() {
        return new Range(document.getRange());
    }
}
