/*
 * Stand-in for the office viewer's (com.reader.office, not served) bundled openxml4j PackagePart.
 * Working replacement: wraps Apache POI's PackagePart.
 */
package com.reader.office.fc.openxml4j.opc;

import java.io.IOException;
import java.io.InputStream;

public class PackagePart {

    private final org.apache.poi.openxml4j.opc.PackagePart part;

    PackagePart(org.apache.poi.openxml4j.opc.PackagePart part) {
        this.part = part;
    }

    public InputStream getInputStream() throws IOException {
        return part.getInputStream();
    }
}
