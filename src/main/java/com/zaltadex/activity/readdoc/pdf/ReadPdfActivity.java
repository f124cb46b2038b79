/*
 * Shows a PDF in a horizontally paged PDFView, remembers the last page viewed for each document,
 * and offers a drawer of outline chapters loaded through PdfManager. Copy, share, open-as-text and
 * read-aloud all ask ReadPdfCatch for the current page's text and handle the reply in
 * onGetPageContentSuccess by action id. PDFView counts pages from 0, while ReadPdfCatch and the
 * chapter starts count from 1, so every request adds 1 and every jump subtracts 1. Continuous
 * reading loops: the floating button asks for the current page with PAF_ACTION_READ_AUTO, the text
 * is spoken, and the SpeechFinish event turns to the next page and asks for it while isReading
 * stays true. onDestroy undoes the setup by stopping speech, clearing ReadPdfCatch and
 * unregistering from EventBus.
 */
package com.zaltadex.activity.readdoc.pdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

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
import com.zaltadex.activity.readActivity.view.TxtChapter;
import com.zaltadex.activity.readActivity.view.category.CategoryAdapter;
import com.zaltadex.activity.readtext.ReadTextActivity;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.share.CMSendActionHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadPdfActivity extends BaseActivity implements View.OnClickListener, ReadPdfCatch.ReadPdfCatchListener {

    private DrawerLayout mDlSlide;
    private CategoryAdapter mCategoryAdapter;
    private ListView mLvCategory;

    /**
     * Intent extra key for the file path, also used as the prefix of the saved last-page key.
     */
    private static final String PARAM_FILE_PATH = "PARAM_FILE_PATH";

    private PDFView mPDFView;
    private TextView tv_pdf_name;
    private TextView tv_page_show;
    /**
     * Set from the intent; together with uri it identifies the document in every ReadPdfCatch and
     * PdfManager call.
     */
    private String mFilePath;
    private Uri uri;
    /**
     * Starts true, so turning pages on speech end is on until the floating button switches reading
     * off.
     */
    private boolean isReading = true;

    /**
     * Starts the screen with neither a Uri nor a path, so onCreate loads no document.
     */
    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, ReadPdfActivity.class));
    }

    public static void startActivity(Activity context, Uri uri, String filePath) {
        Intent intent = new Intent(context, ReadPdfActivity.class);
        intent.setData(uri);
        intent.putExtra(PARAM_FILE_PATH, filePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_pdf);
        ButterKnife.bind(this);
        // Registers only once, so a repeated onCreate cannot register twice; the matching
        // unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.button_go_page).setOnClickListener(this);
        findViewById(R.id.button_current_page_copy).setOnClickListener(this);
        findViewById(R.id.button_current_page_read).setOnClickListener(this);
        findViewById(R.id.button_current_page_share).setOnClickListener(this);
        tv_pdf_name = findViewById(R.id.tv_pdf_name);
        tv_page_show = findViewById(R.id.tv_right);
        tv_page_show.setVisibility(View.VISIBLE);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("PDF朗读");
        mPDFView = findViewById(R.id.pdfview);

        // Shows the floating read button before the document loads; its click handler reads uri
        // and mFilePath only when tapped.
        tryShowReadButton();
        //获取intent
        Intent intent = getIntent();
        if (intent != null) {
            uri = intent.getData();
            mFilePath = intent.getStringExtra(PARAM_FILE_PATH);
            // A Uri takes precedence over the path; the shown name (the decoded Uri or the raw
            // path) later becomes part of the last-page key.
            if (uri != null) {
                String pathName = decode(uri.toString());
                tv_pdf_name.setText(pathName);
                loadPages(mPDFView.fromUri(uri));
            } else if (mFilePath != null) {
                tv_pdf_name.setText(mFilePath);
                loadPages(mPDFView.fromFile(new File(mFilePath)));
            }
        }
        // Reads the outline synchronously from the same Uri or path that was just handed to
        // PDFView.
        initCategory();
    }

    private void initCategory() {
        mLvCategory = (ListView) findViewById(R.id.read_iv_category);
        mDlSlide = (DrawerLayout) findViewById(R.id.read_dl_slide);
        // Locked closed, the drawer cannot be opened by swiping, which would clash with horizontal
        // page swipes; button_go_page still opens it in code.
        mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDlSlide.setFocusableInTouchMode(false);
        mCategoryAdapter = new CategoryAdapter();
        mLvCategory.setAdapter(mCategoryAdapter);
        mLvCategory.setFastScrollEnabled(true);
        mLvCategory.setOnItemClickListener((parent, view, position, id) -> {
            mDlSlide.closeDrawer(Gravity.START);
            TxtChapter chapter = mCategoryAdapter.getItem(position);
            // Chapter starts are 1-based PDF pages and jumpTo is 0-based, so a start of 5 jumps to
            // index 4; a start of 0 or less is ignored.
            int page = new Long(chapter.getStart()).intValue();
            if (page > 0) {
                mPDFView.jumpTo(page - 1);
            }

            // Stops any speech in progress, since the view has moved away from the page being
            // read.
            SpeechManager.getInstance().stop();
        });
        List<TxtChapter> bookMarks = PdfManager.getInstance().getBookMarks(uri, mFilePath);
        mCategoryAdapter.refreshItems(bookMarks);
    }

    /**
     * 加载pdf配置绑定
     *
     * @param configurator
     */
    private void loadPages(PDFView.Configurator configurator) {
        // The shown name keys the saved page, so the same document opened by Uri and by path keeps
        // two separate positions.
        final String filePathFlag = tv_pdf_name.getText().toString();
        /** 上次读到第几页**/
        int pageNumber = PersistTool.getInt(PARAM_FILE_PATH + filePathFlag, 0);
        /** 滚轮初始化设置**/
        configurator.defaultPage(pageNumber)
                .enableSwipe(true)
                .swipeHorizontal(true)
                .pageFling(true)
                .fitEachPage(true)
                .autoSpacing(true)
                .onDraw(new OnDrawListener() {

                    /**
                     *
                     * @param canvas 已经绘制页面上的画布
                     * @param pageWidth 页面单个宽度
                     * @param pageHeight 页面单个高度
                     * @param displayedPage 显示的页码
                     */
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                    }
                })
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        //开始加载
                        tv_page_show.setText("1/" + nbPages);
                        //默认加载预读取
                        int currentPage = mPDFView.getCurrentPage();
                        // Prefetches the first shown page's text, converting the 0-based current
                        // page to the 1-based number ReadPdfCatch expects.
                        ReadPdfCatch.getInstance().checkLoadingPage(uri, mFilePath, currentPage + 1);
                    }
                })
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        //滚动时
                        tv_page_show.setText((page + 1) + "/" + pageCount);
                        /** 记住读到第几页**/
                        PersistTool.saveInt(PARAM_FILE_PATH + filePathFlag, page);
                    }
                }).load();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.button_go_page:
                // The drawer can only be opened from here because its lock mode blocks the swipe
                // gesture.
                mDlSlide.openDrawer(Gravity.START);
                int count = mCategoryAdapter.getCount();
                break;
            case R.id.button_current_page_copy:
                int page4 = mPDFView.getCurrentPage();
                // Each action sends the 1-based current page and this activity as listener; the
                // result comes back through onGetPageContentSuccess with the same action id.
                ReadPdfCatch.getInstance().excuteGetPageContent(ReadPdfCatch.PdfActoinId.PAF_ACTION_COPY, uri, mFilePath, page4 + 1, this);
                break;
            case R.id.button_current_page_read:
                int page2 = mPDFView.getCurrentPage();
                ReadPdfCatch.getInstance().excuteGetPageContent(ReadPdfCatch.PdfActoinId.PAF_ACTION_READ_TEXT, uri, mFilePath, page2 + 1, this);
                break;
            case R.id.button_current_page_share:
                int page3 = mPDFView.getCurrentPage();
                ReadPdfCatch.getInstance().excuteGetPageContent(ReadPdfCatch.PdfActoinId.PAF_ACTION_SHARE, uri, mFilePath, page3 + 1, this);
                break;
        }
    }

    /**
     * 尝试展示操作按钮
     */
    private void tryShowReadButton() {
        // The floating window exists only for this activity and is found again in onDestroy by the
        // tag "TAG_FLOAT_VIEW2".
        EasyFloat.Builder floatBuilder = EasyFloat.with(this)
                .setLayout(R.layout.float_window_pdf_read, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        TextView click_view_float = view.findViewById(R.id.text_button_copy_read);
                        click_view_float.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The view's selected state marks reading in progress: a tap while
                                // selected stops speech, and a tap while unselected starts
                                // automatic reading from the current page.
                                boolean selected = click_view_float.isSelected();
                                if (selected) {
                                    isReading = false;
                                    click_view_float.setText("朗读");
                                    SpeechManager.getInstance().stop();
                                } else {
                                    isReading = true;
                                    click_view_float.setText("停止");
                                    int currentPage = mPDFView.getCurrentPage();
                                    // Starts the chain that onSpeechResultEvent continues page by
                                    // page.
                                    ReadPdfCatch.getInstance().excuteGetPageContent(ReadPdfCatch.PdfActoinId.PAF_ACTION_READ_AUTO, uri, mFilePath, currentPage + 1, ReadPdfActivity.this);
                                }
                                click_view_float.setSelected(!selected);
                            }
                        });
                    }
                })
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean b, String s, View view) {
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
                    public void touchEvent(View view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void drag(View view, MotionEvent motionEvent) {
                    }

                    @Override
                    public void dragEnd(View view) {
                    }
                })
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setTag("TAG_FLOAT_VIEW2");
        // Places the button at the bottom-right corner; SidePattern.RESULT_HORIZONTAL sets which
        // side it settles on after a drag.
        floatBuilder.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        floatBuilder.show();
    }

    @Override
    protected void onDestroy() {
        // Removes the floating button, halts speech and clears ReadPdfCatch before unregistering,
        // so no callback reaches the destroyed activity.
        EasyFloat.dismiss("TAG_FLOAT_VIEW2");
        SpeechManager.getInstance().stop();
        ReadPdfCatch.getInstance().clearAllData();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 朗读接口监听
     *
     * @param speechResultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeechResultEvent(SpeechResultEvent speechResultEvent) {
        // Delivered on the main thread, so the view can be moved and a dialog shown directly.
        if (speechResultEvent != null) {
            SpeechEventType speechEventType = speechResultEvent.getSpeechEventType();
            if (speechEventType == SpeechEventType.SpeechFinish) {
                //检查语音播放结束事件
                if (isReading) {
                    int currentIndex = mPDFView.getCurrentPage();
                    int pageCount = mPDFView.getPageCount();
                    // Example: ending page index 3 of 10 jumps to index 4 and requests page 5; on
                    // the last index the confirm dialog is shown instead.
                    if (currentIndex + 1 < pageCount) {
                        //设置下一页
                        int newPageIndex = currentIndex + 1;
                        mPDFView.jumpTo(newPageIndex);
                        //朗读下一页
                        ReadPdfCatch.getInstance().excuteGetPageContent(ReadPdfCatch.PdfActoinId.PAF_ACTION_READ_AUTO, uri, mFilePath, newPageIndex + 1, this);
                    } else {
                        // "取消" does nothing; "重读" jumps back to the first page and requests page
                        // 1, starting the loop again.
                        EaseDialogUtil.showConfirmDialog(this, "朗读pdf文档已到结尾", "取消", "重读", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPDFView.jumpTo(0);
                                ReadPdfCatch.getInstance().excuteGetPageContent(ReadPdfCatch.PdfActoinId.PAF_ACTION_READ_AUTO, uri, mFilePath, 1, ReadPdfActivity.this);

                            }
                        }, true);
                        ToastUtil.show("朗读pdf文档已到结尾");
                    }
                }
            }
        }
    }

    /**
     * 文字读取回调
     *
     * @param type
     * @param pageIndex
     * @param content
     */
    @Override
    public void onGetPageContentSuccess(int type, int pageIndex, String content) {
        // Closes the progress dialog that onGetPageContentLoading opened.
        EaseDialogUtil.destoryDialog(mProgressDialog);
        if (type == ReadPdfCatch.PdfActoinId.PAF_ACTION_READ_AUTO) {
            // Empty page text is not spoken.
            if (!TextUtils.isEmpty(content)) {
                SpeechManager.getInstance().speakNormal(content);
            }
        } else if (type == ReadPdfCatch.PdfActoinId.PAF_ACTION_READ_TEXT) {
            // Stores the page text in the reading history, then opens the text reader screen.
            DBReadTextManager.getInstance().saveTextToDBHistory(8192, "朗读大师PDF朗读", content);
            ReadTextActivity.startActivity(this);
        } else if (type == ReadPdfCatch.PdfActoinId.PAF_ACTION_COPY) {
            DiscoClipboardManager.getInstance().copyText(content);
        } else if (type == ReadPdfCatch.PdfActoinId.PAF_ACTION_SHARE) {
            CMSendActionHelper.getInstance().sendText(content, "朗读大师PDF分享");
        }
    }

    @Override
    public void onGetPageContentLoading() {
        mProgressDialog = EaseDialogUtil.showProgressDialog(this, "加载中", true);
    }

    @Override
    public void onGetPageContentError(String errorMsg) {
        // Closes the progress dialog before showing the error message as a toast.
        EaseDialogUtil.destoryDialog(mProgressDialog);
        ToastUtil.show(errorMsg);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    public String decode(final String filename) {
        try {
            // Turns percent-escapes in the Uri into readable characters, e.g. "%20" into a space;
            // UTF-8 is always supported, so the rethrow is not expected to happen.
            return URLDecoder.decode(filename, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error decoding url", e);
        }
    }

}
