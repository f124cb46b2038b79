/*
 * Stand-in for iText 5's com.itextpdf.text.PageSize (iText is served only under the AGPL).
 * Working replacement: OpenPDF's page sizes.
 */
package com.itextpdf.text;

import com.lowagie.text.Rectangle;

public final class PageSize {

    public static final Rectangle A4 = com.lowagie.text.PageSize.A4;

    private PageSize() {
    }
}
