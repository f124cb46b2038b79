/*
 * Displays a document passed in the Intent as a Uri and a file path, showing the file through a
 * SuperFileView2. It also places a floating read button over the current activity. The floating
 * window is created under a fixed tag and dismissed by that same tag in onDestroy. loadPages
 * configures a PDFView that starts at the page last saved in PersistTool for the displayed
 * document name and saves each new page it reaches.
 */
package com.zaltadex.activity.readdoc.x5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.zaltadex.R;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.view.SuperFileView2;

import java.io.File;

public class X5DisplayActivity extends BaseActivity implements View.OnClickListener {


    private SuperFileView2 mSuperFileView;
    /**
     * Intent extra key for the file path, and also the prefix of the PersistTool keys that
     * remember the last page.
     */
    private static final String PARAM_FILE_PATH = "PARAM_FILE_PATH";
    private Uri uri;
    private String mFilePath;
    private TextView tv_pdf_name;
    private TextView tv_page_show;

    /**
     * Starts the viewer with no data or path, so onCreate shows the view but displays no file.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, X5DisplayActivity.class));
    }

    /**
     * The Uri travels as the Intent data and the path as an extra; onCreate reads them back from
     * the same places.
     */
    public static void startActivity(Activity activity, Uri uri, String mFilePath) {
        Intent mIntent = new Intent(activity, X5DisplayActivity.class);
        mIntent.setData(uri);
        mIntent.putExtra(PARAM_FILE_PATH, mFilePath);
        activity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        ButterKnife.bind(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("文档浏览器");
        // Runs before the Intent is read, so the floating button appears even when no file is
        // passed.
        tryShowReadButton();
        final Intent intent = getIntent();
        if (intent != null) {
            uri = intent.getData();
            mFilePath = intent.getStringExtra(PARAM_FILE_PATH);
            mSuperFileView = findViewById(R.id.mSuperFileView);
            mSuperFileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
                @Override
                public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                }
            });
            mSuperFileView.show();
            // Only the path is displayed; the Uri is kept in a field but not handed to the view
            // here.
            if (mFilePath != null) {
                mSuperFileView.displayFile(new File(mFilePath));
            }
        }
    }

    /**
     * Swipes horizontally one whole page at a time, fitting each page to the view. It starts at
     * the page stored for the current document name, or page 0 when none is stored.
     */
    private void loadPages(PDFView.Configurator configurator) {
        // The key is the extra name plus the displayed name, e.g. "report.pdf" gives
        // "PARAM_FILE_PATHreport.pdf", so documents shown under the same name share one saved
        // page.
        String filePathFlag = tv_pdf_name.getText().toString();
        configurator
                .defaultPage(PersistTool.getInt(PARAM_FILE_PATH + filePathFlag, 0))
                .enableSwipe(true)// 是否允许跟踪滑动
                .swipeHorizontal(true)// 翻页时左右滑动
                .pageFling(true) // 整页翻页设定为true就是一页一页进行铺满屏幕的翻页，设定为false就是按照图片本身的尺寸进行切换
                .fitEachPage(true)// fit each page to the view
                .autoSpacing(true)
                .onDraw(new OnDrawListener() {
                    // page has drawn
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                    }
                }).onLoad(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {

                tv_page_show.setText("1/" + nbPages);
            }
        }).onPageChange(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {
                //页面改变的时候触发
                tv_page_show.setText(page + "/" + pageCount);
                // Saved on every page change, so the next load under this name starts at this
                // page.
                PersistTool.saveInt(PARAM_FILE_PATH + filePathFlag, page);
            }
        }).load();
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void tryShowReadButton() {
        // The layout's copy-read button gets a click listener, and of the window callbacks only
        // show, hide and dismiss do anything, which is to log.
        EasyFloat.Builder builder = EasyFloat.with(this)
                // 设置浮窗xml布局文件，并可设置详细信息
                .setLayout(R.layout.float_window_pdf_read, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        View text_button_copy_read = view.findViewById(R.id.text_button_copy_read);
                        text_button_copy_read.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                })
                // 设置浮窗监听事件
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void touchEvent(View view, MotionEvent event) {
                    }

                    @Override
                    public void createdResult(boolean isCreated, String msg, View view) {

                    }

                    @Override
                    public void show(View view) {
                        LogUtils.e(TAG, "onShow(d)");
                    }

                    @Override
                    public void hide(View view) {
                        LogUtils.e(TAG, "hide(d)");
                    }

                    @Override
                    public void dismiss() {
                        LogUtils.e(TAG, "dismiss(d)");
                    }

                    @Override
                    public void drag(View v, MotionEvent event) {

                    }

                    @Override
                    public void dragEnd(View v) {

                    }
                })
                // 设置浮窗显示类型，只在当前Activity显示
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                // 设置吸附方式
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                // 设置浮窗的标签，用于区分多个浮窗
                .setTag("TAG_FLOAT_VIEW2");
        // Anchored at the bottom right; the side pattern set above decides how it settles after
        // dragging.
        builder.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        builder.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed by the tag given to setTag in tryShowReadButton, so both strings must stay
        // equal.
        EasyFloat.dismiss("TAG_FLOAT_VIEW2");
        super.onDestroy();
    }
}
