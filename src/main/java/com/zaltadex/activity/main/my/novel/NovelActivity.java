/*
 * Hosts the novel screen: a view pager with a local bookshelf page and a novel-websites page, plus
 * a title bar whose right button opens a file picker for a text file. When the picker returns a
 * file, onActivityResult builds a book record from the file info and opens it in ReadActivity. It
 * then reloads the shelf fragment after a short delay. The shelf fragment made for the pager is
 * kept in a field so that this reload can reach it.
 */
package com.zaltadex.activity.main.my.novel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.activity.main.my.novel.book.BookCollectionFragment;
import com.zaltadex.activity.main.product.album.detail.MyFragmentPagerAdapter;
import com.zaltadex.activity.main.websits.WebSitesFragment;
import com.zaltadex.activity.pickfile.FileInfo;
import com.zaltadex.activity.pickfile.PickFileActivity;
import com.zaltadex.activity.readActivity.ReadActivity;
import com.zaltadex.activity.readActivity.bean.CollBookBean;
import com.zaltadex.activity.readActivity.utils.MD5Utils;
import com.zaltadex.activity.readActivity.utils.StringUtils;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NovelActivity extends BaseActivity {
    @BindView(R.id.uc_tablayout)
    public SlidingScaleTabLayout mSlidingScaleTabLayout;
    @BindView(R.id.uc_viewpager)
    public ViewPager mViewPager;
    /**
     * Assigned inside getFragments while the pager pages are built, and null until then, which is
     * why the result handler checks it before reloading.
     */
    private BookCollectionFragment bookCollectionFragment;
    /**
     * Request code passed to the picker and matched in onActivityResult; results with any other
     * code are ignored there.
     */
    private static final int REQEUST_TXT_CODE=1;
    /**
     * Static entry point that starts this screen from the given activity with no extras.
     */
    public static void startActivity(Activity activity){
        activity.startActivity(new Intent(activity,NovelActivity.class));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right_button:
                gotoGetTxtToRead();
                break;

        }
    }
    /**
     * Also called from the shelf fragment's toSearch callback, so the picker's result always comes
     * back to this activity's onActivityResult.
     */
    public void gotoGetTxtToRead(){
        PickFileActivity.startActivityForTxt(this,REQEUST_TXT_CODE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel);
        // Binding must come before initTab, which reads the bound pager and tab layout fields.
        ButterKnife.bind(this);
        initTab();
        // Both title-bar buttons route to this activity's onClick, which tells them apart by view
        // id.
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText("小说阅读");
        ((TextView)findViewById(R.id.tv_right_button)).setText("本地获取");
        findViewById(R.id.tv_right_button).setVisibility(View.VISIBLE);;
        findViewById(R.id.tv_right_button).setSelected(true);;
        findViewById(R.id.tv_right_button).setOnClickListener(this);
    }

    private void initTab() {
        List<Fragment> fragments = getFragments();
        // Titles pair with getFragments by index, so both must keep the same length and order:
        // index 0 is the local shelf and index 1 is the websites page.
        String[] titles = new String[]{"本地书架","小说网站"};
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        mSlidingScaleTabLayout.setViewPager(mViewPager, titles);
        // The tab strip is linked to the pager but hidden, so pages change only by swiping the
        // pager.
        mSlidingScaleTabLayout.setVisibility(View.GONE);
    }
    public List<Fragment> getFragments(){
        List<Fragment> fragments=new ArrayList<Fragment>();
        // The assignment inside add keeps a reference to page 0 for the delayed reload in
        // onActivityResult.
        fragments.add(bookCollectionFragment=new BookCollectionFragment());
        WebSitesFragment webSitesFragment=new WebSitesFragment();
        Bundle bundle=new Bundle();
        bundle.putString("PARAM_TITLE", "小说网站");
        // WebSitesFragment reads these two arguments under these keys; the values are passed as
        // they are.
        bundle.putInt("PARAM_TYPE", 16);
        webSitesFragment.setArguments(bundle);
        fragments.add(webSitesFragment);
        return fragments;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e(TAG, "onActivityResult() resultCode=" + resultCode + "  requestCode=" + requestCode);
        switch (requestCode) {
            case REQEUST_TXT_CODE:
                if (RESULT_OK==resultCode){
                    // The picker returns its selection in the PARAM_FILE_INFO extra; if that entry
                    // is missing, handling stops here and nothing is opened.
                    FileInfo fileInfo= data.getExtras().getParcelable("PARAM_FILE_INFO");
                    LogUtils.e(TAG, "onActivityResult() fileInfo=" + fileInfo);
                    if(fileInfo==null){
                        return;
                    }
                    CollBookBean book = new CollBookBean();
                    // The id is a hash of the file path, so picking the same file twice gives the
                    // same id.
                    book.set_id(MD5Utils.strToMd5By16(fileInfo.filePath));
                    // replace removes every ".txt" in the name, not just the suffix: "notes.txt"
                    // becomes "notes", and "a.txt.b.txt" becomes "a.b".
                    book.setTitle(fileInfo.fileName.replace(".txt", ""));
                    book.setAuthor("");
                    book.setShortIntro("无");
                    // The cover field is filled with the file path of the picked file.
                    book.setCover(fileInfo.filePath);
                    book.setLocal(true);
                    book.setLastChapter("开始阅读");
                    // Both timestamps are formatted with the same pattern, which puts a literal T
                    // between the date and the time.
                    book.setUpdated(StringUtils.dateConvert(fileInfo.ModifiedDate, "yyyy-MM-dd'T'HH:mm:ss"));
                    book.setLastRead(StringUtils.dateConvert(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
                    LogUtils.e(TAG, "saveCollBooks() ");
                    Intent intentR = new Intent(NovelActivity.this, ReadActivity.class);
                    intentR.putExtra("extra_coll_book", book);
                    intentR.putExtra("extra_is_collected", true);
                    // The book opens right away, and the extra marks it as collected.
                    startActivity(intentR);
                    LogUtils.e(TAG, "startActivity() ");
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    if(bookCollectionFragment!=null){
                        // The reload runs 500 ms later on the main thread through the pager's
                        // handler, after ReadActivity has already been started.
                        mViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bookCollectionFragment.loadData();
                            }
                        },500);
                    }
                }
                break;
        }
    }
}
