/*
 * Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView, not served by any
 * registry. Working replacement, small: a View that opens the PDF through the pdfium stand-in on a
 * worker thread, shows one page at a time fitted into the view (as the pdfium stand-in renders
 * it: white page with its text), turns pages by jumpTo or a swipe, inverts colours in night mode
 * and calls the app's load, page-change and draw listeners. Page spacing and fling animation are
 * not modelled.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's PDFView, which lays all pages out in one scrollable strip and zooms on
 * pinch or double tap, this stub shows a single page at a time and has no zoom.
 */
public class PDFView extends View {

    private static final String TAG = "PDFView";

    private final PdfiumCore pdfiumCore;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private Configurator config;
    private PdfDocument document;
    private int pageCount;
    private int currentPage;
    private boolean nightMode;
    private Bitmap pageBitmap;
    private int bitmapPage = -1;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        pdfiumCore = new PdfiumCore(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return config != null && config.enableSwipe;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float velocity = config.swipeHorizontal ? velocityX : velocityY;
                jumpTo(currentPage + (velocity < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(() -> ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(() -> getContext().getContentResolver().openFileDescriptor(uri, "r"));
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void jumpTo(int page) {
        jumpTo(page, false);
    }

    /**
     * withAnimation is ignored here and the page is shown at once, whereas the library scrolls to
     * the page with an animation when it is true.
     */
    public void jumpTo(int page, boolean withAnimation) {
        if (document == null) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        invalidate();
        if (config.onPageChangeListener != null) {
            config.onPageChangeListener.onPageChanged(currentPage, pageCount);
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        ColorMatrix invert = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        paint.setColorFilter(nightMode ? new ColorMatrixColorFilter(invert) : null);
        invalidate();
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return document == null ? new ArrayList<>() : pdfiumCore.getTableOfContents(document);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (document == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float pageW = pdfiumCore.getPageWidthPoint(document, currentPage);
        float pageH = pdfiumCore.getPageHeightPoint(document, currentPage);
        float scale = config.fitEachPage ? Math.min(getWidth() / pageW, getHeight() / pageH) : getWidth() / pageW;
        int width = Math.max(1, (int) (pageW * scale));
        int height = Math.max(1, (int) (pageH * scale));
        if (pageBitmap == null || bitmapPage != currentPage
                || pageBitmap.getWidth() != width || pageBitmap.getHeight() != height) {
            if (pageBitmap != null) {
                pageBitmap.recycle();
            }
            pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pdfiumCore.renderPageBitmap(document, pageBitmap, currentPage, 0, 0, width, height);
            bitmapPage = currentPage;
        }
        float left = (getWidth() - width) / 2f;
        float top = config.fitEachPage ? (getHeight() - height) / 2f : 0;
        canvas.drawBitmap(pageBitmap, left, top, paint);
        if (config.onDrawListener != null) {
            canvas.translate(left, top);
            config.onDrawListener.onLayerDrawn(canvas, width, height, currentPage);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    private void recycle() {
        if (document != null) {
            pdfiumCore.closeDocument(document);
            document = null;
        }
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        pageCount = 0;
        currentPage = 0;
    }

    private void loaded(Configurator loadedConfig, PdfDocument doc) {
        if (loadedConfig != config) {
            pdfiumCore.closeDocument(doc);
            return;
        }
        document = doc;
        pageCount = pdfiumCore.getPageCount(doc);
        bitmapPage = -1;
        if (config.onLoadCompleteListener != null) {
            config.onLoadCompleteListener.loadComplete(pageCount);
        }
        jumpTo(config.defaultPage);
    }

    private interface DocumentSource {
        ParcelFileDescriptor open() throws IOException;
    }

    public class Configurator {

        private final DocumentSource source;
        private int defaultPage;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal;
        private boolean fitEachPage;
        private String password;
        private OnDrawListener onDrawListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(DocumentSource source) {
            this.source = source;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        /**
         * The argument is ignored in this stub, where a fling always turns exactly one page; in
         * the library flings move page by page only when this is set to true.
         */
        public Configurator pageFling(boolean pageFling) {
            return this;
        }

        public Configurator fitEachPage(boolean fitEachPage) {
            this.fitEachPage = fitEachPage;
            return this;
        }

        /**
         * The argument is ignored here, whereas the library applies it to the spacing between
         * pages.
         */
        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator onDraw(OnDrawListener onDrawListener) {
            this.onDrawListener = onDrawListener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /** Opens the PDF on a worker thread; the listeners run on the main thread. */
        public void load() {
            recycle();
            config = this;
            new Thread(() -> {
                try {
                    PdfDocument doc = pdfiumCore.newDocument(source.open(), password);
                    mainHandler.post(() -> loaded(this, doc));
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "cannot open the PDF", e);
                }
            }).start();
        }
    }
}
