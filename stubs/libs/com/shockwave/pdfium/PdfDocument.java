/*
 * Stand-in for pdfium-android's com.shockwave.pdfium.PdfDocument (its native code is Android-only).
 * Working replacement: holds the PDF as OpenPDF read it from the descriptor; the outline entries
 * are Bookmarks with 0-based page indexes.
 */
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

import com.lowagie.text.pdf.PdfReader;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {

    final PdfReader reader;
    final ParcelFileDescriptor fd;

    PdfDocument(PdfReader reader, ParcelFileDescriptor fd) {
        this.reader = reader;
        this.fd = fd;
    }

    public static class Bookmark {
        final List<Bookmark> children = new ArrayList<>();
        String title;
        long pageIdx;

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }
    }
}
