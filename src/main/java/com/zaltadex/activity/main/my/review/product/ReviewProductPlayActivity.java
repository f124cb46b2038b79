/*
 * Plays the products handed over in its intent as pages of a ViewPager, one
 * ReviewProductPlayFragment each, starting at the given position. startActivity writes the
 * productList, productPosition and flag extras that parserIntent reads. parserIntent runs from
 * onCreate and again from onNewIntent, and each time rebuilds the fragment list and the pager
 * adapter from scratch. Each fragment gets its product, its list index and the flag as arguments.
 * On destroy the shared ExoPlayerManager player is paused and stopped.
 */
package com.zaltadex.activity.main.my.review.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.zaltadex.R;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.ProductInfo;
import com.zaltadex.bean.ProductUserInfo;
import com.zaltadex.manager.play.ExoPlayerManager;
import com.zaltadex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ReviewProductPlayActivity extends BaseActivity {

    private ViewPager mViewPager;
    private List<ReviewProductPlayFragment> listfragment = new ArrayList<>();

    private ProgressBar mProgressBar;

    private String TAG = "ReviewProductPlayActivity";
    /**
     * The same key names both the intent extra and each fragment's argument, so the flag passes
     * through unchanged.
     */
    public static String PARAM_IS_LANGSONGHUI = "mIsLangsonghui";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_product_play);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_loading);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.e("ProductPlayFragmentOld3", "onPageSelected() position=" + position);

                if (listfragment.size() > position + 1) {//判断是否是最后一页，若不是在执行以下操作
                    ReviewProductPlayFragment fragment = listfragment.get(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        parserIntent(getIntent());

        LogUtils.e(TAG, "onCreate()");
    }


    /**
     * 设置加载进度条是否隐藏
     *
     * @param isGone
     */
    public void setLoadingViewGone(boolean isGone) {

        // true hides the progress bar with GONE, so it takes no layout space; false shows it.
        mProgressBar.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    public boolean isLoadingViewGone() {
        return mProgressBar.getVisibility() == View.GONE;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parserIntent(intent);

        LogUtils.e(TAG, "onNewIntent()");
    }

    private void parserIntent(final Intent intent) {
        Bundle bundle = intent.getExtras();
        int index = 0;
        // Cleared first so that a new intent replaces the pages instead of adding to them; with no
        // extras or an empty list the pager gets no pages and index stays 0.
        listfragment.clear();
        if (bundle != null) {

            ArrayList<ProductInfo> productList = bundle.getParcelableArrayList("productList");
            index = bundle.getInt("productPosition", 0);
            boolean mIsLangsonghui = bundle.getBoolean(PARAM_IS_LANGSONGHUI, false);
            if (productList != null && productList.size() > 0) {

                for (int i = 0; i < productList.size(); i++) {
                    ProductInfo productInfo = productList.get(i);
                    ReviewProductPlayFragment fragment = new ReviewProductPlayFragment();
                    Bundle b = new Bundle();
                    b.putParcelable("productInfo", productInfo);
                    // index is the fragment's position in the pager, equal to its place in
                    // productList.
                    b.putInt("index", i);
                    b.putBoolean(PARAM_IS_LANGSONGHUI, mIsLangsonghui);
                    fragment.setArguments(b);
                    listfragment.add(fragment);


                    LogUtils.e(TAG, "productInfo() getProductArticleTitle=" + productInfo.getProductArticleTitle());

                }
            }
        }
        // A new adapter over the shared list is set on every call, which replaces the pages of any
        // previous intent.
        ReviewProductPlayPagerAdapter adapter = new ReviewProductPlayPagerAdapter(getSupportFragmentManager(), this, listfragment);
        mViewPager.setAdapter(adapter);

        // Opens on the tapped item; for example, position 4 shows the fifth product.
        mViewPager.setCurrentItem(index);
    }


    /**
     * Entry point used by the review list, which passes the whole list plus the tapped position
     * for parserIntent to read back.
     */
    public static void startActivity(Activity activity, ArrayList<ProductUserInfo> productList, int position, boolean isLangsonghui) {
        Intent intent = new Intent(activity, ReviewProductPlayActivity.class);
        intent.putParcelableArrayListExtra("productList", productList);
        intent.putExtra("productPosition", position);
        intent.putExtra(PARAM_IS_LANGSONGHUI, isLangsonghui);
        activity.startActivity(intent);

    }

    @Override
    public void onDestroy() {
        LogUtils.e(TAG, "onDestroy()");
        // The player is a shared singleton, so it is paused and stopped here before the activity
        // is torn down; otherwise it could keep playing after this screen closes.
        ExoPlayerManager.getInstance().pause();
        ExoPlayerManager.getInstance().stop();

        super.onDestroy();
    }
}
