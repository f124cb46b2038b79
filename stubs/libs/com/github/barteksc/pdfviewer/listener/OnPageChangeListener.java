/*
 * Stand-in for AndroidPdfViewer's (com.github.barteksc.pdfviewer) OnPageChangeListener, not served
 * by any registry. Working replacement: PDFView calls it when it shows another page (0-based).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
