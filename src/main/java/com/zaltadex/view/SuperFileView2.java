package com.zaltadex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.manager.DocParserMangager;
import com.zaltadex.util.LogUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows a local document as scrollable text. The X5 file reader (TbsReaderView) this view was
 * made for is disabled in the served X5 SDK, so the text is taken out with the app's own
 * DocParserMangager (doc, docx, pptx, xlsx, on POI and the JDK) or read as plain text (txt).
 * show() asks the OnGetFilePathListener for the file; displayFile opens a file directly.
 */
public class SuperFileView2 extends FrameLayout {
    private static final String TAG = "SuperFileView2";
    private final TextView mTextView;
    private OnGetFilePathListener mOnGetFilePathListener;
    private int mLoadGeneration;

    public interface OnGetFilePathListener {
        void onGetFilePath(SuperFileView2 superFileView2);
    }

    public SuperFileView2(Context context) {
        this(context, null);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView scrollView = new ScrollView(context);
        mTextView = new TextView(context);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mTextView.setPadding(pad, pad, pad, pad);
        mTextView.setTextIsSelectable(true);
        scrollView.addView(mTextView);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGetFilePathListener(OnGetFilePathListener listener) {
        mOnGetFilePathListener = listener;
    }

    public void show() {
        if (mOnGetFilePathListener != null) {
            mOnGetFilePathListener.onGetFilePath(this);
        }
    }

    /** Parses off the main thread; the text replaces what the view showed before. */
    public void displayFile(final File file) {
        mTextView.setText(R.string.file_view_loading);
        final int generation = ++mLoadGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = readText(file);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != mLoadGeneration) {
                            return;
                        }
                        if (text == null || text.trim().isEmpty()) {
                            mTextView.setText(R.string.file_view_unsupported);
                        } else {
                            mTextView.setText(text);
                        }
                    }
                });
            }
        }).start();
    }

    private static String readText(File file) {
        String path = file.getAbsolutePath();
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        try {
            switch (ext) {
                case "doc":
                    return DocParserMangager.getInstance().readWordDoc(null, path);
                case "docx":
                    return DocParserMangager.getInstance().readWordDocx(null, path);
                case "pptx":
                    return DocParserMangager.getInstance().readPPTX(path);
                case "xlsx":
                    return DocParserMangager.readXLSX(path);
                case "txt":
                    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                default:
                    return null;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "displayFile() " + path + ": " + e);
            return null;
        }
    }
}
