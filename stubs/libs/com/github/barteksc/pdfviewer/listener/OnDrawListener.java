/*
 * Stand-in for AndroidPdfViewer's (com.github.barteksc.pdfviewer) OnDrawListener, not served by
 * any registry. Working replacement: PDFView calls it after drawing the shown page.
 */
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {

    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
