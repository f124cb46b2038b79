/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.parser.PdfImageObject (iText is served only under
 * the AGPL). Working replacement: a JPEG (DCTDecode) or JPEG 2000 (JPXDecode) image gives its
 * stored bytes; an image of 8-bit gray or RGB samples (any other filters OpenPDF decodes) is
 * turned into a PNG through android.graphics.Bitmap. Other kinds (indexed, CMYK samples,
 * 1/2/4/16-bit, CCITT, JBIG2) throw IOException.
 */
package com.itextpdf.text.pdf.parser;

import android.graphics.Bitmap;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PdfImageObject {

    private final PRStream stream;

    PdfImageObject(PRStream stream) {
        this.stream = stream;
    }

    public byte[] getImageAsBytes() throws IOException {
        PdfObject filter = stream.getDirectObject(PdfName.FILTER);
        if (filter instanceof PdfArray && ((PdfArray) filter).size() == 1) {
            filter = ((PdfArray) filter).getDirectObject(0);
        }
        if (PdfName.DCTDECODE.equals(filter) || PdfName.JPXDECODE.equals(filter)) {
            return PdfReader.getStreamBytesRaw(stream);
        }
        int width = number(PdfName.WIDTH);
        int height = number(PdfName.HEIGHT);
        int components = components(stream.getDirectObject(PdfName.COLORSPACE));
        // This stub accepts only 8-bit gray or RGB samples with a positive width and height, and
        // throws IOException for anything else. iText 5 instead re-encodes indexed, CMYK and other
        // bit-depth images as PNG or TIFF.
        if (number(PdfName.BITSPERCOMPONENT) != 8 || components == 0 || width <= 0 || height <= 0) {
            throw new IOException("unsupported image: " + stream.getDirectObject(PdfName.COLORSPACE) + " " + filter);
        }
        byte[] samples = PdfReader.getStreamBytes(stream);
        if (samples.length < width * height * components) {
            throw new IOException("image data too short");
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = i * components;
            int r = samples[p] & 0xff;
            int g = components == 3 ? samples[p + 1] & 0xff : r;
            int b = components == 3 ? samples[p + 2] & 0xff : r;
            pixels[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private int number(PdfName key) {
        PdfObject value = stream.getDirectObject(key);
        return value instanceof PdfNumber ? ((PdfNumber) value).intValue() : 0;
    }

    /** Samples per pixel for gray or RGB colour spaces, else 0. */
    private static int components(PdfObject colorSpace) {
        if (PdfName.DEVICEGRAY.equals(colorSpace) || PdfName.CALGRAY.equals(colorSpace)) {
            return 1;
        }
        if (PdfName.DEVICERGB.equals(colorSpace) || PdfName.CALRGB.equals(colorSpace)) {
            return 3;
        }
        if (colorSpace instanceof PdfArray && ((PdfArray) colorSpace).size() == 2
                && PdfName.ICCBASED.equals(((PdfArray) colorSpace).getDirectObject(0))) {
            PdfObject profile = ((PdfArray) colorSpace).getDirectObject(1);
            PdfObject n = profile instanceof PdfStream ? ((PdfStream) profile).getDirectObject(PdfName.N) : null;
            int count = n instanceof PdfNumber ? ((PdfNumber) n).intValue() : 0;
            return count == 1 || count == 3 ? count : 0;
        }
        if (colorSpace instanceof PdfArray && ((PdfArray) colorSpace).size() > 0) {
            return components(((PdfArray) colorSpace).getDirectObject(0));
        }
        return 0;
    }
}
