/*
 * Stand-in for iText 5's com.itextpdf.text.Document (iText is served only under the AGPL).
 * Working replacement: an OpenPDF document (com.lowagie.text, same lineage); every member the
 * app calls is OpenPDF's own.
 */
package com.itextpdf.text;

import com.lowagie.text.Rectangle;

public class Document extends com.lowagie.text.Document {

    public Document() {
        super();
    }

    public Document(Rectangle pageSize) {
        super(pageSize);
    }
}
