package com.zaltadex.activity.readwd.wd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.reader.office.res.ResKit;
import com.reader.office.system.IMainFrame;
import com.reader.office.system.MainControl;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.zaltadex.R;
import com.zaltadex.activity.main.chat.view.keyboard.utils.EmoticonsKeyboardUtils;
import com.zaltadex.activity.main.my.vip.OpenVipActivity;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.activity.oral.OralActivity;
import com.zaltadex.activity.partner.ReadPartnerActivity;
import com.zaltadex.activity.pickfile.DiscoFileInfo;
import com.zaltadex.activity.play.util.info.PInfo;
import com.zaltadex.activity.readActivity.view.TxtChapter;
import com.zaltadex.activity.readActivity.view.category.CategoryAdapter;
import com.zaltadex.activity.readtext.ReadTextCoreManager;
import com.zaltadex.activity.readwd.WDReadManager;
import com.zaltadex.activity.readwd.WDReadWordCatch;
import com.zaltadex.activity.readwd.chm.ChmManager;
import com.zaltadex.activity.readwd.dialog.WDOperateDialog;
import com.zaltadex.activity.readwd.dialog.WDPageFontSizeDialog;
import com.zaltadex.activity.readwd.dialog.WDPageNumGoDialog;
import com.zaltadex.activity.readwd.dialog.WDReadTimedDialog;
import com.zaltadex.activity.readwd.dialog.WDShareDialog;
import com.zaltadex.activity.readwd.dialog.WDTextToMp3Dialog;
import com.zaltadex.activity.readwd.epub.EpubManager;
import com.zaltadex.activity.readwd.pdf.PdfManager;
import com.zaltadex.activity.readwd.pdf.ReadPdfCatch;
import com.zaltadex.activity.readwd.rtf.RTFManager;
import com.zaltadex.activity.readwd.txt.DiscoTxtManager;
import com.zaltadex.activity.salead.SaleAdCreateActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.NightModeManager;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.NewsInfo;
import com.zaltadex.bean.event.WDReadListRefreshEvent;
import com.zaltadex.database.DBAllManager;
import com.zaltadex.database.DBReadTextManager;
import com.zaltadex.database.readtext.ReadTextInfo;
import com.zaltadex.manager.ArticleHtmlManager;
import com.zaltadex.manager.DiscoClipboardManager;
import com.zaltadex.manager.FastJsonHelper;
import com.zaltadex.manager.net.BailianNetController;
import com.zaltadex.manager.permission.PermissionExplainInfo;
import com.zaltadex.manager.permission.PermissionManager;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.set.TTSActivity;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.FileUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PersistManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.LoadingDialog;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.util.share.CMSendActionHelper;
import com.zaltadex.util.share.ShareUtils;
import com.zaltadex.view.CircularProgressView;
import com.zaltadex.view.DiscoWebView;
import com.zaltadex.view.MusicButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 文档朗读页面
 * 文件类型：8192 pdf，2048 txt，262144 epub，524288 chm，1048576 rtf，
 * 4096/65536/1024/512 word/excel，16384/131072 ppt
 */

public class WDReadDetailActivity extends BaseActivity implements View.OnClickListener,
        ReadPdfCatch.ReadPdfCatchListener, IMainFrame, PageReadManager.PageReadListener {

    /**
     * Intent extra keys written by the two-argument startActivity and read back in initPage; the
     * first holds the Parcelable DiscoFileInfo and the second holds the file type code.
     */
    private static final String PARAM_FILE_INFO = "PARAM_FILE_INFO";
    private static final String PARAM_READ_FILE_TYPE = "PARAM_READ_FILE_TYPE";
    /**
     * Besides logging, TAG is the key under which PersistManager counts audio conversions, and TAG
     * plus this instance is the floating window tag that onDestroy uses to dismiss it.
     */
    private static final String TAG = "WDReadDetailActivity";
    /**
     * Container that stacks the document view (PDFView or the control's view) under the
     * DiscoWebView; later addView calls draw on top, which is why the web view is always added
     * after the document view.
     */
    private RelativeLayout layout_content;
    /**
     * Its label is set by showLayoutType to name the layout mode the user would switch to.
     */
    private TextView button_self_banmian;
    private PDFView mPDFView;
    private TextView tv_pdf_name;
    /**
     * Office engine, created in initPage only for word, excel and ppt types and released in
     * dispose; the IMainFrame callbacks that use it (changePage, doActionEvent) come from this
     * object.
     */
    private MainControl control;
    /**
     * Text-layout view that shows parsed page paragraphs and highlights the paragraph being read;
     * it stays null until initPage (or openFileFinish for office types) creates it, so callers
     * check for null.
     */
    private DiscoWebView mDiscoWebView;
    //数据
    private DiscoFileInfo mDiscoFileInfo;
    /**
     * Same view as button_page_go; its text "current/total页" is compared in updateTextPageShow to
     * skip duplicate updates and database writes.
     */
    private TextView tv_page_show;
    /**
     * File type code from the intent, one of the values in the class comment; when the extra is
     * missing it is 0 and no format branch in initPage or the action methods matches.
     */
    private int mReadFileType;
    /**
     * Request codes checked in onActivityResult: the voice-role screen refreshes the shown role,
     * and the page-edit screen returns corrected PDF page text.
     */
    private static final int REQUEST_CODE_GET_ONE_TTS_ROLE = 1;
    private static final int REQUEST_CODE_PAGE_EDIT_CODE = 2;
    /**
     * Page text handed to the PDF page correction screen, compared on return.
     */
    private String mPageEditContent;
    /**
     * mTextViewStart, mTextViewName, mMusicButton and mCircularProgressView are views inside the
     * floating window and are assigned in the EasyFloat invoke callback; the selected state of
     * mTextViewStart is what onClickStartRead uses to tell reading from paused.
     */
    public TextView mTextViewStart;
    public TextView mTextViewName;
    public MusicButton mMusicButton;
    /**
     * Reading progress bar from the activity layout; its tick positions come from onPageReadLoad
     * and its thumb snaps to them in onPageReadProgress.
     */
    public IndicatorSeekBar mProgressBar;
    private TextView tv_read_order;
    /**
     * Shared by the loading, upload and recognition dialogs; each new showProgressDialog replaces
     * the reference, and destoryDialog is called on it when content arrives or fails.
     */
    public LoadingDialog mProgressDialog;
    public CircularProgressView mCircularProgressView;
    /**
     * Set true once an office document has been moved to its saved page in doActionEvent;
     * changePage passes it as isChange, so page changes during loading update the label without
     * overwriting the saved position.
     */
    private boolean mLoadWordFinished;
    /**
     * Action id of the latest request; onPageReadFinish repeats a PAGE_READ action and otherwise
     * advances in auto-read mode.
     */
    private int mCurrentActionId = PageReadManager.PageActionId.PDF_ACTION_READ_AUTO;
    //页面切换后刷新页面内容
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            executePageAction(PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD);
        }
    };

    public static void startActivity(Activity activity) {
        Intent mIntent = new Intent(activity, WDReadDetailActivity.class);
        activity.startActivity(mIntent);
    }

    /**
     * Used by callers that know the document; both extras are required for initPage to set up a
     * viewer.
     */
    public static void startActivity(Activity activity, int readFileType, DiscoFileInfo discoFileInfo) {
        Intent mIntent = new Intent(activity, WDReadDetailActivity.class);
        mIntent.putExtra(PARAM_FILE_INFO, discoFileInfo);
        mIntent.putExtra(PARAM_READ_FILE_TYPE, readFileType);
        activity.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In landscape, Android P and later lets the window draw into the short-edge display
        // cutout, and Android M and later hides status and navigation bars in sticky immersive
        // mode; this runs before setContentView.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getActivity().getWindow().setAttributes(lp);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
        setContentView(R.layout.activity_wd_read_detail);
        // Keeps the display on while this window is shown so long reading sessions are not cut off
        // by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        // Pauses the separate text reader before this screen takes over PageReadManager, so two
        // readers do not speak at once.
        ReadTextCoreManager.getInstance().pauseReading();//先暂停
        // Registers this activity for PageReadListener callbacks; onDestroy calls
        // removePageWDReadListener to undo it.
        PageReadManager.getInstance().setPageWDReadListener(this);

        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.tv_read_x).setOnClickListener(this);
        findViewById(R.id.button_go_page).setOnClickListener(this);
        findViewById(R.id.tv_read_order).setOnClickListener(this);
        findViewById(R.id.button_self_banmian).setOnClickListener(this);
        findViewById(R.id.button_page_go).setOnClickListener(this);
        findViewById(R.id.button_page_go_next).setOnClickListener(this);
        findViewById(R.id.button_current_page_share).setOnClickListener(this);
        findViewById(R.id.button_operate).setOnClickListener(this);
        findViewById(R.id.tv_category_close).setOnClickListener(this);

        mProgressBar = (IndicatorSeekBar) findViewById(R.id.seekBar_read);
        layout_content = (RelativeLayout) findViewById(R.id.layout_content);
        button_self_banmian = findViewById(R.id.button_self_banmian);
        tv_pdf_name = (TextView) findViewById(R.id.tv_pdf_name);
        tv_page_show = (TextView) findViewById(R.id.button_page_go);
        tv_read_order = (TextView) findViewById(R.id.tv_read_order);
        tv_page_show.setVisibility(View.VISIBLE);
        tv_page_show.setOnClickListener(this);
        // The track is thickened to 10 while the thumb is held and returned to 6 on release; the
        // seek is sent to PageReadManager only on release, with the bar's progress value, so
        // dragging does not trigger repeated seeks.
        mProgressBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                int progressIndex = seekParams.progress;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                mProgressBar.setBackgroundTrackSize(10);
                mProgressBar.setProgressTrackSize(10);
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                mProgressBar.setBackgroundTrackSize(6);
                mProgressBar.setProgressTrackSize(6);
                PageReadManager.getInstance().executeSeek(seekBar.getProgress());
            }
        });

        // Starts in the not-reading state: the start view is unselected, the music animation
        // stopped and the bar widened.
        setPageUIReading(false);

        // The floating window is built before initPage so the play and role views exist when
        // document callbacks try to update them.
        tryShowReadButton();
        initPage(getIntent());
    }

    //目录
    private ListView mLvCategory;
    private CategoryAdapter mCategoryAdapter;
    private DrawerLayout mDlSlide;

    /**
     * Sets up the chapter drawer and how tapping a chapter moves the document; PDF, txt, epub, chm
     * and rtf call it from initPage, and the chapter list itself is filled later by each format's
     * load callback.
     */
    private void initCategory() {
        mLvCategory = findViewById(R.id.read_iv_category);
        mDlSlide = findViewById(R.id.read_dl_slide);
        // Locked closed so edge swipes do not open it; button_go_page opens it in code and
        // tv_category_close closes it.
        mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDlSlide.setFocusableInTouchMode(false);

        mCategoryAdapter = new CategoryAdapter();
        mLvCategory.setAdapter(mCategoryAdapter);
        mLvCategory.setFastScrollEnabled(true);
        mLvCategory.setOnItemClickListener((parent, view, position, id) -> {
            mDlSlide.closeDrawer(Gravity.START);
            // Reading is paused before jumping so speech from the old page does not continue over
            // the new one.
            PageReadManager.getInstance().pauseReading();
            TxtChapter mTxtChapter = mCategoryAdapter.getItem(position);
            mCategoryAdapter.setSelectedChapter(position);
            // For PDF a chapter's start is a 1-based page number and PDFView indexes from 0: a
            // chapter starting at page 5 calls jumpTo(4); a start of 0 or less leaves the view
            // where it is.
            if (mReadFileType == 8192) {
                int pageStart = new Long(mTxtChapter.getStart()).intValue();
                if (pageStart > 0) {
                    mPDFView.jumpTo(pageStart - 1);
                }
                // In self-banmian mode the web view shows extracted text, so the new page's text
                // is requested with PAGE_LOAD; the total comes from the saved file info, not from
                // the view.
                if (WDReadManager.getInstance().isSelfBanmian()) {
                    ReadPdfCatch.getInstance().executeGetPageContent(mPDFView, PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD, mDiscoFileInfo.getFilePath(), mDiscoFileInfo.getWdPageTotal(),
                            pageStart - 1, 0, WDReadDetailActivity.this);
                }
            } else if (mReadFileType == 2048) {
                //加载
                DiscoTxtManager.getInstance().executePage(mTxtChapter.getPosition(), PageReadManager.PageActionId.PDF_ACTION_READ_AUTO);
            } else if (mReadFileType == 262144) {
                EpubManager.getInstance().executePage(mTxtChapter.getPosition(), true, PageReadManager.PageActionId.PDF_ACTION_READ_AUTO, 0);
            } else if (mReadFileType == 524288) {
                ChmManager.getInstance().executePage(mTxtChapter.getPosition(), false, PageReadManager.PageActionId.PDF_ACTION_READ_AUTO, 0);
            }
        });
    }

    /**
     * 加载PDF参数
     *
     * @param configurator
     */
    private void loadPages(PDFView.Configurator configurator) {
        // Opens the PDF at the saved 0-based page and asks for that page's text starting at the
        // saved paragraph; updateWDCurrentPageNumToDB stores PDFView's 0-based current page, so
        // the value is used unchanged here.
        final int defaultPage = mDiscoFileInfo.getWdPageCurrent();
        final int paraNum = mDiscoFileInfo.getWdParaIndex();
        configurator
                .defaultPage(defaultPage)
                .enableSwipe(true)
                .swipeHorizontal(true)
                .pageFling(true)
                .fitEachPage(true)
                .autoSpacing(true)
                .onDraw(new OnDrawListener() {
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
                    }
                }).onLoad(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
                // Load completion shows "1/N页" with isChange false, so opening a file does not
                // rewrite the saved position.
                updateTextPageShow("1/" + nbPages + "页", false, "1");
                // Integer division: a 200-page file gives 100 / 200 = 0, a 3-page file gives 33.
                int progress = 100 / nbPages;
                if (mCircularProgressView != null) {
                    mCircularProgressView.setProgress(progress);
                }
                // First text request after loading, tagged PAGE_LOAD so onGetPageContentSuccess
                // shows it in the web view without reading it aloud.
                ReadPdfCatch.getInstance().executeGetPageContent(mPDFView, PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD, mDiscoFileInfo.getFilePath(), nbPages, defaultPage, paraNum, WDReadDetailActivity.this);

                // PDF bookmarks become the chapter list, and night mode is applied again after the
                // document has loaded.
                List<TxtChapter> mBookList = PdfManager.getInstance().getBookMarks(mPDFView);
                mCategoryAdapter.refreshItems(mBookList);
                mPDFView.setNightMode(NightModeManager.getInstance().isNightModeOn());//夜间模式
            }
        }).onPageChange(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {
                // PDFView pages are 0-based: page 49 of 200 shows "50/200页" and progress 50 * 100
                // / 200 = 25; isChange true saves the new page to the database.
                int displayPage = page + 1;
                int progress = displayPage * 100 / pageCount;
                if (mCircularProgressView != null) {
                    mCircularProgressView.setProgress(progress);
                }
                updateTextPageShow(displayPage + "/" + pageCount + "页", true, "2");
            }
        }).load();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Share dialog: the original file is shared with its MIME type, page text is shared or
            // copied through executePageAction whose result returns to onGetPageContentSuccess,
            // and the page image is rendered before it is shared.
            case R.id.button_current_page_share://分享
                WDShareDialog.getInstance().showDialog(getActivity(), new WDShareDialog.WDShareDialogListener() {
                    @Override
                    public void onClickItemOK(int resId) {
                        switch (resId) {
                            case R.id.textView_layout20://分享原始文件
                                ShareUtils.getInstance(SpeechApplication.getInstance()).shareFileToSystem(WDReadDetailActivity.this, mDiscoFileInfo.getMimeType(), mDiscoFileInfo.getFilePath());
                                break;
                            case R.id.textView_layout21: //分享页面文字
                                executePageAction(PageReadManager.PageActionId.PDF_ACTION_PAGE_SHARE);
                                break;
                            case R.id.textView_layout22:  //复制页面文字
                                executePageAction(PageReadManager.PageActionId.PDF_ACTION_PAGE_COPY);
                                break;
                            case R.id.textView_layout23:  //分享页面图片
                                // The image is rendered on a new thread into the app's PDF page
                                // file; ReadPdfCatch's stored password is passed so encrypted
                                // files can be rendered, and the share starts from the success
                                // callback.
                                String imagePath = FileUtil.getSaveFilePdfPage().getAbsolutePath();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PdfManager.getInstance().readImageOK(mDiscoFileInfo.getFilePath(), imagePath, mPDFView.getCurrentPage(),
                                                ReadPdfCatch.getInstance().getFilePassword(), new PdfManager.ReadImageListener() {
                                                    @Override
                                                    public void onReadImageSuccess(int pageNum, String pathFile) {
                                                        ShareUtils.getInstance(SpeechApplication.getInstance()).shareFileToSystem(WDReadDetailActivity.this, "image/*", imagePath);
                                                    }

                                                    @Override
                                                    public void onReadImageError(String msgError) {
                                                    }
                                                });
                                    }
                                }).start();
                                break;
                        }
                    }
                });
                break;
            // Before opening the drawer, the chapter matching the current position is selected and
            // scrolled to; mDlSlide is null for office types, so for them the button has no
            // effect.
            case R.id.button_go_page: //跳转页面 目录
                // PDF picks the first chapter whose 1-based start is at least the 0-based current
                // page: at index 9 with chapters starting at 3, 10 and 20, the chapter starting at
                // 10 is selected.
                if (mReadFileType == 8192) {
                    List<TxtChapter> chapterList = mCategoryAdapter.getItems();
                    if (chapterList != null && chapterList.size() > 0) {
                        for (int a = 0; a < chapterList.size(); a++) {
                            TxtChapter txtChapter = chapterList.get(a);
                            int start = new Long(txtChapter.getStart()).intValue();
                            if (start >= mPDFView.getCurrentPage()) {
                                mCategoryAdapter.setSelectedChapter(a);
                                if (mLvCategory != null) {
                                    mLvCategory.smoothScrollToPosition(a);
                                }
                                break;
                            }
                        }
                    }
                } else if (mReadFileType == 2048) {
                    // For txt the chapter list is the page list itself, so the current page index
                    // is also the adapter position.
                    mCategoryAdapter.setSelectedChapter(DiscoTxtManager.getInstance().getPageCurrent());
                } else if (mReadFileType == 262144) {
                    List<TxtChapter> chapterList = mCategoryAdapter.getItems();
                    if (chapterList != null && chapterList.size() > 0) {
                        for (int a = 0; a < chapterList.size(); a++) {
                            TxtChapter txtChapter = chapterList.get(a);
                            int currentPage = EpubManager.getInstance().getPageCurrent();
                            int start = txtChapter.getPosition();
                            if (currentPage == start) {
                                mCategoryAdapter.setSelectedChapter(a);
                                if (mLvCategory != null) {
                                    mLvCategory.smoothScrollToPosition(a);
                                }
                                break;
                            }
                        }
                    }
                } else if (mReadFileType == 524288) {
                    List<TxtChapter> chapterList = mCategoryAdapter.getItems();
                    if (chapterList != null && chapterList.size() > 0) {
                        for (int a = 0; a < chapterList.size(); a++) {
                            TxtChapter txtChapter = chapterList.get(a);
                            int currentPage = ChmManager.getInstance().getPageCurrent();
                            int start = txtChapter.getPosition();
                            if (currentPage == start) {
                                mCategoryAdapter.setSelectedChapter(a);
                                if (mLvCategory != null) {
                                    mLvCategory.smoothScrollToPosition(a);
                                }
                                break;
                            }
                        }
                    }
                }
                if (mDlSlide != null) mDlSlide.openDrawer(Gravity.START);
                break;
            case R.id.button_operate: //操作
                //pdf内容未能直接获取时显示校验
                final boolean isShowEdit = mReadFileType == 8192 && !ReadPdfCatch.getInstance().isGetContentFormFileOK();
                WDOperateDialog.getInstance().showDialog(getActivity(), isShowEdit, new WDOperateDialog.WDOperateDialogListener() {
                    @Override
                    public void onClickItemOK(int resId) {
                        switch (resId) {
                            // Requests the opposite of the current orientation; an undefined
                            // orientation is left unchanged.
                            case R.id.textView_layout20: //横竖屏切换
                                int orientation = getResources().getConfiguration().orientation;
                                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }
                                break;
                            case R.id.textView_layout21: //整篇转音频
                                // Non-VIP users may convert while the stored count is 3 or less;
                                // past that the VIP screen opens and break leaves this case before
                                // any conversion starts.
                                int times = PersistManager.getNormalAdd1Times(TAG);
                                if (AppAcountCache.isVip() || times <= 3) {
                                } else {
                                    OpenVipActivity.startActivity(getActivity());
                                    ToastUtil.show("文档朗读转音频次数已经用完，请开通会员");
                                    break;
                                }
                                // For PDF the dialog returns a 1-based page range; endPage is
                                // passed as the page total and startPage - 1 as the first index,
                                // so choosing pages 3 to 7 asks for indexes 2 up to 7. The result
                                // comes back with TEXT_TO_MP3, which opens the audio screen and
                                // closes this one.
                                if (mReadFileType == 8192) { //PDF 选中页面 到 子页面 转语音
                                    int allPage = mPDFView.getPageCount();
                                    int currentPage = mPDFView.getCurrentPage();
                                    WDTextToMp3Dialog.getInstance().showDialog(getActivity(), allPage, currentPage + 1, new WDTextToMp3Dialog.WDPageNumGoListener() {
                                        @Override
                                        public void onWDTextToMp3PageConfirm(int startPage, int endPage) {
                                            ReadPdfCatch.getInstance().executeGetPageContent(mPDFView, PageReadManager.PageActionId.PDF_ACTION_TEXT_TO_MP3, mDiscoFileInfo.getFilePath(), endPage, startPage - 1, 0, WDReadDetailActivity.this);
                                        }
                                    });
                                } else if (mReadFileType == 262144) { //EPUB 转语音
                                    // epub, chm, rtf and txt convert the current chapter or page:
                                    // after confirmation the manager loads it with TEXT_TO_MP3 and
                                    // its content callback leads into onGetPageContentSuccess.
                                    EaseDialogUtil.showConfirmDialog(WDReadDetailActivity.this, "确定把epub本章节全部文字转音频吗?", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            int size = EpubManager.getInstance().getPageSize();
                                            int current = EpubManager.getInstance().getPageCurrent();
                                            int status = PageReadManager.PageActionId.PDF_ACTION_TEXT_TO_MP3;
                                            EpubManager.getInstance().executePage(current, false, status, 0);
                                        }
                                    });
                                } else if (mReadFileType == 524288) { //CHM 转语音
                                    EaseDialogUtil.showConfirmDialog(WDReadDetailActivity.this, "确定把chm本章节全部文字转音频吗?", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            int size = ChmManager.getInstance().getPageSize();
                                            int current = ChmManager.getInstance().getPageCurrent();
                                            int status = PageReadManager.PageActionId.PDF_ACTION_TEXT_TO_MP3;
                                            boolean isLast = true;
                                            ChmManager.getInstance().executePage(current, isLast, status, 0);
                                        }
                                    });
                                } else if (mReadFileType == 1048576) { //RTF 转语音
                                    EaseDialogUtil.showConfirmDialog(WDReadDetailActivity.this, "确定把rtf本章节全部文字转音频吗?", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            int size = RTFManager.getInstance().getPageSize();
                                            int current = RTFManager.getInstance().getPageCurrent();
                                            int status = PageReadManager.PageActionId.PDF_ACTION_TEXT_TO_MP3;
                                            RTFManager.getInstance().executePage(current, status);
                                        }
                                    });
                                } else if (mReadFileType == 4096 ||
                                        mReadFileType == 65536 ||
                                        mReadFileType == 1024 ||
                                        mReadFileType == 512 ||
                                        mReadFileType == 16384 ||
                                        mReadFileType == 131072) { //DOC
                                    // Office documents convert the whole text at once:
                                    // getPageTextAll collects every page synchronously and the
                                    // result is passed straight to onGetPageContentSuccess.
                                    EaseDialogUtil.showConfirmDialog(WDReadDetailActivity.this, "确定把文档全部文字转音频吗?", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            int size = control.getPageCount();
                                            int current = control.getCurrentViewIndex();
                                            String content = control.getPageTextAll(size);
                                            onGetPageContentSuccess(false, PageReadManager.PageActionId.PDF_ACTION_TEXT_TO_MP3, size, current, mDiscoFileInfo.getFileName(), content, 0);
                                        }
                                    });
                                } else if (mReadFileType == 2048) { //TXT
                                    EaseDialogUtil.showConfirmDialog(WDReadDetailActivity.this, "确定把txt本章节全部文字转音频吗?", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            int size = DiscoTxtManager.getInstance().getPageSize();
                                            int current = DiscoTxtManager.getInstance().getPageCurrent();
                                            int status = PageReadManager.PageActionId.PDF_ACTION_TEXT_TO_MP3;
                                            DiscoTxtManager.getInstance().executePage(current, status);
                                        }
                                    });
                                }
                                break;
                            case R.id.textView_layout22: //定时连续朗读
                                // Timed continuous reading is allowed for VIP users or while the
                                // document-read count is 8 or less.
                                int addTimes = PersistManager.getReadDocAdd1Times();
                                if (AppAcountCache.isVip() || addTimes <= 8) {
                                } else {
                                    OpenVipActivity.startActivity(WDReadDetailActivity.this);
                                    ToastUtil.show("文档读取试用次数已经用完，请开通会员");
                                    break;
                                }
                                // Page reading is paused first, because continuous reading hands
                                // the document over to the background reader in onReadAllCallBack.
                                PageReadManager.getInstance().pauseReading();
                                int timesChosen = WDReadManager.getInstance().getBackstageReadTimedNum();
                                // 24 * 60 = 1440 is the upper bound passed to the timer dialog,
                                // and the previously chosen value is preselected.
                                WDReadTimedDialog.showReadTimedDialog(getActivity(), 24 * 60, timesChosen, new WDReadTimedDialog.WDReadTimedDialogListener() {
                                    @Override
                                    public void onWDReadTimed(boolean isOpen, int maxNum, int currentNum) {
                                        // Background reading is switched on, the timer state,
                                        // value and start time are stored in WDReadManager, and
                                        // executeReadAllContent then follows the READ_ALL branch.
                                        WDReadManager.getInstance().setBackstageReadOn(true);
                                        WDReadManager.getInstance().setBackstageReadTimedOn(isOpen);
                                        WDReadManager.getInstance().setBackstageReadTimedNum(currentNum);
                                        WDReadManager.getInstance().setBackstageReadTimedMillis(System.currentTimeMillis());//设置开始的时间
                                        executeReadAllContent(false, PageReadManager.PageActionId.PDF_ACTION_READ_ALL);
                                    }
                                });
                                break;
                            case R.id.textView_layout23: //调整页面字体大小
                                // Font size reaches only the web view, through JavaScript:
                                // choosing 18 runs "outerFun.setFontSize(18);"; PDFView and the
                                // office view are not resized.
                                WDPageFontSizeDialog.getInstance().showDialog(WDReadDetailActivity.this, 0, new WDPageFontSizeDialog.WDPageFontSizeListener() {
                                    @Override
                                    public void onWDPageFontSizeChange(int fontSizeSp) {
                                        if (mDiscoWebView != null) {
                                            ArticleHtmlManager.getInstance().executeJs(mDiscoWebView, "outerFun.setFontSize(" + fontSizeSp + ");");
                                        }
                                    }
                                });
                                break;
                            case R.id.textView_layout24: //校验
                                // When correction is offered, the current PDF page text is fetched
                                // with PAGE_EDIT and opened in the editor; otherwise this item
                                // copies the page text.
                                if (isShowEdit) {
                                    if (mPDFView != null) {
                                        int size = mPDFView.getPageCount();
                                        int current = mPDFView.getCurrentPage();
                                        int status = PageReadManager.PageActionId.PDF_ACTION_PAGE_EDIT;
                                        ReadPdfCatch.getInstance().executeGetPageContent(mPDFView, status, mDiscoFileInfo.getFilePath(), size, current, 0, WDReadDetailActivity.this);
                                    }
                                } else {
                                    executePageAction(PageReadManager.PageActionId.PDF_ACTION_PAGE_COPY);
                                }
                                break;
                            case R.id.textView_layout31: //常规朗读
                                // PAGE_READ reads the current page once; onPageReadFinish sees
                                // this id and reads the same page again instead of moving on.
                                onClickStartRead(PageReadManager.PageActionId.PDF_ACTION_PAGE_READ);
                                break;
                        }
                    }
                });
                break;
            case R.id.button_page_go: //翻页
                // Reading is paused before the page dialog opens so speech does not continue while
                // the user picks a page.
                PageReadManager.getInstance().pauseReading();
                if (mReadFileType == 8192) {
                    int currentPageNum = mPDFView.getCurrentPage();
                    int pageSum = mPDFView.getPageCount();
                    // The dialog works with 1-based page numbers: the 0-based PDF index gets + 1,
                    // and a request for page 12 of 30 calls jumpTo(11); numbers outside 1 to total
                    // show an error toast.
                    WDPageNumGoDialog.getInstance().showDialog(this, pageSum, currentPageNum + 1, new WDPageNumGoDialog.WDPageNumGoListener() {
                        @Override
                        public void onWDPageNumGoPageChange(int totalPageNum, int wantPageNum) {
                            if (wantPageNum > 0 && wantPageNum <= totalPageNum) {
                                mPDFView.jumpTo(wantPageNum - 1);
                                if (WDReadManager.getInstance().isSelfBanmian()) {
                                    ReadPdfCatch.getInstance().executeGetPageContent(mPDFView, PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD, mDiscoFileInfo.getFilePath(), mDiscoFileInfo.getWdPageTotal(),
                                            wantPageNum - 1, 0, WDReadDetailActivity.this);
                                }
                            } else {
                                ToastUtil.show("输入页码有错误");
                            }
                        }

                        @Override
                        public void onWDPageNumGoPageBeyond(boolean isLastPageBeyond) {
                            if (isLastPageBeyond) {
                                ToastUtil.show("已经是最后一页");
                            } else {
                                ToastUtil.show("已经是第一页");
                            }
                        }
                    });
                } else if (mReadFileType == 262144) {
                    int currentPageNum = EpubManager.getInstance().getPageCurrent();
                    int pageSum = EpubManager.getInstance().getPageSize();
                    WDPageNumGoDialog.getInstance().showDialog(this, pageSum, currentPageNum + 1, new WDPageNumGoDialog.WDPageNumGoListener() {
                        @Override
                        public void onWDPageNumGoPageChange(int totalPageNum, int wantPageNum) {
                            if (wantPageNum > 0 && wantPageNum <= totalPageNum) {
                                // epub, chm and rtf load the chosen page with PAGE_LOAD, which
                                // displays it without starting to read.
                                EpubManager.getInstance().executePage(wantPageNum - 1, false, PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD, 0);
                            } else {
                                ToastUtil.show("输入页码有错误");
                            }
                        }

                        @Override
                        public void onWDPageNumGoPageBeyond(boolean isLastPageBeyond) {
                            if (isLastPageBeyond) {
                                ToastUtil.show("已经是最后一页");
                            } else {
                                ToastUtil.show("已经是第一页");
                            }
                        }
                    });
                } else if (mReadFileType == 524288) {
                    int currentPageNum = ChmManager.getInstance().getPageCurrent();
                    int pageSum = ChmManager.getInstance().getPageSize();
                    WDPageNumGoDialog.getInstance().showDialog(this, pageSum, currentPageNum + 1, new WDPageNumGoDialog.WDPageNumGoListener() {
                        @Override
                        public void onWDPageNumGoPageChange(int totalPageNum, int wantPageNum) {
                            if (wantPageNum > 0 && wantPageNum <= totalPageNum) {
                                ChmManager.getInstance().executePage(wantPageNum - 1, false, PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD, 0);
                            } else {
                                ToastUtil.show("输入页码有错误");
                            }
                        }

                        @Override
                        public void onWDPageNumGoPageBeyond(boolean isLastPageBeyond) {
                            if (isLastPageBeyond) {
                                ToastUtil.show("已经是最后一页");
                            } else {
                                ToastUtil.show("已经是第一页");
                            }
                        }
                    });
                } else if (mReadFileType == 1048576) {
                    int currentPageNum = RTFManager.getInstance().getPageCurrent();
                    int pageSum = RTFManager.getInstance().getPageSize();
                    WDPageNumGoDialog.getInstance().showDialog(this, pageSum, currentPageNum + 1, new WDPageNumGoDialog.WDPageNumGoListener() {
                        @Override
                        public void onWDPageNumGoPageChange(int totalPageNum, int wantPageNum) {
                            if (wantPageNum > 0 && wantPageNum <= totalPageNum) {
                                RTFManager.getInstance().executePage(wantPageNum - 1, PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD);
                            } else {
                                ToastUtil.show("输入页码有错误");
                            }
                        }

                        @Override
                        public void onWDPageNumGoPageBeyond(boolean isLastPageBeyond) {
                            if (isLastPageBeyond) {
                                ToastUtil.show("已经是最后一页");
                            } else {
                                ToastUtil.show("已经是第一页");
                            }
                        }
                    });
                } else if (mReadFileType == 4096 ||
                        mReadFileType == 65536 ||
                        mReadFileType == 1024 ||
                        mReadFileType == 512
                        ) {
                    // The control's view index is passed without + 1 because, as changePage shows,
                    // it is already the page number displayed; the chosen page minus 1 goes to
                    // control.actionEvent.
                    int currentPageNum = control.getCurrentViewIndex();
                    int pageSum = control.getPageCount();
                    WDPageNumGoDialog.getInstance().showDialog(this, pageSum, currentPageNum, new WDPageNumGoDialog.WDPageNumGoListener() {
                        @Override
                        public void onWDPageNumGoPageChange(int totalPageNum, int wantPageNum) {
                            if (wantPageNum > 0 && wantPageNum <= totalPageNum) {
                                control.actionEvent(536870928, wantPageNum - 1);
                            } else {
                                ToastUtil.show("输入页码有错误");
                            }
                        }

                        @Override
                        public void onWDPageNumGoPageBeyond(boolean isLastPageBeyond) {
                            if (isLastPageBeyond) {
                                ToastUtil.show("已经是最后一页");
                            } else {
                                ToastUtil.show("已经是第一页");
                            }
                        }
                    });
                } else if (mReadFileType == 16384 ||
                        mReadFileType == 131072) {
                    // PPT works the same way as word and excel but passes a different event code
                    // to control.actionEvent.
                    int currentPageNum = control.getCurrentViewIndex();
                    int pageSum = control.getPageCount();
                    WDPageNumGoDialog.getInstance().showDialog(this, pageSum, currentPageNum, new WDPageNumGoDialog.WDPageNumGoListener() {
                        @Override
                        public void onWDPageNumGoPageChange(int totalPageNum, int wantPageNum) {
                            if (wantPageNum > 0 && wantPageNum <= totalPageNum) {
                                control.actionEvent(536870927, wantPageNum - 1);
                            } else {
                                ToastUtil.show("输入页码有错误");
                            }
                        }

                        @Override
                        public void onWDPageNumGoPageBeyond(boolean isLastPageBeyond) {
                            if (isLastPageBeyond) {
                                ToastUtil.show("已经是最后一页");
                            } else {
                                ToastUtil.show("已经是第一页");
                            }
                        }
                    });
                } else if (mReadFileType == 2048) {
                    choseTxtPage();
                }
                break;
            case R.id.button_page_go_next: //下一页
                // Loads the next page for display; at the end of the document the end dialog from
                // goNextPageOrParaRead appears instead.
                goNextPageOrParaRead(PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD, false);
                break;
            case R.id.button_self_banmian:// self banmian
                // Toggles self-banmian mode: when it turns on, the web view is shown, the
                // paragraph currently being read is highlighted after 200 ms, and the current page
                // text is requested so the view shows this page; when it turns off, the web view
                // is hidden.
                if (mReadFileType == 8192) {
                    boolean isBanmian = WDReadManager.getInstance().isSelfBanmian();
                    WDReadManager.getInstance().setSelfBanmian(!isBanmian);
                    if (mDiscoWebView != null) {
                        if (WDReadManager.getInstance().isSelfBanmian()) {
                            if (mDiscoWebView != null) {
                                mDiscoWebView.setVisibility(View.VISIBLE);
                                // The 200 ms delay lets the newly visible web view lay out before
                                // setReadingPara runs; with no current paragraph nothing is
                                // highlighted.
                                mDiscoWebView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PInfo item = PageReadManager.getInstance().getCurrentPInfo();
                                        if (item != null) {
                                            mDiscoWebView.setReadingPara(item.pText, item.pId);
                                        }
                                    }
                                }, 200);
                            }
                            ReadPdfCatch.getInstance().executeGetPageContent(mPDFView, PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD, mDiscoFileInfo.getFilePath(), mDiscoFileInfo.getWdPageTotal(),
                                    mPDFView.getCurrentPage(), 0, WDReadDetailActivity.this);
                        } else {
                            mDiscoWebView.setVisibility(View.GONE);
                        }
                    }
                    showLayoutType();
                } else if (mReadFileType == 4096 ||
                        mReadFileType == 65536 ||
                        mReadFileType == 1024 ||
                        mReadFileType == 512 ||
                        mReadFileType == 16384 ||
                        mReadFileType == 131072) {
                    // Office types toggle the same mode but request no page text here; the web
                    // view keeps whatever the last PAGE_LOAD showed.
                    boolean isBanmian = WDReadManager.getInstance().isSelfBanmian();
                    WDReadManager.getInstance().setSelfBanmian(!isBanmian);
                    if (mDiscoWebView != null) {
                        if (WDReadManager.getInstance().isSelfBanmian()) {
                            if (mDiscoWebView != null) {
                                mDiscoWebView.setVisibility(View.VISIBLE);
                                mDiscoWebView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PInfo item = PageReadManager.getInstance().getCurrentPInfo();
                                        if (item != null) {
                                            mDiscoWebView.setReadingPara(item.pText, item.pId);
                                        }
                                    }
                                }, 200);
                            }
                        } else {
                            mDiscoWebView.setVisibility(View.GONE);
                        }
                    }
                    showLayoutType();
                }
                break;
            case R.id.tv_category_close:
                //close category
                if (mDlSlide != null) {
                    mDlSlide.closeDrawers();
                }
                break;
            case R.id.tv_read_x:
            case R.id.tv_close:
                // While speech is active, the first tap pauses and brings back the menu and title
                // (hidden in landscape during reading); a tap when not speaking closes the screen.
                if (PageReadManager.getInstance().isSpeaking()) {
                    PageReadManager.getInstance().pauseReading();
                    findViewById(R.id.layout_menu).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.tv_read_order: //朗读设置
                ProxyActivityManager.getInstance().startActivity(getActivity(), WDReadSetActivity.class);
                break;
        }
    }

    /**
     * Page picker for txt; a valid choice loads the page with READ_AUTO, so reading starts there
     * once the text arrives.
     */
    private void choseTxtPage() {
        int allPage = DiscoTxtManager.getInstance().getPageSize();
        int currentPage = DiscoTxtManager.getInstance().getPageCurrent();
        WDPageNumGoDialog.getInstance().showDialog(this, allPage, currentPage + 1, new WDPageNumGoDialog.WDPageNumGoListener() {
            @Override
            public void onWDPageNumGoPageChange(int totalPageNum, int wantPageNum) {
                if (wantPageNum > 0 && wantPageNum <= totalPageNum) {
                    DiscoTxtManager.getInstance().executePage(wantPageNum - 1, PageReadManager.PageActionId.PDF_ACTION_READ_AUTO);
                } else {
                    ToastUtil.show("输入页码有错误");
                }
            }

            // Tapping past either end closes the dialog and steps one page: with 10 pages at index
            // 9, 10 < 11 reports the last page; at index 8, 10 < 10 is false and index 9 is
            // loaded.
            @Override
            public void onWDPageNumGoPageBeyond(boolean isLastPageBeyond) {
                WDPageNumGoDialog.getInstance().dismissDialog();
                int allPage = DiscoTxtManager.getInstance().getPageSize();
                int currentPage = DiscoTxtManager.getInstance().getPageCurrent();
                if (isLastPageBeyond) {
                    if (allPage < currentPage + 2) {
                        ToastUtil.show("已经到本书最后一页");
                    } else {
                        ToastUtil.show("跳转到了下一页");
                        DiscoTxtManager.getInstance().executePage(currentPage + 1, PageReadManager.PageActionId.PDF_ACTION_READ_AUTO);
                    }
                } else {
                    if (currentPage <= 0) {
                        ToastUtil.show("已经到本书第一页");
                    } else {
                        ToastUtil.show("跳转到了上一页");
                        DiscoTxtManager.getInstance().executePage(currentPage - 1, PageReadManager.PageActionId.PDF_ACTION_READ_AUTO);
                    }
                }
            }
        });
    }

    /**
     * Called for continuous reading: it passes only page count and current index with null
     * content, because the READ_ALL branch hands reading to the background reader instead of using
     * page text.
     */
    private void executeReadAllContent(boolean isCallBack, int status) {
        if (mReadFileType == 8192) {
            int size = mPDFView.getPageCount();
            int current = mPDFView.getCurrentPage();
            onGetPageContentSuccess(isCallBack, status, size, current, "", null,0);
        } else if (mReadFileType == 4096 ||
                mReadFileType == 65536 ||
                mReadFileType == 1024 ||
                mReadFileType == 512 ||
                mReadFileType == 16384 ||
                mReadFileType == 131072) {
            int size = control.getPageCount();
            int current = control.getCurrentViewIndex();
            // For office types, the text of every page 0 to size - 1 is cached in WDReadWordCatch
            // under the file path first, so the background reader can use it after this activity
            // finishes.
            for (int a = 0; a < size; a++) {
                String content = control.getPageText(a);
                WDReadWordCatch.getInstance().setPageContentCatch(mDiscoFileInfo.getFilePath(), a,content);
            }
            onGetPageContentSuccess(isCallBack, status, size, current, "", null,0);
        } else if (mReadFileType == 2048) {
            int size = DiscoTxtManager.getInstance().getPageSize();
            int current = DiscoTxtManager.getInstance().getPageCurrent();
            onGetPageContentSuccess(isCallBack, status, size, current, "", null,0);
        } else if (mReadFileType == 262144) {
            int size = EpubManager.getInstance().getPageSize();
            int current = EpubManager.getInstance().getPageCurrent();
            onGetPageContentSuccess(isCallBack, status, size, current, "", null,0);
        } else if (mReadFileType == 524288) {
            int size = ChmManager.getInstance().getPageSize();
            int current = ChmManager.getInstance().getPageCurrent();
            onGetPageContentSuccess(isCallBack, status, size, current, "", null,0);
        } else if (mReadFileType == 1048576) {
            int size = RTFManager.getInstance().getPageSize();
            int current = RTFManager.getInstance().getPageCurrent();
            onGetPageContentSuccess(isCallBack, status, size, current, "", null,0);
        }
    }

    /**
     * Builds the floating play window shown only over this activity, placed bottom-right 70 dp
     * above the edge and snapping horizontally; the window's views are captured in the invoke
     * callback.
     */
    private void tryShowReadButton() {
        EasyFloat.Builder builder = EasyFloat.with(this)
                .setLayout(R.layout.float_window_read_partner, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        mMusicButton = (MusicButton) view.findViewById(R.id.music_logo);
                        mTextViewStart = (TextView) view.findViewById(R.id.tv_start);
                        mTextViewName = (TextView) view.findViewById(R.id.tv_name);
                        mCircularProgressView = (CircularProgressView) view.findViewById(R.id.progress_circular_web);
                        // Play toggles auto reading, which continues from page to page.
                        view.findViewById(R.id.layout_read).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onClickStartRead(PageReadManager.PageActionId.PDF_ACTION_READ_AUTO);
                            }
                        });
                        view.findViewById(R.id.layout_read_partner).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A stored remote file id in wdOther2 lets the partner screen open
                                // at once; without one the file is uploaded first.
                                String id = mDiscoFileInfo.getWdOther2();
                                if (!TextUtils.isEmpty(id)) {
                                    ReadPartnerActivity.startActivityForResult(WDReadDetailActivity.this, mDiscoFileInfo.getFileName(), id, "", 12);
                                } else {
                                    mProgressDialog = EaseDialogUtil.showProgressDialog(WDReadDetailActivity.this, "上传中", true);
                                    long fileSize = mDiscoFileInfo.getFileSize();
                                    //上传上限500MB
                                    if (fileSize > 524288000L) {
                                        EaseDialogUtil.destoryDialog(mProgressDialog);
                                        ToastUtil.show("文件超过500MB，无法上传");
                                        return;
                                    }
                                    BailianNetController.getInstance().executeGetBailianFileId(mDiscoFileInfo.getFilePath(), new BailianNetController.GetBailianFileIdNetListener() {
                                        @Override
                                        public void onGetBailianSuccess(String idKey) {
                                            EaseDialogUtil.destoryDialog(mProgressDialog);
                                            mDiscoFileInfo.setWdOther2(idKey);
                                            DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(mDiscoFileInfo);
                                            WDReadListRefreshEvent refreshEvent = new WDReadListRefreshEvent();
                                            refreshEvent.setDiscoFileInfo(mDiscoFileInfo);
                                            EventBus.getDefault().post(refreshEvent);
                                            ReadPartnerActivity.startActivityForResult(WDReadDetailActivity.this, mDiscoFileInfo.getFileName(), mDiscoFileInfo.getWdOther2(), "", 12);
                                        }

                                        @Override
                                        public void onGetBailianError(String msgError) {
                                            // The error is posted to the content view so the toast
                                            // and dialog dismissal run on the main thread.
                                            layout_content.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.show("出错：" + msgError);
                                                    EaseDialogUtil.destoryDialog(mProgressDialog);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                        view.findViewById(R.id.tv_tts_set).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reading pauses before the voice screen opens; the result is
                                // handled by the REQUEST_CODE_GET_ONE_TTS_ROLE branch of
                                // onActivityResult.
                                PageReadManager.getInstance().pauseReading();
                                findViewById(R.id.layout_menu).setVisibility(View.VISIBLE);
                                findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
                                ProxyActivityManager.getInstance().startActivityForResult(WDReadDetailActivity.this, TTSActivity.class, REQUEST_CODE_GET_ONE_TTS_ROLE);
                            }
                        });
                        // Shows the current voice role as soon as the window's views exist.
                        TtsRoleInfo ttsRoleInfo = SpeechManager.getInstance().getCurrentNormalRoleInfo();
                        onShowTtsRoleInfo(ttsRoleInfo);
                    }
                })
                .registerCallbacks(new OnFloatCallbacks() {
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
                .setTag(TAG + this);// 设置浮窗标签，用于区分多个浮窗

        builder.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 0, -CMAndroidViewUtil.dip2px(SpeechApplication.getInstance(), 70.0F));
        builder.show();

    }

    /**
     * Starts or stops reading with the given action id; non-VIP users are limited to a
     * document-read count of 5 or less.
     */
    private void onClickStartRead(int onceRead) {
        {//have vip or not
            int times = PersistManager.getReadDocAdd1Times();
            if (AppAcountCache.isVip() || times <= 5) {
            } else {
                OpenVipActivity.startActivity(getActivity());
                ToastUtil.show("文档朗读试用次数已经用完，请开通会员");
                return;
            }
        }
        //is reading or not
        mCurrentActionId = onceRead;
        // A selected start view means reading is in progress, so this tap pauses and shows the
        // menus again.
        if (mTextViewStart.isSelected()) {
            PageReadManager.getInstance().pauseReading();
            setPageUIReading(false);
            findViewById(R.id.layout_menu).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
        } else {
            // The reading UI is switched on before the text request, because PDF text arrives
            // asynchronously; the page text then comes back through onGetPageContentSuccess with
            // the same id.
            setPageUIReading(true);
            if (mReadFileType == 8192) {
                int size = mPDFView.getPageCount();
                int current = mPDFView.getCurrentPage();
                ReadPdfCatch.getInstance().executeGetPageContent(mPDFView, onceRead, mDiscoFileInfo.getFilePath(), size, current, 0, this);
            } else if (mReadFileType == 4096 ||
                    mReadFileType == 65536 ||
                    mReadFileType == 1024 ||
                    mReadFileType == 512 ||
                    mReadFileType == 16384 ||
                    mReadFileType == 131072) {
                executePageAction(onceRead);
            } else if (mReadFileType == 2048) {
                int size = DiscoTxtManager.getInstance().getPageSize();
                int current = DiscoTxtManager.getInstance().getPageCurrent();
                DiscoTxtManager.getInstance().executePage(current, onceRead);
            } else if (mReadFileType == 262144) {
                int size = EpubManager.getInstance().getPageSize();
                int current = EpubManager.getInstance().getPageCurrent();
                boolean isLast = false;
                EpubManager.getInstance().executePage(current, isLast, onceRead, 0);
            } else if (mReadFileType == 524288) {
                int size = ChmManager.getInstance().getPageSize();
                int current = ChmManager.getInstance().getPageCurrent();
                boolean isLast = false;
                ChmManager.getInstance().executePage(current, isLast, onceRead, 0);
            } else if (mReadFileType == 1048576) {
                int size = RTFManager.getInstance().getPageSize();
                int current = RTFManager.getInstance().getPageCurrent();
                RTFManager.getInstance().executePage(current, onceRead);
            }
        }
    }

    /**
     * Reads the file info and type from the intent and builds the viewer for that type; a null
     * intent leaves the screen empty.
     */
    private void initPage(Intent intent) {
        if (intent != null) {
            mDiscoFileInfo = (DiscoFileInfo) (intent.getParcelableExtra(PARAM_FILE_INFO));
            LogUtils.e(TAG, "initPage() paraIndex=" + mDiscoFileInfo.getWdParaIndex());
            mReadFileType = intent.getIntExtra(PARAM_READ_FILE_TYPE, 0);
            LogUtils.e(TAG, "initPage() mReadFileType=" + mReadFileType + " " + mDiscoFileInfo.getMimeType());
            tv_pdf_name.setText(mDiscoFileInfo.getFilePath());
            if (mReadFileType == 8192) {
                // PDFView is created in code and added first so the web view added later sits
                // above it; drawing cache and night mode are set before loading.
                mPDFView = new PDFView(this, null);
                mPDFView.setDrawingCacheEnabled(true);
                mPDFView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                mPDFView.setNightMode(NightModeManager.getInstance().isNightModeOn());
                layout_content.addView(mPDFView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                final PDFView.Configurator pdfvc = mPDFView.fromFile(new File(mDiscoFileInfo.getFilePath()));
                loadPages(pdfvc);
                // The text extractor starts without a password; an encrypted file is initialised
                // again after the password check.
                ReadPdfCatch.getInstance().init(mDiscoFileInfo.getFilePath(), null);
                //目录 书签
                initCategory();
                tv_read_order.setVisibility(View.VISIBLE);
                //封面
                WDReadManager.getInstance().checkAddBookCover(mDiscoFileInfo, layout_content);
                //文字布局
                mDiscoWebView = new DiscoWebView(this, null);
                // The web view starts visible or hidden according to the saved self-banmian
                // setting.
                mDiscoWebView.setVisibility(WDReadManager.getInstance().isSelfBanmian() ? View.VISIBLE : View.GONE);
                mDiscoWebView.setDiscoWebViewListener(new DiscoWebView.DiscoWebViewListener() {
                    @Override
                    public void onParaClick(String content, int paraNum) {
                        // Tapping a paragraph reads it, allowed for VIP users or while the
                        // document-read count is 8 or less.
                        int times = PersistManager.getReadDocAdd1Times();
                        if (AppAcountCache.isVip() || times <= 8) {
                        } else {
                            OpenVipActivity.startActivity(getActivity());
                            ToastUtil.show("文档朗读试用次数已经用完，请开通会员");
                            return;
                        }
                        PageReadManager.getInstance().executeParagraphRead(content, paraNum);
                    }
                });
                // Sets the toggle label before the web view is added so it matches the initial
                // visibility.
                showLayoutType();
                layout_content.addView(mDiscoWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                //密码
                if (ReadPdfCatch.getInstance().isEncrypted(mDiscoFileInfo.getFilePath())) {
                    EaseDialogUtil.showPasswordDialog(this, new EaseDialogUtil.PasswordDialogListener() {
                        @Override
                        public void onResult(String password, Dialog dialog, TextView textView) {
                            if (ReadPdfCatch.getInstance().isPasswordRight(mDiscoFileInfo.getFilePath(), password)) {
                                dialog.dismiss();
                                pdfvc.password(password);
                                loadPages(pdfvc);
                                ReadPdfCatch.getInstance().init(mDiscoFileInfo.getFilePath(), password);
                                ToastUtil.show("密码正确，正常打开");
                            } else {
                                ToastUtil.show("密码错误，请修改");
                                textView.setText("密码错误，请重新输入");
                            }
                        }

                        @Override
                        public void onShowDialog(EditText dialog_content) {
                            // The keyboard opens 100 ms after the dialog shows, once the input
                            // field can take focus.
                            dialog_content.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EmoticonsKeyboardUtils.openSoftKeyboard(dialog_content);
                                }
                            }, 100);
                        }
                    });
                }
            } else if (mReadFileType == 262144) { //epub
                initCategory();
                // The self-banmian toggle is hidden because for epub the web view is the only view
                // of the text.
                findViewById(R.id.layout_self_banmian).setVisibility(View.GONE);//隐藏无效
                mDiscoWebView = new DiscoWebView(this, null);
                mDiscoWebView.setDiscoWebViewListener(new DiscoWebView.DiscoWebViewListener() {
                    @Override
                    public void onParaClick(String content, int paraNum) {
                        PageReadManager.getInstance().executeParagraphRead(content, paraNum);
                    }
                });
                layout_content.addView(mDiscoWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mProgressDialog = EaseDialogUtil.showProgressDialog(WDReadDetailActivity.this, "加载中", true);
                // The listener is set before checkBookInfoInit so the init result callback is
                // received.
                EpubManager.getInstance().setEpubManagerListener(new EpubManager.EpubManagerListener() {
                    @Override
                    public void onEpubInitResult(boolean isInitSuccess) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        if (isInitSuccess) {
                            EpubManager.getInstance().checkAddBookCover(mDiscoFileInfo);
                            List<TxtChapter> mBookList = EpubManager.getInstance().getBookList();
                            mCategoryAdapter.refreshItems(mBookList);
                            int pageCurrent = mDiscoFileInfo.getWdPageCurrent();
                            int paraPage = mDiscoFileInfo.getWdParaPage();
                            int paraIndex = mDiscoFileInfo.getWdParaIndex();
                            // After init the chapter list is filled and the saved page loads with
                            // PAGE_LOAD from the saved paragraph index, 100 ms later.
                            layout_content.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EpubManager.getInstance().executePage(pageCurrent, false, PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD, paraIndex);
                                }
                            }, 100);
                        } else
                            ToastUtil.show("初始化epub文件错误");
                    }

                    @Override
                    public void onEpubPageChange(int pageAll, int pageCurrent) {
                        // Page numbers are 0-based in the manager: pageCurrent 4 of 20 shows
                        // "5/20页" and saves the position.
                        updateTextPageShow((pageCurrent + 1) + "/" + pageAll + "页", true, "3");
                    }

                    @Override
                    public void onEpubPageContent(int status, int size, int current, String bookName, String content, int paraIndex) {
                        onGetPageContentSuccess(false, status, size, current, bookName, content, paraIndex);
                    }

                    @Override
                    public void onEpubPageParagraphClick(String content) {
                    }
                });
                EpubManager.getInstance().checkBookInfoInit(mDiscoFileInfo.getFilePath(), mDiscoFileInfo.getFileName());
            } else if (mReadFileType == 524288) { //chm
                initCategory();
                findViewById(R.id.layout_self_banmian).setVisibility(View.GONE);//隐藏无效
                mDiscoWebView = new DiscoWebView(this, null);
                mDiscoWebView.setDiscoWebViewListener(new DiscoWebView.DiscoWebViewListener() {
                    @Override
                    public void onParaClick(String content, int paraNum) {
                        PageReadManager.getInstance().executeParagraphRead(content, paraNum);
                    }
                });
                layout_content.addView(mDiscoWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mProgressDialog = EaseDialogUtil.showProgressDialog(WDReadDetailActivity.this, "加载中", true);
                // Same flow as epub, with a 300 ms delay before the saved page loads.
                ChmManager.getInstance().setChmManagerListener(new ChmManager.ChmManagerListener() {
                    @Override
                    public void onChmInitResult(boolean isInitSuccess) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        if (isInitSuccess) {
                            ChmManager.getInstance().checkAddBookCover(mDiscoFileInfo);
                            List<TxtChapter> mBookList = ChmManager.getInstance().getBookList();
                            mCategoryAdapter.refreshItems(mBookList);
                            int pageCurrent = mDiscoFileInfo.getWdPageCurrent();
                            int paraIndex = mDiscoFileInfo.getWdParaIndex();
                            layout_content.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ChmManager.getInstance().executePage(pageCurrent, false, PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD, paraIndex);
                                }
                            }, 300);
                        } else
                            ToastUtil.show("初始化epub文件错误");
                    }

                    @Override
                    public void onChmPageChange(int pageAll, int pageCurrent) {
                        updateTextPageShow((pageCurrent + 1) + "/" + pageAll + "页", true, "4chm");
                    }

                    @Override
                    public void onChmPageContent(int status, int size, int current, String bookName, String content, int paraIndex) {
                        onGetPageContentSuccess(false, status, size, current, bookName, content, paraIndex);
                    }

                    @Override
                    public void onChmPageParagraphClick(String content) {
                    }
                });
                ChmManager.getInstance().checkBookInfoInit(mDiscoFileInfo.getFilePath(), mDiscoFileInfo.getFileName());
            } else if (mReadFileType == 1048576) { //rtf
                initCategory();
                findViewById(R.id.layout_self_banmian).setVisibility(View.GONE);//隐藏无效
                mDiscoWebView = new DiscoWebView(this, null);
                mDiscoWebView.setDiscoWebViewListener(new DiscoWebView.DiscoWebViewListener() {
                    @Override
                    public void onParaClick(String content, int paraNum) {
                        PageReadManager.getInstance().executeParagraphRead(content, paraNum);
                    }
                });
                layout_content.addView(mDiscoWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mProgressDialog = EaseDialogUtil.showProgressDialog(WDReadDetailActivity.this, "加载中", true);
                // Same flow as epub, but rtf provides no chapter list and restores only the page,
                // with paragraph index 0.
                RTFManager.getInstance().setRtfManagerListener(new RTFManager.RtfManagerListener() {
                    @Override
                    public void onRtfInitResult(boolean isInitSuccess) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        if (isInitSuccess) {
                            RTFManager.getInstance().checkAddBookCover(mDiscoFileInfo);
                            int pageCurrent = mDiscoFileInfo.getWdPageCurrent();
                            layout_content.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    RTFManager.getInstance().executePage(pageCurrent, PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD);
                                }
                            }, 300);
                        } else
                            ToastUtil.show("初始化rtf文件错误");
                    }

                    @Override
                    public void onRtfPageChange(int pageAll, int pageCurrent) {
                        updateTextPageShow((pageCurrent + 1) + "/" + pageAll + "页", true, "4rtf");
                    }

                    @Override
                    public void onRtfPageContent(int status, int size, int current, String bookName, String content) {
                        onGetPageContentSuccess(false, status, size, current, bookName, content, 0);
                    }

                    @Override
                    public void onRtfPageParagraphClick(String content) {
                    }
                });
                RTFManager.getInstance().checkBookInfoInit(mDiscoFileInfo.getFilePath(), mDiscoFileInfo.getFileName());
            } else if (mReadFileType == 4096
                    || mReadFileType == 65536
                    || mReadFileType == 1024
                    || mReadFileType == 512
            ) { //word/excel
                // The control reports back through this activity's IMainFrame methods:
                // openFileFinish adds its view, and doActionEvent restores the saved page.
                control = new MainControl(this);
                control.openFile(mDiscoFileInfo.getFilePath());
                // The office view is redrawn once more 3200 ms after opening, and the page-jump
                // button is hidden for word and excel.
                tv_page_show.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        control.getView().invalidate();
                    }
                }, 3200);
                findViewById(R.id.button_go_page_layout).setVisibility(View.GONE);//隐藏 页码功能
            } else if (mReadFileType == 16384
                    || mReadFileType == 131072
            ) { //ppt
                control = new MainControl(this);
                control.openFile(mDiscoFileInfo.getFilePath());
            } else if (mReadFileType == 2048) { //txt
                initCategory();
                findViewById(R.id.layout_self_banmian).setVisibility(View.GONE);//隐藏无效
                mDiscoWebView = new DiscoWebView(this, null);
                mDiscoWebView.setDiscoWebViewListener(new DiscoWebView.DiscoWebViewListener() {
                    @Override
                    public void onParaClick(String content, int paraNum) {
                        PageReadManager.getInstance().executeParagraphRead(content, paraNum);
                    }
                });
                layout_content.addView(mDiscoWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                mProgressDialog = EaseDialogUtil.showProgressDialog(WDReadDetailActivity.this, "加载中", true);
                // The txt listener fills the chapters from the page list, loads the saved page
                // with PAGE_LOAD, and 300 ms later passes layout_content to checkAddBookCover.
                DiscoTxtManager.getInstance().setDiscoTxtListener(new DiscoTxtManager.DiscoTxtListener() {
                    @Override
                    public void onDiscoTxtResult(boolean isInitSuccess, List<TxtChapter> pageList) {
                        EaseDialogUtil.destoryDialog(mProgressDialog);
                        if (mCategoryAdapter != null) {
                            mCategoryAdapter.refreshItems(pageList);
                        }
                        int current = mDiscoFileInfo.getWdPageCurrent();
                        DiscoTxtManager.getInstance().executePage(current, PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WDReadManager.getInstance().checkAddBookCover(mDiscoFileInfo, layout_content);
                            }
                        }, 300);
                    }

                    @Override
                    public void onDiscoTxtPageChange(int size, int current) {
                        updateTextPageShow((current + 1) + "/" + size + "页", true, "5txt");
                    }

                    @Override
                    public void onDiscoTxtPageContent(int status, int size, int current, String bookName, String content) {
                        onGetPageContentSuccess(false, status, size, current, bookName, content,0);
                    }

                    @Override
                    public void onDiscoTxtPageParagraphClick(String s) {
                    }
                });
                // Starts parsing only after the listener is set, so the result callback reaches
                // it.
                DiscoTxtManager.getInstance().discoTxtStartInit(mDiscoFileInfo.getFilePath());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The voice role is refreshed whatever the result code, since TTSActivity may have changed
        // the current role directly in SpeechManager.
        if (requestCode == REQUEST_CODE_GET_ONE_TTS_ROLE) {
            TtsRoleInfo ttsRoleInfo = SpeechManager.getInstance().getCurrentNormalRoleInfo();
            onShowTtsRoleInfo(ttsRoleInfo);
        } else if (requestCode == REQUEST_CODE_PAGE_EDIT_CODE&&resultCode==RESULT_OK) {
            //编辑返回
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String editContent = bundle.getString("PARAM_EDIT_CONTENT");
                if (TextUtils.isEmpty(editContent)||TextUtils.isEmpty(editContent.trim())) {
                    ToastUtil.show("内容不能为空");
                } else {
                    if (editContent.equals(mPageEditContent)) {
                        ToastUtil.show("你未修改");
                    } else {
                        // The edit replaces the cached text for the current PDF page in
                        // ReadPdfCatch, so later reads of this page use it, and the web view is
                        // refreshed with the parsed paragraphs.
                        int current = mPDFView.getCurrentPage();
                        ReadPdfCatch.getInstance().setPageContentCatch(current, editContent);
                        NewsInfo newsInfo = PageReadManager.getInstance().parserInitContent(editContent);
                        if (mDiscoWebView != null) {
                            mDiscoWebView.loadPageContent(newsInfo);
                        }
                    }
                }
            }
        }
    }

    /**
     * A null role is ignored; otherwise the avatar and name are shown and the role is set as
     * SpeechManager's current role.
     */
    private void onShowTtsRoleInfo(TtsRoleInfo ttsRoleInfo) {
        if (ttsRoleInfo != null) {
            GlideUtils.load(SpeechApplication.getInstance(), ttsRoleInfo.getRoleHeadUrl(), mMusicButton);
            mTextViewName.setText(ttsRoleInfo.getRoleName());
            SpeechManager.getInstance().setCurrentNormalRole(ttsRoleInfo);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the position whenever the screen leaves the foreground, including when it moves to
        // the background for continuous reading.
        updateWDCurrentPageNumToDB();
    }

    /**
     * 退出
     */
    @Override
    protected void onDestroy() {
        // The floating window is dismissed with the same tag used when it was built, reading is
        // paused and the listener removed before the final save.
        EasyFloat.dismiss(TAG + this, true);
        if (PageReadManager.getInstance().isSpeaking()) {
            PageReadManager.getInstance().pauseReading();
        }
        PageReadManager.getInstance().removePageWDReadListener(null);
        updateWDCurrentPageNumToDB();
        super.onDestroy();
    }

    /**
     * Writes the label only when the text changes, so repeated callbacks for the same page are
     * ignored; persistence also needs isChange, which load-time and control page-count callbacks
     * pass as false. Empty text is ignored.
     */
    private void updateTextPageShow(String content, boolean isChange, String from) {
        if (!TextUtils.isEmpty(content)) {
            String current = tv_page_show.getText().toString();
            if (!content.equals(current)) {
                tv_page_show.setText(content);
                if (isChange) {
                    updateWDCurrentPageNumToDB();
                }
            }
        }
    }

    /**
     * For each type it stores the current page, total, a paragraph page equal to the current page,
     * PageReadManager's paragraph index and the last-used time, then updates the record by id; the
     * refresh event is posted even when no type matched.
     */
    private void updateWDCurrentPageNumToDB() {
        if (mReadFileType == 4096
                || mReadFileType == 65536
                || mReadFileType == 1024
                || mReadFileType == 512
                || mReadFileType == 16384
                || mReadFileType == 131072
        ) {
            // For office types the control's view index is stored as shown: a value of 5 is
            // restored later in doActionEvent as page index 4.
            int current = control.getCurrentViewIndex();
            int total = control.getPageCount();
            mDiscoFileInfo.setWdPageCurrent(current);
            mDiscoFileInfo.setWdPageTotal(total);
            mDiscoFileInfo.setWdParaPage(current);
            mDiscoFileInfo.setWdParaIndex(PageReadManager.getInstance().getPageParaIndex());
            mDiscoFileInfo.setWdFileUsedLastDate(System.currentTimeMillis());
            DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(mDiscoFileInfo);
        } else if (mReadFileType == 2048) {
            int total = DiscoTxtManager.getInstance().getPageSize();
            int current = DiscoTxtManager.getInstance().getPageCurrent();
            mDiscoFileInfo.setWdPageCurrent(current);
            mDiscoFileInfo.setWdPageTotal(total);
            mDiscoFileInfo.setWdParaPage(current);
            mDiscoFileInfo.setWdParaIndex(PageReadManager.getInstance().getPageParaIndex());
            mDiscoFileInfo.setWdFileUsedLastDate(System.currentTimeMillis());
            DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(mDiscoFileInfo);
        } else if (mReadFileType == 8192) {
            int current = mPDFView.getCurrentPage();
            int total = mPDFView.getPageCount();
            mDiscoFileInfo.setWdPageCurrent(current);
            mDiscoFileInfo.setWdPageTotal(total);
            mDiscoFileInfo.setWdParaPage(current);
            mDiscoFileInfo.setWdParaIndex(PageReadManager.getInstance().getPageParaIndex());
            mDiscoFileInfo.setWdFileUsedLastDate(System.currentTimeMillis());
            DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(mDiscoFileInfo);
        } else if (mReadFileType == 262144) {
            int current = EpubManager.getInstance().getPageCurrent();
            int total = EpubManager.getInstance().getPageSize();
            mDiscoFileInfo.setWdPageCurrent(current);
            mDiscoFileInfo.setWdPageTotal(total);
            mDiscoFileInfo.setWdFileUsedLastDate(System.currentTimeMillis());
            mDiscoFileInfo.setWdParaPage(current);
            mDiscoFileInfo.setWdParaIndex(PageReadManager.getInstance().getPageParaIndex());
            DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(mDiscoFileInfo);
        } else if (mReadFileType == 524288) {
            int current = ChmManager.getInstance().getPageCurrent();
            int total = ChmManager.getInstance().getPageSize();
            mDiscoFileInfo.setWdPageCurrent(current);
            mDiscoFileInfo.setWdPageTotal(total);
            mDiscoFileInfo.setWdFileUsedLastDate(System.currentTimeMillis());
            mDiscoFileInfo.setWdParaPage(current);
            mDiscoFileInfo.setWdParaIndex(PageReadManager.getInstance().getPageParaIndex());
            DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(mDiscoFileInfo);
        } else if (mReadFileType == 1048576) {
            int current = RTFManager.getInstance().getPageCurrent();
            int total = RTFManager.getInstance().getPageSize();
            mDiscoFileInfo.setWdPageCurrent(current);
            mDiscoFileInfo.setWdPageTotal(total);
            mDiscoFileInfo.setWdParaPage(current);
            mDiscoFileInfo.setWdParaIndex(PageReadManager.getInstance().getPageParaIndex());
            mDiscoFileInfo.setWdFileUsedLastDate(System.currentTimeMillis());
            DBAllManager.getInstance().getmWDModel().updateWDFileInfoById(mDiscoFileInfo);
        }
        WDReadListRefreshEvent refreshEvent = new WDReadListRefreshEvent();
        refreshEvent.setDiscoFileInfo(mDiscoFileInfo);
        EventBus.getDefault().post(refreshEvent);
    }

    /**
     * 处理页面 分享、校验、翻译 等对页面内容进行处理
     *
     * @param status
     */
    private void executePageAction(int status) {
        // Requests the current page's text for an action; the PDF and format managers answer
        // asynchronously, while office text is read here and passed on at once.
        if (mReadFileType == 8192) {
            int size = mPDFView.getPageCount();
            int current = mPDFView.getCurrentPage();
            ReadPdfCatch.getInstance().executeGetPageContent(mPDFView, status, mDiscoFileInfo.getFilePath(), size, current, 0, this);
        } else if (mReadFileType == 4096 ||
                mReadFileType == 65536 ||
                mReadFileType == 1024 ||
                mReadFileType == 512 ||
                mReadFileType == 16384 ||
                mReadFileType == 131072) {
            int size = control.getPageCount();
            // The control's view index is 1-based and getPageText takes a 0-based index, so view 3
            // reads text index 2.
            int current = control.getCurrentViewIndex() - 1;
            String content = control.getPageText(current);
            int paraIndex = 0;
            // The saved paragraph is resumed only when it was saved for the saved current page;
            // updateWDCurrentPageNumToDB stores both as the same value, so this holds after any
            // save.
            if (mDiscoFileInfo.getWdParaPage() == mDiscoFileInfo.getWdPageCurrent()) {
                paraIndex = mDiscoFileInfo.getWdParaIndex();
            } else {
                paraIndex = 0;
            }
            onGetPageContentSuccess(false, status, size, current, mDiscoFileInfo.getFileName(), content,paraIndex);
        } else if (mReadFileType == 2048) {
            int size = DiscoTxtManager.getInstance().getPageSize();
            int current = DiscoTxtManager.getInstance().getPageCurrent();
            DiscoTxtManager.getInstance().executePage(current, status);
        } else if (mReadFileType == 262144) {
            int size = EpubManager.getInstance().getPageSize();
            int current = EpubManager.getInstance().getPageCurrent();
            EpubManager.getInstance().executePage(current, false, status, 0);
        } else if (mReadFileType == 524288) {
            int size = ChmManager.getInstance().getPageSize();
            int current = ChmManager.getInstance().getPageCurrent();
            ChmManager.getInstance().executePage(current, false, status, 0);
        } else if (mReadFileType == 1048576) {
            int size = RTFManager.getInstance().getPageSize();
            int current = RTFManager.getInstance().getPageCurrent();
            RTFManager.getInstance().executePage(current, status);
        }
    }

    /**
     * 朗读结束之后翻到下一页，到结尾时提示重读
     *
     * @param status
     */
    private void goNextPageOrParaRead(int status, boolean isCallBackRead) {
        // Moves to the next page and requests its text with the given action, or at the end pauses
        // and offers cancel (back to not-reading) or reread from the first page.
        if (mReadFileType == 8192) {
            int current = mPDFView.getCurrentPage();
            int size = mPDFView.getPageCount();
            // With 10 pages, index 8 moves to index 9, while index 9 fails 10 > 10 and shows the
            // end dialog.
            if (size > current + 1) {
                mPDFView.jumpTo(current + 1, true);
                // The jump is animated, and the text is requested 500 ms later, after the view has
                // moved.
                mPDFView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ReadPdfCatch.getInstance().executeGetPageContent(mPDFView, status, mDiscoFileInfo.getFilePath(), size, current + 1, 0, WDReadDetailActivity.this);
                    }
                }, 500);
            } else {
                PageReadManager.getInstance().pauseReading();
                EaseDialogUtil.showConfirmDialog(this, "朗读PDF文档已到结尾", "取消", "重读",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WDReadDetailActivity.this.setPageUIReading(false);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mPDFView.jumpTo(0);
                                mPDFView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ReadPdfCatch.getInstance().executeGetPageContent(mPDFView, status, mDiscoFileInfo.getFilePath(), size, 0, 0, WDReadDetailActivity.this);
                                    }
                                }, 500);
                            }
                        }, true);
            }
        } else if (mReadFileType == 262144) {
            int current = EpubManager.getInstance().getPageCurrent();
            int size = EpubManager.getInstance().getPageSize();
            if (size > current + 1) {
                EpubManager.getInstance().executePage(current + 1, false, status, 0);
            } else {
                PageReadManager.getInstance().pauseReading();
                EaseDialogUtil.showConfirmDialog(this, "朗读Epub文档已到结尾", "取消", "重读",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WDReadDetailActivity.this.setPageUIReading(false);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EpubManager.getInstance().executePage(0, false, status, 0);
                            }
                        }, true);
            }
        } else if (mReadFileType == 1048576) {
            int current = RTFManager.getInstance().getPageCurrent();
            int size = RTFManager.getInstance().getPageSize();
            if (size > current + 1) {
                RTFManager.getInstance().executePage(current + 1, status);
            } else {
                PageReadManager.getInstance().pauseReading();
                EaseDialogUtil.showConfirmDialog(this, "朗读rtf文档已到结尾", "取消", "重读",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WDReadDetailActivity.this.setPageUIReading(false);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                RTFManager.getInstance().executePage(0, status);
                            }
                        }, true);
            }
        } else if (mReadFileType == 524288) {
            int current = ChmManager.getInstance().getPageCurrent();
            int size = ChmManager.getInstance().getPageSize();
            //打开下一页
            if (size > current + 1) {
                ChmManager.getInstance().executePage(current + 1, false, status, 0);
            } else {
                PageReadManager.getInstance().pauseReading();
                EaseDialogUtil.showConfirmDialog(this, "朗读chm文档已到结尾", "取消", "重读",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WDReadDetailActivity.this.setPageUIReading(false);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ChmManager.getInstance().executePage(0, false, status, 0);
                            }
                        }, true);
            }
        } else if (mReadFileType == 2048) {
            int current = DiscoTxtManager.getInstance().getPageCurrent();
            int size = DiscoTxtManager.getInstance().getPageSize();
            if (size > current + 1) {
                DiscoTxtManager.getInstance().executePage(current + 1, status);
            } else {
                PageReadManager.getInstance().pauseReading();
                EaseDialogUtil.showConfirmDialog(this, "朗读txt文档已到结尾", "取消", "重读",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WDReadDetailActivity.this.setPageUIReading(false);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DiscoTxtManager.getInstance().executePage(0, status);
                            }
                        }, true);
            }
        } else if (mReadFileType == 4096
                || mReadFileType == 65536
                || mReadFileType == 1024
                || mReadFileType == 512
        ) {
            // The 1-based view index equals the 0-based index of the next page: at view 3 of 5,
            // index 3 (the fourth page) is shown and its text read; at view 5 of 5, 5 > 5 fails
            // and the end dialog shows.
            int current = control.getCurrentViewIndex();
            int size = control.getPageCount();
            if (size > current) {
                control.actionEvent(536870928, current);
                onGetPageContentSuccess(false, status, size, current, "", control.getPageText(current),0);
            } else {
                PageReadManager.getInstance().pauseReading();
                EaseDialogUtil.showConfirmDialog(this, "朗读DOC文档已到结尾", "取消", "重读",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setPageUIReading(false);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                control.actionEvent(536870928, 0);
                                // Rereading shows page index 0 and reads its text, but reports the
                                // old current value to onGetPageContentSuccess.
                                onGetPageContentSuccess(false, status, size, current, "", control.getPageText(0),0);
                            }
                        }, true);
            }
        } else if (mReadFileType == 16384 ||
                mReadFileType == 131072) {
            int current = control.getCurrentViewIndex();
            int size = control.getPageCount();
            if (size > current) {
                control.actionEvent(536870927, current);
                onGetPageContentSuccess(false, status, size, current, "", control.getPageText(current),0);
            } else {
                PageReadManager.getInstance().pauseReading();
                EaseDialogUtil.showConfirmDialog(this, "朗读PPT文档已到结尾", "取消", "重读",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setPageUIReading(false);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                control.actionEvent(536870927, 0);
                                onGetPageContentSuccess(false, status, size, current, "", control.getPageText(0),0);
                            }
                        }, true);
            }
        }
    }

    /**
     * UI更改
     *
     * @param isAuto
     */
    private void setPageUIReading(boolean isAuto) {
        // The selected start view marks reading as active, the note animation follows reading, and
        // the progress bar is widened only while not reading.
        if (mTextViewStart != null) {//是否播放
            mTextViewStart.setSelected(isAuto);
        }
        if (mMusicButton != null) {//音符转动
            if (isAuto) {
                mMusicButton.playMusic();
            } else {
                mMusicButton.stopMusic();
            }
        }
        boolean isWidened = !isAuto;
        mProgressBar.setIsWidened(isWidened);
    }

    /**
     * 按动作处理获取到的页面内容
     */
    @Override
    public void onGetPageContentSuccess(boolean isCallBack, int status,
                                        int size, int current, String bookName, String content,int paraIndex) {
        EaseDialogUtil.destoryDialog(mProgressDialog);
        mCurrentActionId = status;
        // Auto reading shows the page in the web view first and then reads from paraIndex; an
        // empty page is skipped by moving on with the same action, so reading continues through
        // blank pages.
        if (status == PageReadManager.PageActionId.PDF_ACTION_READ_AUTO) {
            if (!TextUtils.isEmpty(content)) {
                NewsInfo newsInfo = PageReadManager.getInstance().parserInitContent(content);
                if (mReadFileType == 8192
                        || mReadFileType == 262144
                        || mReadFileType == 524288
                        || mReadFileType == 1048576
                        || mReadFileType == 4096
                        || mReadFileType == 65536
                        || mReadFileType == 1024
                        || mReadFileType == 512
                        || mReadFileType == 16384
                        || mReadFileType == 131072
                        || mReadFileType == 2048
                ) {
                    if (mDiscoWebView != null) {
                        mDiscoWebView.loadPageContent(newsInfo);//先UI再朗读
                    }
                }
                PageReadManager.getInstance().executeStartRead(size, current, content,paraIndex);
            } else {
                goNextPageOrParaRead(status, false);
            }
        } else if (status == PageReadManager.PageActionId.PDF_ACTION_PAGE_LOAD) {
            if (mReadFileType == 8192
                    || mReadFileType == 262144
                    || mReadFileType == 524288
                    || mReadFileType == 1048576
                    || mReadFileType == 4096
                    || mReadFileType == 65536
                    || mReadFileType == 1024
                    || mReadFileType == 512
                    || mReadFileType == 16384
                    || mReadFileType == 131072
                    || mReadFileType == 2048
            ) {
                if (!TextUtils.isEmpty(content)) {
                    NewsInfo newsInfo = PageReadManager.getInstance().parserInitContent(content);
                    if (mDiscoWebView != null) {
                        mDiscoWebView.loadPageContent(newsInfo);
                    }
                    ReadPdfCatch.getInstance().setPageNullNextTimes(0);
                } else {
                    // Consecutive empty loads are counted: the first four raise the count from 0
                    // to 4 and each moves to the next page; on the fifth, with 4 > 3 and forced
                    // recognition off, the user is asked to turn recognition on, and confirming
                    // resets the count and moves on.
                    int nullTimes = ReadPdfCatch.getInstance().getPageNullNextTimes();
                    boolean isOrcFroce = ReadPdfCatch.getInstance().isForceOcr();
                    if (nullTimes > 3 && !isOrcFroce) {
                        EaseDialogUtil.showConfirmDialog(this, "直接获取内容失败，请确定打开强制识别", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ReadPdfCatch.getInstance().setIsForceOcr(true);
                                ReadPdfCatch.getInstance().setPageNullNextTimes(0);
                                goNextPageOrParaRead(status, false);
                            }
                        });
                    } else {
                        ReadPdfCatch.getInstance().setPageNullNextTimes(nullTimes + 1);
                        ToastUtil.show("本页面为空，已加载下一页");
                        goNextPageOrParaRead(status, false);
                    }
                }
            }
        } else if (status == PageReadManager.PageActionId.PDF_ACTION_PAGE_READ) {
            if (!TextUtils.isEmpty(content)) {
                NewsInfo newsInfo = PageReadManager.getInstance().parserInitContent(content);
                if (mReadFileType == 8192
                        || mReadFileType == 262144
                        || mReadFileType == 524288
                        || mReadFileType == 1048576
                        || mReadFileType == 4096
                        || mReadFileType == 65536
                        || mReadFileType == 1024
                        || mReadFileType == 512
                        || mReadFileType == 16384
                        || mReadFileType == 2048
                        || mReadFileType == 131072
                ) {
                    if (mDiscoWebView != null) {
                        mDiscoWebView.loadPageContent(newsInfo);//先UI再朗读
                    }
                }
                PageReadManager.getInstance().executeStartRead(size, current, content,0);
            } else {
                ToastUtil.show("本页面内容为空");
            }
        } else if (status == PageReadManager.PageActionId.PDF_ACTION_PAGE_COPY) {  // copy content  复制文字
            DiscoClipboardManager.getInstance().copyText(content);
        } else if (status == PageReadManager.PageActionId.PDF_ACTION_PAGE_SHARE) {//only content share 分享文字
            CMSendActionHelper.getInstance().sendText(content, "朗读大师PDF分享");
        } else if (status == PageReadManager.PageActionId.PDF_ACTION_PAGE_TEXT_2_MP3) {
            SaleAdCreateActivity.startActivity(this, mDiscoFileInfo.getFileName(), content, 3);
        } else if (status == PageReadManager.PageActionId.PDF_ACTION_PAGE_RECORD) { //Oral Translate  口语翻译
            OralActivity.startActivity(this, content);
        } else if (status == PageReadManager.PageActionId.PDF_ACTION_TEXT_TO_MP3) { //转音频
            SaleAdCreateActivity.startActivity(this, bookName, content, 3);
            finish();//关闭本页面
        } else if (status == PageReadManager.PageActionId.PDF_ACTION_READ_ALL) {//全部朗读
            onReadAllCallBack(isCallBack, content);
        } else if (status == PageReadManager.PageActionId.PDF_ACTION_PAGE_EDIT) { //校正
            // The sent text is kept so onActivityResult can tell whether the user changed it; the
            // title uses the 0-based current index.
            mPageEditContent = content;
            InputTextToReadActivity.startActivityForGetContent(getActivity(), current + "页校正", content, 0, REQUEST_CODE_PAGE_EDIT_CODE);
        }
    }

    /**
     * Hands continuous reading to the background reader when notifications are allowed and not
     * hidden: the file is saved as a reading record, the task goes to the back unless this call
     * came from a callback, this screen closes, and reading starts from the record.
     */
    private void onReadAllCallBack(boolean isCallBack, String content) {
        List<PermissionExplainInfo> notifyPermission = new ArrayList<PermissionExplainInfo>();
        notifyPermission.add(new PermissionExplainInfo("android.permission.NOTIFICATION_SERVICE", "使用通知权限说明", "用于手机关闭时，显示桌面通知"));
        // The permission check uses the string "android.permission.NOTIFICATION_SERVICE" through
        // PermissionManager.
        boolean permission = PermissionManager.getInstance().isGrantedPermissions(getActivity(), "android.permission.NOTIFICATION_SERVICE");
        boolean isShowNotify = !ReadTextCoreManager.getInstance().isHideNotification() && permission;
        if (isShowNotify) {
            if (mReadFileType == 4096
                    || mReadFileType == 65536
                    || mReadFileType == 1024
                    || mReadFileType == 512
                    || mReadFileType == 16384
                    || mReadFileType == 131072
            ) {
                ReadTextInfo readTextInfo = DBReadTextManager.getInstance().saveTextToDBWD(mReadFileType,
                        mDiscoFileInfo.getFileName(), mDiscoFileInfo.getFilePath(), FastJsonHelper.parserObjectToJson(mDiscoFileInfo), mDiscoFileInfo.getWdOther1());
                // If saving the record returns null, nothing else happens and the screen stays
                // open.
                if (readTextInfo != null) {
                    LogUtils.e(TAG, "onReadAllCallBack(1)  ");
                    if (!isCallBack) {
                        this.moveTaskToBack(true);
                    }
                    this.finish();//关闭本页面
                    ReadTextCoreManager.getInstance().startReadReadTextInfoBack(readTextInfo, true);
                }
            } else if (mReadFileType == 8192
                    || mReadFileType == 2048
                    || mReadFileType == 524288
                    || mReadFileType == 1048576
                    || mReadFileType == 262144) {
                ReadTextInfo readTextInfo = DBReadTextManager.getInstance().saveTextToDBWD(mReadFileType,
                        mDiscoFileInfo.getFileName(), mDiscoFileInfo.getFilePath(), FastJsonHelper.parserObjectToJson(mDiscoFileInfo), mDiscoFileInfo.getWdOther1());
                if (readTextInfo != null) {
                    LogUtils.e(TAG, "onReadAllCallBack(3)  ");
                    if (!isCallBack) {
                        this.moveTaskToBack(true);
                    }
                    this.finish();//关闭本页面
                    ReadTextCoreManager.getInstance().startReadReadTextInfoBack(readTextInfo, true);
                }
            }
        } else {
            if (!isCallBack) {
                ToastUtil.show("请先打开下方，通知开关");
                ProxyActivityManager.getInstance().startActivity(getActivity(), TTSActivity.class);
            }
        }
    }

    /**
     * 内容加载中
     *
     * @param isCallBack
     * @param status
     * @param size
     * @param current
     */
    @Override
    public void onGetPageContentLoading(boolean isCallBack, int status, int size, int current) {
        // During audio conversion an open dialog is updated with "识别：current/size"; otherwise a
        // new recognition dialog is shown and replaces mProgressDialog.
        if (mProgressDialog != null && mProgressDialog.isShowing() && status == PageReadManager.PageActionId.PDF_ACTION_TEXT_TO_MP3) {
            mProgressDialog.showTips("识别：" + current + "/" + size);
        } else {
            mProgressDialog = EaseDialogUtil.showProgressDialog(WDReadDetailActivity.this, "识别中…", true);
        }
    }

    /**
     * 内容加载失败时
     *
     * @param isCallBack
     * @param msgError
     */
    @Override
    public void onGetPageContentError(boolean isCallBack, final String msgError) {
        // Posted to a view so the dialog dismissal and toast run on the main thread, whatever
        // thread reported the error.
        mTextViewName.post(new Runnable() {
            @Override
            public void run() {
                EaseDialogUtil.destoryDialog(mProgressDialog);
                ToastUtil.show(msgError);
            }
        });
    }

    /**
     * URL-decodes with UTF-8; the checked UnsupportedEncodingException is rethrown unchecked, and
     * UTF-8 is a charset every Java platform supports.
     */
    public String decode(final String url) {
        try {
            return URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error decoding url", e);
        }
    }

    /**
     * The control and the dialogs in this class use this activity as their host.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public void error(int i) {

    }

    /**
     * Called by the control when its page changes; the view index is shown directly as the page
     * number, so view 3 of 12 shows "3/12页" and progress 3 * 100 / 12 = 25, and the page content
     * reload is debounced through mHandler.
     */
    @Override
    public void changePage() {
        int total = control.getPageCount();
        int current = control.getCurrentViewIndex() - 1 + 1;
        if (total > 0 && current >= 0 && current <= total) {
            updateTextPageShow(current + "/" + total + "页", mLoadWordFinished, "8changed");
            int progress = current * 100 / total;
            if (mCircularProgressView != null) {
                mCircularProgressView.setProgress(progress);
            }
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * The control's view is added first and the web view on top of it, shown or hidden by the
     * saved self-banmian setting.
     */
    @Override
    public void openFileFinish() {
        LogUtils.e(TAG, "openFileFinish()");
        View view = control.getView();
        layout_content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        view.invalidate();

        mDiscoWebView = new DiscoWebView(this, null);
        mDiscoWebView.setVisibility(WDReadManager.getInstance().isSelfBanmian() ? View.VISIBLE : View.GONE);
        mDiscoWebView.setDiscoWebViewListener(new DiscoWebView.DiscoWebViewListener() {
            @Override
            public void onParaClick(String content, int paraNum) {
                PageReadManager.getInstance().executeParagraphRead(content, paraNum);
            }
        });
        showLayoutType();
        layout_content.addView(mDiscoWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean isWriteLog() {
        return true;
    }

    @Override
    public File getTemporaryDirectory() {
        // Prefers app-specific external storage and falls back to internal files when it is
        // unavailable, as getExternalFilesDir returns null then.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        return dir;
    }

    @Override
    public Object getViewBackground() {
        return Color.GRAY;
    }

    @Override
    public int getBottomBarHeight() {
        return 0;
    }

    @Override
    public void completeLayout() {
    }

    @Override
    public boolean isShowZoomingMsg() {
        return false;
    }

    @Override
    public boolean isDrawPageNumber() {
        return false;
    }

    @Override
    public boolean isChangePage() {
        return true;
    }

    /**
     * Handles event codes from the control and returns true for the codes it handles, false
     * otherwise; every handled case catches exceptions and logs them through the control's error
     * kit, so failures do not reach the caller.
     */
    @Override
    public boolean doActionEvent(int what, Object obj) {
        switch (what) {
            case 0: {
                try {
                    onBackPressed();
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            case 15:
            case 268435464:
            case 1073741828:
            case 536870912:
            case 536870913:
            case 536870944: {
                return true;
            }
            case 26: {
                try {
                    setTitle((String) obj);
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            case 536870917: {
                try {
                    control.getPageCount();
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            // After loading, when the saved page is 1 or less and self-banmian mode is off,
            // layout_content is passed to checkAddBookCover.
            case 20: {
                try {
                    int pageCurrent = mDiscoFileInfo.getWdPageCurrent();
                    control.getPageCount();
                    if (pageCurrent <= 1 && !WDReadManager.getInstance().isSelfBanmian()) {
                        WDReadManager.getInstance().checkAddBookCover(mDiscoFileInfo, layout_content);
                    }
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            case 21: {
                try {
                    LogUtils.e(TAG, "ppt page changed");
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            case 23: {//word加载后跳转到上次页面
                try {
                    control.getPageCount();
                    mDiscoFileInfo.getWdPageCurrent();
                    int pageCurrent = mDiscoFileInfo.getWdPageCurrent();
                    int total = control.getPageCount();
                    // The saved 1-based page is restored 200 ms later and mLoadWordFinished is set
                    // in the same runnable; with a saved page of 0 or beyond the total, the flag
                    // stays false, so changePage does not persist office page changes.
                    if (pageCurrent > 0 && pageCurrent <= total) {
                        mTextViewName.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                control.actionEvent(536870928, pageCurrent - 1);
                                mLoadWordFinished = true;
                            }
                        }, 200);
                    }
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            case 24: {//ppt加载后跳转到上次页面
                try {
                    // For ppt the saved page is restored at once, and mLoadWordFinished is set
                    // whether or not a restore happened.
                    int pageCurrent = mDiscoFileInfo.getWdPageCurrent();
                    int total = control.getPageCount();
                    LogUtils.e(TAG, "doActionEvent(ppt)  pageCurrent=" + pageCurrent);
                    if (pageCurrent <= 1 && !WDReadManager.getInstance().isSelfBanmian()) {
                        WDReadManager.getInstance().checkAddBookCover(mDiscoFileInfo, layout_content);
                    }
                    if (pageCurrent > 0 && pageCurrent <= total) {
                        control.actionEvent(536870927, pageCurrent - 1);
                    }
                    mLoadWordFinished = true;
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            // Updates the page label and progress without saving, for example 4 of 8 gives 50.
            case 536870929:
            case 536870930: {
                try {
                    int total = control.getPageCount();
                    int current = control.getCurrentViewIndex() - 1 + 1;
                    updateTextPageShow(current + "/" + total + "页", false, "7ppt");
                    int progress = current * 100 / total;
                    mCircularProgressView.setProgress(progress);
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            case 536870940: {
                try {
                    control.getSysKit().getCalloutManager().setDrawingMode(1);
                    control.actionEvent(536870945, null);
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            case 536870941: {
                try {
                    control.getSysKit().getCalloutManager().setDrawingMode(0);
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            // The boolean in obj picks the drawing mode set on the control's callout manager; a
            // non-Boolean obj throws and is logged.
            case 536870942: {
                try {
                    if ((Boolean) obj) {
                        control.getSysKit().getCalloutManager().setDrawingMode(1);
                        control.actionEvent(536870945, null);
                    } else {
                        control.getSysKit().getCalloutManager().setDrawingMode(0);
                    }
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            case 536870943: {
                try {
                    if ((Boolean) obj) {
                        control.getSysKit().getCalloutManager().setDrawingMode(2);
                    } else {
                        control.getSysKit().getCalloutManager().setDrawingMode(0);
                    }
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            case 788529152: {//查找
                try {
                    // The query is trimmed; an empty query counts as not found and no search runs.
                    String findString = ((String) obj).trim();
                    if (findString.length() > 0 && control.getFind().find(findString)) {
                        setFindBackForwardState(true);
                    } else {
                        setFindBackForwardState(false);
                    }
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            case 788529153: {
                try {
                    control.getFind().findBackward();
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
            case 788529154: {
                try {
                    control.getFind().findForward();
                } catch (Exception e) {
                    control.getSysKit().getErrorKit().writerLog(e);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The following IMainFrame methods return fixed answers or do nothing, which fixes the
     * control's options from this screen: no thumbnails, no find, password or encoding dialogs, no
     * progress bar or error pop-ups, touch zoom on.
     */
    public void updateViewImages(List<Integer> list) {
    }

    public void updateToolsbarStatus() {
    }

    public byte getWordDefaultView() {
        return 0;
    }

    public void showProgressBar(boolean set) {
    }

    public int getTopBarHeight() {
        return 0;
    }

    public boolean isPopUpErrorDlg() {
        return false;
    }

    /**
     * Text files opened by the control are decoded as UTF-8.
     */
    public String getTXTDefaultEncode() {
        return "UTF-8";
    }

    public boolean isTouchZoom() {
        return true;
    }

    public boolean onEventMethod(View v, MotionEvent e1, MotionEvent e2, float arg2, float arg3, byte eventMethodType) {
        return false;
    }

    /**
     * Looks up the control's interface strings in its own resource kit.
     */
    public String getLocalString(String key) {
        return ResKit.instance().getLocalString(key);
    }

    public boolean isShowFindDlg() {
        return false;
    }

    public void changeZoom() {
    }

    public byte getPageListViewMovingPosition() {
        return 0;
    }

    public void setIgnoreOriginalSize(boolean set) {
    }

    public boolean isIgnoreOriginalSize() {
        return false;
    }

    public boolean isShowProgressBar() {
        return false;
    }

    public void setFindBackForwardState(boolean state) {
    }

    public void setWriteLog(boolean b) {

    }

    public void setThumbnail(boolean b) {

    }

    public boolean isShowPasswordDlg() {
        return false;
    }

    public boolean isShowTXTEncodeDlg() {
        return false;
    }

    public boolean isZoomAfterLayoutForWord() {
        return true;
    }

    public boolean isThumbnail() {
        return false;
    }

    public void fullScreen(boolean bFullScreen) {

    }

    @Override
    public void dispose() {
        // Releases the office engine and clears the reference, so a second call does nothing.
        if (control != null) {
            control.dispose();
            control = null;
        }
    }

    //----------------------------------------PageReadListener----------------------------------------
    @Override
    public void onPageReadLoad(int[] tickProvider) {
        // Tick positions from PageReadManager, used in onPageReadProgress to place the thumb by
        // paragraph.
        if (mProgressBar != null) {
            mProgressBar.setTickProvider(tickProvider);
        }
    }

    /**
     * 页面开始朗读
     *
     * @param documentTotal
     * @param pageCurrent
     */
    @Override
    public void onPageReadStart(int documentTotal, int pageCurrent) {
        // Reading UI is switched on only once the floating window views exist; in landscape the
        // menu and title are hidden and the close button is shown so the user can stop reading.
        if (mTextViewStart != null) {//是否播放
            setPageUIReading(true);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.layout_menu).setVisibility(View.GONE);
            findViewById(R.id.layout_title).setVisibility(View.GONE);
            findViewById(R.id.tv_close).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面朗读进度
     *
     * @param progress
     * @param currentPage
     * @param current
     */
    @Override
    public void onPageReadProgress(String txt, int progress, int currentPage, int current, PInfo pInfo) {
        // The thumb snaps to the tick of the previous paragraph: current 0 gives 0, and current 3
        // with ticks [10, 25, 40, 60] gives ticks[2] = 40; without a matching tick the reported
        // progress is used.
        if (progress >= 0 && progress <= 100 && mProgressBar != null) {
            int goPageProgress = progress;
            //按段落刻度显示进度
            int[] tickProvider = mProgressBar.getTickProvider();
            if (current == 0) {
                goPageProgress = 0;
            } else if (current > 0 && tickProvider != null && tickProvider.length > current - 1) {
                goPageProgress = tickProvider[current - 1];
            }
            mProgressBar.setProgress(goPageProgress);
        }
        // For word and excel the control highlights the paragraph too; for these and the other
        // listed types the web view highlights it when a paragraph is given.
        if (mReadFileType == 4096 ||
                mReadFileType == 65536 ||
                mReadFileType == 1024 ||
                mReadFileType == 512
        ) {
            //根据位置修改风格
            if (control != null) {
                control.setReadingIndexPara(currentPage, current);
            }
            if (mDiscoWebView != null && pInfo != null) {
                mDiscoWebView.setReadingPara(txt, pInfo.pId);
            }
        } else if (mReadFileType == 16384
                || mReadFileType == 131072
                || mReadFileType == 262144
                || mReadFileType == 524288
                || mReadFileType == 1048576
                || mReadFileType == 2048
                || mReadFileType == 8192) {
            if (mDiscoWebView != null && pInfo != null) {
                mDiscoWebView.setReadingPara(txt, pInfo.pId);
            }
        }
    }

    /**
     * 页面暂停朗读
     */
    @Override
    public void onPageReadPause() {
        // Restores the not-reading UI and the menus, and hides the close button shown during
        // landscape reading.
        setPageUIReading(false);
        findViewById(R.id.layout_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_close).setVisibility(View.GONE);
    }

    /**
     * 页面结束朗读
     */
    @Override
    public void onPageReadFinish() {
        // A single-page reading starts over: the status is reset and the current page requested
        // again with PAGE_READ, which reads it from paragraph 0; any other action moves on in
        // auto-read mode.
        if (mCurrentActionId == PageReadManager.PageActionId.PDF_ACTION_PAGE_READ) {
            PageReadManager.getInstance().resetStatus();
            executePageAction(mCurrentActionId);
        } else {
            goNextPageOrParaRead(PageReadManager.PageActionId.PDF_ACTION_READ_AUTO, true);//朗读结束
        }
    }

    /**
     * 页面朗读发生错误
     *
     * @param errorText
     */
    @Override
    public void onPageReadError(String errorText) {
        ToastUtil.show(errorText);
    }

    private void showLayoutType() {
        String clear = CMAndroidViewUtil.getString(R.string.text_clear_layout);
        String origin = CMAndroidViewUtil.getString(R.string.text_origin_layout);
        // The label names the mode the toggle switches to: the original-layout text while
        // self-banmian is on, the clear-layout text while it is off.
        String text = WDReadManager.getInstance().isSelfBanmian() ? origin : clear;
        button_self_banmian.setText(text);
    }
}
