/*
 * Stand-in for iText 5's com.itextpdf.text.Image (iText is served only under the AGPL).
 * Working replacement: a copy of the OpenPDF image (com.lowagie.text.Image) read from the file,
 * so OpenPDF's Document and PdfContentByte take it as it is. Kinds OpenPDF tells apart by class
 * (WMF, JBIG2) are not supported; JPEG, PNG, GIF, BMP and TIFF are.
 */
package com.itextpdf.text;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Rectangle;

import java.io.IOException;

public class Image extends com.lowagie.text.Image {

    private Image(com.lowagie.text.Image image) {
        super(image);
    }

    public static Image getInstance(String filename) throws BadElementException, IOException {
        return new Image(com.lowagie.text.Image.getInstance(filename));
    }

    public void scaleAbsolute(Rectangle size) {
        scaleAbsolute(size.getWidth(), size.getHeight());
    }
}
