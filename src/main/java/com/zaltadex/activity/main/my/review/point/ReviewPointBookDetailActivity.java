/*
 * Shows one point-reading book for review as a swipeable pager, with one page fragment per book
 * page plus a final management fragment, all built from the book held by PointBookManager.
 * onCreate reads that book, builds the fragments and restores the last viewed page. The
 * page-change callback writes each newly selected page back into the same book object, which
 * onDestroy hands back to the manager. The toolbar starts and stops continuous reading on the
 * current fragment, jumps to a page through a dialog, and opens the editor for the current page.
 * Page-info change events are sent to the server and the matching fragment then reloads its
 * preview.
 */
package com.zaltadex.activity.main.my.review.point;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.zaltadex.R;
import com.zaltadex.activity.main.my.ContactUsActivity;
import com.zaltadex.activity.main.point.PointBookManager;
import com.zaltadex.activity.main.point.edit.PointBookEditActivity;
import com.zaltadex.activity.readwd.dialog.WDPageNumGoDialog;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.PointBookInfo;
import com.zaltadex.bean.PointPageInfo;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReviewPointBookDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ReviewPointBookDetailActivity";
    private TextView tv_title, mTextViewNum;

    private ViewPager2 mViewPager;
    /**
     * Holds the fragments in pager order: index i is book page i+1 and the last entry is the
     * management fragment, so the size is the page count plus one.
     */
    private List<ReviewPointPageFragment> listfragment = new ArrayList<ReviewPointPageFragment>();
    /**
     * Shared with PointBookManager: read in onCreate, changed as pages are selected, and stored
     * back in onDestroy.
     */
    private PointBookInfo mPointBookInfo;

    private TextView mTextViewReadAll;
    /**
     * True while continuous reading runs; both the read-all button label and the action the button
     * takes follow this flag.
     */
    private boolean mIsReadContinuous = false;

    ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Only positions the list covers update the counter and the saved page.
            if(listfragment.size() > position){
                // The counter is 1-based and includes the management fragment: position 0 of a
                // 3-page book reads "1/4页".
                mTextViewNum.setText(position + 1 + "/" + listfragment.size() + "页");
                // Stores the 1-based page so that onCreate can reopen the book at the same page
                // next time.
                mPointBookInfo.setPointHistoryPageCurrent(mViewPager.getCurrentItem() + 1);
            }
        }
    };

    /**
     * Starts the activity with no extras; the book to show must already be set as current in
     * PointBookManager.
     */
    public static void startActivity(Activity activity){
        Intent mainIntent = new Intent(activity, ReviewPointBookDetailActivity.class);
        activity.startActivity(mainIntent);
    }

    private static final int REQUEST_CODE_GET_ONE_TTS_ROLE = 2;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                ProxyActivityManager.getInstance().startActivity(this, ContactUsActivity.class);
                break;
            case R.id.tv_read_all_page:
                // When reading is on, the button stops speech through SpeechManager; otherwise it
                // resumes reading on the current page fragment from that fragment's current
                // reading index.
                if(mIsReadContinuous){
                    if(listfragment != null && listfragment.size() > 0) {
                        int currentIndex = mViewPager.getCurrentItem();
                        if (listfragment.size() > currentIndex) {
                            ReviewPointPageFragment fragment = listfragment.get(currentIndex);
                        }
                    }
                    SpeechManager.getInstance().stop();
                }else {
                    if (listfragment != null && listfragment.size() > 0) {
                        int currentIndex = mViewPager.getCurrentItem();
                        if (listfragment.size() > currentIndex) {
                            ReviewPointPageFragment fragment = listfragment.get(currentIndex);
                            fragment.startReadByIndex(fragment.getCurrentReadingIndex());
                        }
                    }
                }
                // The label is chosen from the old flag before it is flipped: stopping shows the
                // continuous-read text, and starting shows the stop text.
                mTextViewReadAll.setText(CMAndroidViewUtil.getString(mIsReadContinuous ? R.string.text_continuous_read : R.string.text_stop));
                mIsReadContinuous = !mIsReadContinuous;
                break;
            case R.id.tv_back:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.button_operate:
                int index = mViewPager.getCurrentItem();
                if(listfragment.size() > index) {
                    ReviewPointPageFragment fragment = listfragment.get(index);
                    // The editor gets its page through PointBookManager rather than through the
                    // intent, so the page must be set as current before the editor starts.
                    PointBookManager.getInstance().setCurrentPointPageInfo(fragment.getPointPageInfo());
                    startActivity(new Intent(this, PointBookEditActivity.class));
                }
                break;
            case R.id.tv_page_num:
                int currentIndex = mViewPager.getCurrentItem();
                int maxPageCount = listfragment.size();
                // The dialog works in 1-based page numbers. The current item is converted here and
                // converted back to a 0-based pager index in the listener, so entering 3 selects
                // item 2.
                WDPageNumGoDialog.getInstance().showDialog(this, maxPageCount, currentIndex + 1, new WDPageNumGoDialog.WDPageNumGoListener() {

                    @Override
                    public void onWDPageNumGoPageChange(int pageCount, int pageNum) {
                        // Numbers outside 1..pageCount show a toast instead of moving the pager.
                        if(pageNum > 0 && pageNum <= pageCount) {
                            mViewPager.setCurrentItem(pageNum - 1);
                        }else {
                            ToastUtil.show("输入页码有错误");
                        }
                    }

                    @Override
                    public void onWDPageNumGoPageBeyond(boolean isBeyond) {

                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to all fragments, because the result may belong to any of
        // them.
        if (listfragment != null) {
            for (ReviewPointPageFragment fragment : listfragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_book_detail);
        // Keeps the screen on while pages are being read.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TextView mTextViewRight = findViewById(R.id.tv_right);
        mTextViewRight.setVisibility(View.VISIBLE);
        mTextViewRight.setText("审核中");

        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.button_hv).setOnClickListener(this);
        findViewById(R.id.button_operate).setOnClickListener(this);
        findViewById(R.id.tv_read_all_page).setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);
        mTextViewReadAll = findViewById(R.id.tv_read_all_page);

        mTextViewNum = findViewById(R.id.tv_page_num);
        mTextViewNum.setOnClickListener(this);
        mViewPager = findViewById(R.id.viewpager2);
        // Keeps two pages on each side alive, so neighbouring fragments are not recreated while
        // swiping.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.registerOnPageChangeCallback(callback);
        mPointBookInfo = PointBookManager.getInstance().getCurrentPointBookInfo();
        // The result is OK even when the user leaves with the system back key.
        setResult(Activity.RESULT_OK);
        // Fragments must exist before the page is restored, or setCurrentItem has no items to
        // select.
        showFragments();
        // The saved value is 1-based. With 0 or no book, the pager stays on the first item. For
        // example, a saved 3 with a history count of 5 selects item 2.
        int pageIndex = mPointBookInfo == null ? 0 : mPointBookInfo.getPointHistoryPageCurrent();
        // pageIndex is 0 when the book is null, so the short-circuit keeps the null book from
        // being dereferenced.
        if(pageIndex > 0 && pageIndex <= mPointBookInfo.getPointHistoryPageCount()) {
            mViewPager.setCurrentItem(pageIndex - 1);
        }
    }

    /**
     * Runs on the main thread in posting order, so the list and views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED, sticky = false)
    public void onPointPageInfoChange(PointPageInfo infoChange) {
        if(infoChange != null) {
            int pageNum = infoChange.getPointPageNum();
            // The page number is 1-based; only pages that have a fragment are updated.
            if(pageNum > 0 && listfragment.size() > pageNum - 1) {
                // Only app managers push the change to the server; for other users the event is
                // ignored.
                if(AppAcountCache.isAppManager()) {
                    PointBookManager.getInstance().executeUpdatePointBookPageInfo(infoChange, new PointBookManager.ExecuteUpdatePointBookPageInfoListener() {
                        @Override
                        public void onExecuteUpdatePointBookPageInfoSuccess(PointPageInfo info) {
                            // After a successful update, the matching fragment reloads its
                            // preview; for example, page 2 reloads fragment 1.
                            ReviewPointPageFragment fragment = listfragment.get(pageNum - 1);
                            fragment.loadDataPreview();
                        }

                        @Override
                        public void onExecuteUpdatePointBookPageInfoError(String msg) {

                        }
                    });
                }
            }
        }
    }

    private void showFragments() {
        // Clearing first rebuilds the pager from the current book without leftover fragments.
        listfragment.clear();
        if (mPointBookInfo != null) {
            tv_title.setText(mPointBookInfo.getPointBookName());
            // Each page fragment gets a fresh page info that carries only its 1-based page number
            // and the book id.
            for (int i = 0; i < mPointBookInfo.getPointBookPageCount(); i++) {
                PointPageInfo pointPageInfo = new PointPageInfo();
                pointPageInfo.setPointPageNum(i + 1);
                pointPageInfo.setPointPageBookId(mPointBookInfo.getPointBookId());

                ReviewPointPageFragment fragment = new ReviewPointPageFragment();
                fragment.setPointPageInfo(pointPageInfo);
                listfragment.add(fragment);
            }
            ReviewPointManagerFragment mReviewPointManagerFragment = new ReviewPointManagerFragment();
            listfragment.add(mReviewPointManagerFragment);
        }
        // The adapter keeps this same list, so the fragments created here are the ones the pager
        // shows.
        ReviewPointBookPagerAdapter adapter = new ReviewPointBookPagerAdapter(this, listfragment);
        mViewPager.setAdapter(adapter);
        // The counter starts at page one; onPageSelected updates it if the restore step moves the
        // pager.
        mTextViewNum.setText("1/" + listfragment.size() + "页");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if(mViewPager != null){
            // Unregistering stops page callbacks from reaching a destroyed activity.
            mViewPager.unregisterOnPageChangeCallback(callback);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Hands the book, with its updated history page, back to the manager so the next open
        // restores that page.
        PointBookManager.getInstance().setCurrentPointBookInfo(mPointBookInfo);
        super.onDestroy();
    }

}
