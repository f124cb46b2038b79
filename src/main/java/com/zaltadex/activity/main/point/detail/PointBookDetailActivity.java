/*
 * Shows a picture book page by page in a ViewPager2 and reads its text boxes aloud. onCreate takes
 * the current book from the PointBookManager singleton, showFragments builds one PointPageFragment
 * per page, and the saved page is restored. The pager callback keeps the page counter and the
 * book's saved page in step, and it stops speech on every page change. Speech results arrive over
 * EventBus. When speech finishes, the current box is hidden, and in continuous mode
 * readNextBoxNextPage moves through boxes and pages until the finish dialog appears. onDestroy
 * stops speech and saves the last page.
 */
package com.zaltadex.activity.main.point.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.zaltadex.R;
import com.zaltadex.activity.main.point.PointBookManager;
import com.zaltadex.activity.main.point.edit.PointBookEditActivity;
import com.zaltadex.activity.readwd.dialog.WDPageNumGoDialog;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.PointBookInfo;
import com.zaltadex.bean.PointPageInfo;
import com.zaltadex.manager.tts.data.TtsRoleInfo;
import com.zaltadex.manager.tts.set.TTSActivity;
import com.zaltadex.manager.tts.synthesizer.speech.SpeechManager;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechEventType;
import com.zaltadex.manager.tts.synthesizer.speech.info.SpeechResultEvent;
import com.zaltadex.util.BitmapUtil;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.util.share.ShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PointBookDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PointBookDetailActivity";
    /**
     * Only this request code is handled in onActivityResult, where it re-applies the speech role.
     */
    private static final int REQUEST_CODE_GET_ONE_TTS_ROLE = 2;

    private TextView tv_title;
    private ViewPager2 mViewPager;
    /**
     * Holds one prebuilt fragment per page, in page order, and also backs the pager adapter. Index
     * i shows page number i+1, so mViewPager.getCurrentItem() indexes straight into this list.
     */
    private List<PointPageFragment> listfragment = new ArrayList<>();
    private TextView mTextViewNum;

    private PointBookInfo mPointBookInfo;

    //连续读
    private TextView mTextViewReadAll;
    /**
     * Decides whether a finished box leads on to the next one, and selects the text of
     * mTextViewReadAll (stop while true, continuous read while false).
     */
    private boolean mIsReadContinuous = false;

    /**
     * The book is not passed in the Intent. onCreate reads it from PointBookManager, so it must be
     * set there before this is called.
     */
    public static void startActivityForResult(Activity context, int code) {
        Intent intent = new Intent(context, PointBookDetailActivity.class);
        context.startActivityForResult(intent, code);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // Back reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_right://分享
                if (mPointBookInfo != null) {
                    // Sharing needs the cover as a bitmap, so the cover URL is loaded first and
                    // the share happens only in loadOK. A failed load shares nothing.
                    GlideUtils.loadBitmap(PointBookDetailActivity.this, mPointBookInfo.getPointBookCoverUrl(), new BitmapUtil.GlideLoadListener() {
                        @Override
                        public void loadOK(Bitmap bitmap) {
                            ShareUtils.getInstance(PointBookDetailActivity.this).shareToWXMiniProgram(bitmap, mPointBookInfo, false);
                        }

                        @Override
                        public void loadError(String message) {

                        }
                    });
                }
                break;
            case R.id.button_read_setting:
                ProxyActivityManager.getInstance().startActivity(this, TTSActivity.class);
                break;
            case R.id.button_hv:
                // Flips between portrait and landscape based on the current configuration. Any
                // other reported orientation leaves the requested orientation unchanged.
                int currentOrientation = getResources().getConfiguration().orientation;
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.button_operate:
                //绘本编辑菜单

                int currentPageIndex = mViewPager.getCurrentItem();
                // Skips the action when the current item has no fragment, for example in a book
                // with no pages. The edit screen receives the page through PointBookManager, not
                // through Intent extras.
                if (listfragment.size() > currentPageIndex) {
                    PointPageFragment pointPageFragment = listfragment.get(currentPageIndex);

                    PointBookManager.getInstance().setCurrentPointPageInfo(pointPageFragment.getPointPageInfo());

                    Intent intent = new Intent(this, PointBookEditActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_page_num:
                //页面跳转dialog
                int currentPageIndex2 = mViewPager.getCurrentItem();
                int totalPage = listfragment.size();
                // The dialog receives the page count and a 1-based current page, and its answer
                // must fall within 1 to the maximum. With 12 pages, an input of 5 selects index 4,
                // while 0 or 13 only shows a toast.
                WDPageNumGoDialog.getInstance().showDialog(this, totalPage, currentPageIndex2 + 1, new WDPageNumGoDialog.WDPageNumGoListener() {
                    @Override
                    public void onWDPageNumGoPageBeyond(boolean beyond) {

                    }

                    @Override
                    public void onWDPageNumGoPageChange(int maxPageCount, int pageNums) {
                        if ((pageNums <= 0) || (pageNums > maxPageCount)) {
                            ToastUtil.show("输入页码有错误");
                        } else {
                            mViewPager.setCurrentItem(pageNums - 1);

                            //翻页后，自动停止朗读
                            SpeechManager.getInstance().stop();
                        }
                    }
                });
                break;
            case R.id.tv_read_all_page:
                // Stopping hides the current page's reading box and stops speech. Starting resumes
                // the current page from its fragment's current reading index rather than from the
                // first box.
                if (mIsReadContinuous) {//正在连续读，点击停止
                    if (listfragment != null && listfragment.size() > 0) {//隐藏本页朗读框
                        int currentPageIndex3 = mViewPager.getCurrentItem();
                        if (listfragment.size() > currentPageIndex3) {
                            PointPageFragment pointPageFragment = listfragment.get(currentPageIndex3);
                            pointPageFragment.hideBox();
                        }
                    }
                    SpeechManager.getInstance().stop();
                } else {
                    if (listfragment != null && listfragment.size() > 0) {//从本页当前位置继续读
                        int currentPageIndex3 = mViewPager.getCurrentItem();
                        if (listfragment.size() > currentPageIndex3) {
                            PointPageFragment pointPageFragment = listfragment.get(currentPageIndex3);
                            pointPageFragment.startReadByIndex(pointPageFragment.getCurrentReadingIndex());
                        }
                    }
                }
                // The flag flips after either branch and the label follows it, so the button reads
                // stop exactly while continuous reading is on.
                mIsReadContinuous = !mIsReadContinuous;
                mTextViewReadAll.setText(CMAndroidViewUtil.getString(mIsReadContinuous ? R.string.text_stop : R.string.text_continuous_read));
                break;
            default:
                break;
        }
    }


    /**
     * Sets the continuous flag from outside the click handler. Unlike the other paths, it leaves
     * the button label untouched.
     */
    public void setIsReadContinuous(boolean isReadContinuous) {
        mIsReadContinuous = isReadContinuous;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_point_book_detail);

        //播放界面保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TextView topRight = findViewById(R.id.tv_right);
        topRight.setVisibility(View.VISIBLE);
        topRight.setText(CMAndroidViewUtil.getString(R.string.text_share));
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.button_read_setting).setOnClickListener(this);
        findViewById(R.id.button_hv).setOnClickListener(this);
        findViewById(R.id.button_operate).setOnClickListener(this);
        findViewById(R.id.tv_read_all_page).setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);

        mTextViewReadAll = findViewById(R.id.tv_read_all_page);
        mTextViewNum = findViewById(R.id.tv_page_num);
        mTextViewNum.setOnClickListener(this);
        mViewPager = findViewById(R.id.viewpager2);
        // Keeps two pages on each side of the current one built while off screen.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.registerOnPageChangeCallback(callback);

        //EventBus注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //获取当前绘本
        mPointBookInfo = PointBookManager.getInstance().getCurrentPointBookInfo();

        // The result is set to OK up front, so the caller gets it on every exit, including the
        // system back key.
        setResult(RESULT_OK);
        showFragments();

        // The saved page is 1-based. A null book gives 0, which fails the first test and so keeps
        // the second test from dereferencing the book. For example, saved page 3 of 10 selects
        // index 2, while 0 or 11 leaves the pager on the first page.
        int pointHistoryPageCurrent = mPointBookInfo == null ? 0 : mPointBookInfo.getPointHistoryPageCurrent();

        if ((pointHistoryPageCurrent > 0) && (pointHistoryPageCurrent <= mPointBookInfo.getPointHistoryPageCount())) {
            mViewPager.setCurrentItem(pointHistoryPageCurrent - 1);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_GET_ONE_TTS_ROLE:
                // Reads the role from SpeechManager rather than from the result Intent, and
                // applies it only when it is not null.
                onShowTtsRoleInfo(SpeechManager.getInstance().getCurrentNormalRoleInfo());

                break;
            default:
                break;
        }
    }


    /**
     * 朗读状态回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onSpeechResultEvent(SpeechResultEvent event) {
        if (event == null) return;

        // A finished utterance always hides the box on the current page. Continuous mode then
        // moves on to the next box, which may be on a later page.
        if (event.getSpeechEventType() == SpeechEventType.SpeechFinish) {//播放完成
            // 隐藏朗读区域
            int currentPageIndex = mViewPager.getCurrentItem();
            if (listfragment.size() > currentPageIndex) {
                PointPageFragment pointPageFragment = listfragment.get(currentPageIndex);
                pointPageFragment.hideBox();
            }


            if (mIsReadContinuous) {//自动读下一个文字框

                readNextBoxNextPage();
            }


        } else if (event.getSpeechEventType() == SpeechEventType.Error) {
            // An error ends continuous mode and resets the button label.
            LogUtils.e(TAG, "SCREEN_SHOT_STATUS_FREE（）" + " from=" + 2);
            mIsReadContinuous = false;
            mTextViewReadAll.setText(CMAndroidViewUtil.getString(R.string.text_continuous_read));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onPointPageInfoChange(PointPageInfo pointPageInfo) {

        if (pointPageInfo == null) return;

        int pageNum = pointPageInfo.getPointPageNum();

        // pageNum is 1-based, so page 1 maps to fragment 0. The update is skipped for page numbers
        // outside the list and for books whose owner is not the logged-in user.
        if ((pageNum > 0) && (listfragment.size() > pageNum - 1) && (mPointBookInfo.getPointBookUserId() == AppAcountCache.getLoginUserId())) {

            //更新pointPageInfo数据
            PointBookManager.getInstance().executeUpdatePointBookPageInfo(pointPageInfo, new PointBookManager.ExecuteUpdatePointBookPageInfoListener() {
                @Override
                public void onExecuteUpdatePointBookPageInfoSuccess(PointPageInfo info) {
                    // pageNum is captured from the enclosing call, so the fragment refreshed is
                    // the one for the edited page even if the pager has moved since.
                    PointPageFragment pointPageFragment = listfragment.get(pageNum - 1);

                    pointPageFragment.loadDataPreview();
                }

                @Override
                public void onExecuteUpdatePointBookPageInfoError(String err) {
                    ToastUtil.show(err);
                }
            });

        }

    }

    /**
     * 朗读下一个box，包含页面跳转
     */
    private void readNextBoxNextPage() {
        // First asks the current fragment to read its next box. If there is none, the pager moves
        // to the next page and reads from box 0. If that page has no text, the pager jumps two
        // pages ahead of the start and recurses, which calls startReadNext on that page. Running
        // past the last page opens the finish dialog. For example, with 5 pages, index 2 done and
        // index 3 empty, the pager lands on index 4 before the recursive call.
        int index = mViewPager.getCurrentItem();
        if (listfragment.size() > index) {
            PointPageFragment fragment = listfragment.get(index);

            if (!fragment.startReadNext()) {//开始本页的下一个
                //自动进入下一页并开始读
                if (listfragment.size() > (index + 1)) {
                    // onPageSelected stops speech on each page change, so the page switch comes
                    // before the new read is started.
                    mViewPager.setCurrentItem(index + 1);

                    PointPageFragment fragmentAutoChangePage = listfragment.get(index + 1);
                    if (!fragmentAutoChangePage.startReadByIndex(0)) {//本页没有文字，再次read next

                        // Each recursive call starts from a higher index, so the chain ends at the
                        // last page at the latest.
                        if (listfragment.size() > (index + 2)) {
                            ToastUtil.show("本页没有文字，跳转下一页");
                            mViewPager.setCurrentItem(index + 2);
                            readNextBoxNextPage();
                        } else {
                            showPointBookReadFinishDialog();
                        }
                    }
                } else {//页面结束，提示重读

                    showPointBookReadFinishDialog();
                }
            }
        }

    }

    /**
     * Turns continuous mode off before asking. Cancel leaves it off. Reread returns to the first
     * page, reads from its box 0 and turns continuous mode back on, so later finishes keep
     * advancing.
     */
    private void showPointBookReadFinishDialog() {
        mIsReadContinuous = false;
        mTextViewReadAll.setText(CMAndroidViewUtil.getString(mIsReadContinuous ? R.string.text_stop : R.string.text_continuous_read));
        EaseDialogUtil.showConfirmDialog(this,
                "绘本已读完，是否需要重读？",
                "取消",
                "重读",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(0);
                        }

                        if ((listfragment != null) && (listfragment.size() > 0)) {
                            PointPageFragment pointPageFragment = listfragment.get(0);
                            pointPageFragment.startReadByIndex(0);
                        }
                        //修改连续读状态
                        mIsReadContinuous = true;
                        mTextViewReadAll.setText(CMAndroidViewUtil.getString(mIsReadContinuous ? R.string.text_stop : R.string.text_continuous_read));
                    }
                }, true);
    }

    /**
     * 显示content
     */
    private void showFragments() {
        // Rebuilds the page list from the book's page count. Each fragment gets a new
        // PointPageInfo holding only its 1-based page number and the book id. With no book, the
        // list stays empty and the counter reads 1/0.
        listfragment.clear();


        if (mPointBookInfo != null) {
            tv_title.setText(mPointBookInfo.getPointBookName());

            for (int i = 0; i < mPointBookInfo.getPointHistoryPageCount(); i++) {
                PointPageInfo pointPageInfo = new PointPageInfo();
                pointPageInfo.setPointPageNum(i + 1);
                pointPageInfo.setPointPageBookId(mPointBookInfo.getPointHistoryBookId());

                PointPageFragment pointPageFragment = new PointPageFragment();
                pointPageFragment.setPointPageInfo(pointPageInfo);

                listfragment.add(pointPageFragment);
            }
        }

        PointBookPagerAdapter adapter = new PointBookPagerAdapter(this, listfragment);
        mViewPager.setAdapter(adapter);
        // The counter starts at page 1, and onPageSelected keeps it current afterwards.
        mTextViewNum.setText("1" + "/" + listfragment.size() + "页");
    }

    //ViewPager的监听
    ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // On each valid selection, the counter and the book's saved 1-based page follow the
            // pager, and speech is stopped so a reading never carries over to another page.
            if (listfragment.size() > position) {
                mTextViewNum.setText((position + 1) + "/" + listfragment.size() + "页");
                //需要记录本页阅读页码
                mPointBookInfo.setPointHistoryPageCurrent(mViewPager.getCurrentItem() + 1);

                //翻页后，自动停止朗读
                SpeechManager.getInstance().stop();
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }
    };

    /**
     * A null role leaves the current speech role unchanged.
     */
    private void onShowTtsRoleInfo(TtsRoleInfo roleInfo) {
        if (roleInfo != null) {
            SpeechManager.getInstance().setCurrentNormalRole(roleInfo);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Teardown runs in order: unregister the pager callback and EventBus so that no later
        // event reaches this screen, stop speech, then hand the book back to PointBookManager. If
        // a book is loaded, its history is saved with status 2 and the last page recorded by
        // onPageSelected.
        if (mViewPager != null) {
            mViewPager.unregisterOnPageChangeCallback(callback);
        }

        //EventBus注销
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        //停止朗读
        SpeechManager.getInstance().stop();

        //保存阅读页码
        PointBookManager.getInstance().setCurrentPointBookInfo(mPointBookInfo);
        if (mPointBookInfo != null) {
            PointBookManager.getInstance().executeUpdatePointBooksHistoryStatus(mPointBookInfo.getPointHistoryId(), 2, mPointBookInfo.getPointHistoryPageCurrent());
        }

        super.onDestroy();
    }
}
