/*
 * Displays a txt book one page at a time through the shared DiscoTxtManager and keeps reading
 * state across sessions. onCreate registers this activity as the manager's listener and then
 * starts it on the book's cover path. onDiscoTxtResult receives the page list, fills the contents
 * and progress bar, and jumps to the saved page. Each page change then arrives through
 * onDiscoTxtPageChange and onDiscoTxtPageContent. Those callbacks save the page index per book id,
 * update the shelf for collected books, and keep the text for reading aloud. Font size and night
 * mode are stored globally in PersistTool, and onDestroy detaches the listener and stops speech.
 */
package com.zaltadex.activity.readActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.novel.book.BookPresenter;
import com.zaltadex.activity.readActivity.bean.CollBookBean;
import com.zaltadex.activity.readActivity.utils.StringUtils;
import com.zaltadex.activity.readActivity.view.PageView;
import com.zaltadex.activity.readActivity.view.TxtChapter;
import com.zaltadex.activity.readActivity.view.category.CategoryAdapter;
import com.zaltadex.activity.readwd.txt.DiscoTxtManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.ToastUtil;

import java.util.Collections;
import java.util.List;

/**
 * Reads a local txt book (its path is the book's cover) page by page, the pages and their titles
 * from DiscoTxtManager. A tap in the middle shows the menus: contents, previous/next page and a
 * progress bar, night mode, reading the page aloud and the font size. A collected book is kept on
 * the shelf with the page read last, and opens there again.
 */
public class ReadTxtActivity extends BaseActivity implements DiscoTxtManager.DiscoTxtListener, PageView.TouchListener {
    public static final String EXTRA_COLL_BOOK = "extra_coll_book";
    public static final String EXTRA_IS_COLLECTED = "extra_is_collected";
    private static final String KEY_NIGHT_MODE = "read_txt_night_mode";
    private static final String KEY_FONT_SIZE = "read_txt_font_size";
    /**
     * Prefix of the per-book page key; the book's id is appended, so each book remembers its own
     * page.
     */
    private static final String KEY_PAGE_OF = "read_txt_page_";

    @BindView(R.id.read_dl_slide)
    DrawerLayout mDlSlide;
    @BindView(R.id.read_abl_top_menu)
    AppBarLayout mAblTopMenu;
    @BindView(R.id.read_tv_brief)
    TextView mTvBrief;
    @BindView(R.id.read_pv_page)
    PageView mPvPage;
    @BindView(R.id.read_tv_page_tip)
    TextView mTvPageTip;
    @BindView(R.id.read_ll_bottom_menu)
    LinearLayout mLlBottomMenu;
    @BindView(R.id.read_tv_pre_chapter)
    TextView mTvPreChapter;
    @BindView(R.id.read_sb_chapter_progress)
    SeekBar mSbChapterProgress;
    @BindView(R.id.read_tv_next_chapter)
    TextView mTvNextChapter;
    @BindView(R.id.read_tv_category)
    TextView mTvCategory;
    @BindView(R.id.read_tv_night_mode)
    TextView mTvNightMode;
    @BindView(R.id.read_tv_tts_read)
    TextView mTvTTsRead;
    @BindView(R.id.read_tv_setting)
    TextView mTvSetting;
    @BindView(R.id.read_iv_category)
    ListView mLvCategory;
    @BindView(R.id.read_book_cache_download)
    TextView readBookCacheDownload;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    private CollBookBean mCollBook;
    /**
     * Only a collected book is written back to the shelf as pages change.
     */
    private boolean isCollected;
    private final CategoryAdapter mCategoryAdapter = new CategoryAdapter();
    /**
     * Text of the page shown last, which the read-aloud button speaks. It stays "" until the first
     * page arrives.
     */
    private String mPageContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        ButterKnife.bind(this);
        mCollBook = getIntent().getParcelableExtra(EXTRA_COLL_BOOK);
        isCollected = getIntent().getBooleanExtra(EXTRA_IS_COLLECTED, false);
        // Without a book nothing can be shown, and returning here keeps the later code from
        // reading a null book.
        if (mCollBook == null) {
            finish();
            return;
        }
        mTvBrief.setText(mCollBook.getTitle());
        // a local book has nothing to download
        readBookCacheDownload.setVisibility(mCollBook.isLocal() ? View.GONE : View.VISIBLE);
        mLvCategory.setAdapter(mCategoryAdapter);
        mLvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDlSlide.closeDrawer(GravityCompat.START);
                // The contents list is the page list itself, so a row's position is the page index
                // to open.
                DiscoTxtManager.getInstance().executePage(position, 0);
            }
        });
        mSbChapterProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar runs from 0 to pages-1, so its progress is a page index. The page is
                // loaded only when the drag ends, not at every step.
                DiscoTxtManager.getInstance().executePage(seekBar.getProgress(), 0);
            }
        });
        // All these views share this activity's onClick, which switches on the view id.
        for (View view : new View[]{ivBack, mTvPreChapter, mTvNextChapter, mTvCategory, mTvNightMode, mTvTTsRead, mTvSetting}) {
            view.setOnClickListener(this);
        }
        mPvPage.setTouchListener(this);
        // 18 sp until the user changes the size.
        mPvPage.setTextSize(TypedValue.COMPLEX_UNIT_SP, PersistTool.getInt(KEY_FONT_SIZE, 18));
        showNightMode(PersistTool.getBoolean(KEY_NIGHT_MODE, false));
        // The listener is set before the start call so that no callback from the start is missed.
        DiscoTxtManager.getInstance().setDiscoTxtListener(this);
        DiscoTxtManager.getInstance().discoTxtStartInit(mCollBook.getCover());
    }

    @Override
    public void onClick(View v) {
        // Read once before the switch and used by the contents case.
        int current = DiscoTxtManager.getInstance().getPageCurrent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.read_tv_pre_chapter:
                prePage();
                break;
            case R.id.read_tv_next_chapter:
                nextPage();
                break;
            case R.id.read_tv_category:
                // The menus are hidden and the contents list is marked and scrolled to the current
                // page before the drawer opens.
                toggleMenu(false);
                mCategoryAdapter.setSelectedChapter(current);
                mLvCategory.setSelection(current);
                mDlSlide.openDrawer(GravityCompat.START);
                break;
            case R.id.read_tv_night_mode:
                // The stored flag is toggled directly, so the choice survives reopening the
                // reader.
                boolean night = !PersistTool.getBoolean(KEY_NIGHT_MODE, false);
                PersistTool.saveBoolean(KEY_NIGHT_MODE, night);
                showNightMode(night);
                break;
            case R.id.read_tv_tts_read:
                SpeechManager.getInstance().speakNormal(mPageContent);
                break;
            case R.id.read_tv_setting:
                // 14, 16 … 26 sp, then back to 14
                int size = PersistTool.getInt(KEY_FONT_SIZE, 18) + 2;
                size = size > 26 ? 14 : size;
                PersistTool.saveInt(KEY_FONT_SIZE, size);
                mPvPage.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                break;
        }
    }

    private void showNightMode(boolean night) {
        mPvPage.setBackgroundColor(night ? Color.BLACK : Color.parseColor("#F5F1E6"));
        mPvPage.setTextColor(night ? Color.parseColor("#8C8C8C") : Color.parseColor("#333333"));
        mTvNightMode.setText(night ? "日间" : "夜间");
    }

    private void toggleMenu(boolean show) {
        mAblTopMenu.setVisibility(show ? View.VISIBLE : View.GONE);
        mLlBottomMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void prePage() {
        int current = DiscoTxtManager.getInstance().getPageCurrent();
        if (current <= 0) {
            ToastUtil.show("已经是第一页");
            return;
        }
        DiscoTxtManager.getInstance().executePage(current - 1, 0);
    }

    @Override
    public void nextPage() {
        int current = DiscoTxtManager.getInstance().getPageCurrent();
        // The last page is index size-1, so with 10 pages page 9 only shows the toast.
        if (current >= DiscoTxtManager.getInstance().getPageSize() - 1) {
            ToastUtil.show("已经是最后一页");
            return;
        }
        DiscoTxtManager.getInstance().executePage(current + 1, 0);
    }

    @Override
    public void center() {
        // The bottom menu's visibility decides the state, so a tap in the middle shows both menus
        // when hidden and hides both when shown.
        toggleMenu(mLlBottomMenu.getVisibility() != View.VISIBLE);
    }

    @Override
    public void onDiscoTxtResult(boolean isInitSuccess, List<TxtChapter> pageList) {
        // A result arriving while the activity is finishing is ignored.
        if (isFinishing()) {
            return;
        }
        if (!isInitSuccess || pageList.isEmpty()) {
            ToastUtil.show("无法打开《" + mCollBook.getTitle() + "》");
            mPvPage.setPageText("");
            return;
        }
        mCategoryAdapter.refreshItems(pageList);
        // A max of size-1 lets the bar's progress map one-to-one onto page indexes.
        mSbChapterProgress.setMax(pageList.size() - 1);
        // Opens the saved page for this book id, or the first page if none was saved.
        DiscoTxtManager.getInstance().executePage(PersistTool.getInt(KEY_PAGE_OF + mCollBook.get_id(), 0), 0);
    }

    @Override
    public void onDiscoTxtPageChange(int size, int current) {
        // current is zero-based, so the first of 10 pages reads 1/10.
        mTvPageTip.setText((current + 1) + "/" + size);
        mSbChapterProgress.setProgress(current);
        mCategoryAdapter.setSelectedChapter(current);
        PersistTool.saveInt(KEY_PAGE_OF + mCollBook.get_id(), current);
        // The bound check keeps getItem inside the contents list when a page change arrives before
        // the list is filled.
        if (isCollected && current < mCategoryAdapter.getCount()) {
            // the shelf shows the book read last first, with the title of its page
            mCollBook.setLastChapter(mCategoryAdapter.getItem(current).getTitle());
            mCollBook.setLastRead(StringUtils.dateConvert(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
            new BookPresenter().saveBookToShelf(Collections.singletonList(mCollBook), 0);
        }
    }

    @Override
    public void onDiscoTxtPageContent(int status, int size, int current, String bookName, String content) {
        mPageContent = content;
        mPvPage.setPageText(content);
    }

    /**
     * Paragraph clicks are ignored in this reader.
     */
    @Override
    public void onDiscoTxtPageParagraphClick(String paragraph) {
    }

    @Override
    protected void onDestroy() {
        // The manager is shared, so the listener is cleared to stop it from calling into a
        // destroyed activity, and any page still being spoken is stopped.
        SpeechManager.getInstance().stop();
        DiscoTxtManager.getInstance().setDiscoTxtListener(null);
        super.onDestroy();
    }
}
