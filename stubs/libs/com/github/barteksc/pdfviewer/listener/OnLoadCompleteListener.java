/*
 * Stand-in for AndroidPdfViewer's (com.github.barteksc.pdfviewer) OnLoadCompleteListener, not
 * served by any registry. Working replacement: PDFView calls it once the PDF is open.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int nbPages);
}
