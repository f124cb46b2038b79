/*
 * Menu of review and management screens. onCreate sets this activity as the click listener on the
 * back button and every row, then hides or shows rows by the permission values returned from
 * AppAcountCache. onClick maps the tapped view id to a screen class and opens it through
 * ProxyActivityManager, or finishes on back. The permission checks run once in onCreate, so a
 * change in the account's permissions takes effect only when the screen is created again.
 */
package com.zaltadex.activity.main.my.review;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltadex.R;
import com.zaltadex.activity.main.my.review.album.ReviewAlbumListActivity;
import com.zaltadex.activity.main.my.review.app.ADManagerActivity;
import com.zaltadex.activity.main.my.review.app.AppUpdateActivity;
import com.zaltadex.activity.main.my.review.app.ReviewOthersActivity;
import com.zaltadex.activity.main.my.review.app.SwitchAccountActivity;
import com.zaltadex.activity.main.my.review.article.ReviewArticleListActivity;
import com.zaltadex.activity.main.my.review.music.ReviewMusicListActivity;
import com.zaltadex.activity.main.my.review.product.ReviewProductListActivity;
import com.zaltadex.activity.main.my.review.productlrc.ReviewProductLrcListActivity;
import com.zaltadex.activity.main.my.review.sampleoral.ReviewOralListActivity;
import com.zaltadex.activity.main.my.review.sampleoral.ReviewSampleListActivity;
import com.zaltadex.activity.main.my.review.topic.ReviewTopicListActivity;
import com.zaltadex.activity.main.my.review.vip.ReviewVipCouponActivity;
import com.zaltadex.activity.main.my.review.web.ReviewWebHostListActivity;
import com.zaltadex.activity.main.my.review.web.ReviewWebSiteActivity;
import com.zaltadex.activity.main.my.review.web.ReviewWebSiteSearchActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;

/**
 * Acts as its own click listener, so a single switch in onClick handles the back button and every
 * row.
 */
public class AppManagerActivity extends BaseProxyActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Dispatches on view id, and each case opens exactly one screen. A new row has to be
        // registered in onCreate and given a case here; a registered id with no matching case does
        // nothing when tapped.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.rl_app_album:
                // Passes the hosting activity from getActivity() as the context for
                // ProxyActivityManager to start the target class.
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewAlbumListActivity.class);
                break;
            case R.id.rl_app_article:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewArticleListActivity.class);
                break;
            case R.id.rl_app_product:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewProductListActivity.class);
                break;
            case R.id.rl_app_product_lrc:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewProductLrcListActivity.class);
                break;
            case R.id.rl_app_music:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewMusicListActivity.class);
                break;
            case R.id.rl_app_auth_user:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewSampleListActivity.class);
                break;
            case R.id.rl_oral_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewOralListActivity.class);
                break;
            case R.id.rl_web_review_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewWebHostListActivity.class);
                break;
            case R.id.rl_web_site_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewWebSiteSearchActivity.class);
                break;
            case R.id.rl_others:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewOthersActivity.class);
                break;
            case R.id.rl_app_topic:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewTopicListActivity.class);
                break;
            case R.id.rl_app_ad_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ADManagerActivity.class);
                break;
            case R.id.rl_app_update_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), AppUpdateActivity.class);
                break;
            case R.id.rl_vip_coupon:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewVipCouponActivity.class);
                break;
            case R.id.rl_switch_account:
                ProxyActivityManager.getInstance().startActivity(getActivity(), SwitchAccountActivity.class);
                break;
            case R.id.rl_web_submit_manager:
                ProxyActivityManager.getInstance().startActivity(getActivity(), ReviewWebSiteActivity.class);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_manager);
        ((TextView) findViewById(R.id.tv_title)).setText("App管理审核页面");
        // Listeners are attached before visibility is set; a row set to GONE keeps its listener
        // but cannot be tapped while hidden.
        findViewById(R.id.rl_app_album).setOnClickListener(this);
        findViewById(R.id.rl_app_article).setOnClickListener(this);
        findViewById(R.id.rl_app_product).setOnClickListener(this);
        findViewById(R.id.rl_app_product_lrc).setOnClickListener(this);
        findViewById(R.id.rl_app_music).setOnClickListener(this);
        findViewById(R.id.rl_app_auth_user).setOnClickListener(this);
        findViewById(R.id.rl_permission).setOnClickListener(this);
        findViewById(R.id.rl_others).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.rl_app_topic).setOnClickListener(this);
        findViewById(R.id.rl_app_ad_manager).setOnClickListener(this);
        findViewById(R.id.rl_app_update_manager).setOnClickListener(this);
        findViewById(R.id.rl_web_review_manager).setOnClickListener(this);
        findViewById(R.id.rl_web_site_manager).setOnClickListener(this);
        findViewById(R.id.rl_oral_manager).setOnClickListener(this);
        findViewById(R.id.rl_vip_coupon).setOnClickListener(this);
        findViewById(R.id.rl_switch_account).setOnClickListener(this);
        findViewById(R.id.rl_web_submit_manager).setOnClickListener(this);
        // Each flag is one hasThePermission call with its own value; 64, 32, 128, 1024, 1 and
        // 16384 are distinct powers of two.
        boolean isArticleManager = AppAcountCache.hasThePermission(64);
        boolean isProductManager = AppAcountCache.hasThePermission(32);
        boolean isMusicManager = AppAcountCache.hasThePermission(128);
        boolean isAuthUserManager = AppAcountCache.hasThePermission(1024);
        boolean isAppManager = AppAcountCache.hasThePermission(1);
        boolean isTopicManager = AppAcountCache.hasThePermission(16384);

        // Content rows each follow their own flag, e.g. if only hasThePermission(32) is true, the
        // product and product-lyric rows show and the other rows set below are hidden.
        findViewById(R.id.rl_app_article).setVisibility(isArticleManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_app_product).setVisibility(isProductManager ? View.VISIBLE : View.GONE);
        // Shares the product flag with the row above, so both appear or hide together.
        findViewById(R.id.rl_app_product_lrc).setVisibility(isProductManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_app_music).setVisibility(isMusicManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_app_auth_user).setVisibility(isAuthUserManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_app_topic).setVisibility(isTopicManager ? View.VISIBLE : View.GONE);

        // Every row from here on depends only on the flag for value 1, so one check shows or hides
        // all eight together.
        findViewById(R.id.rl_permission).setVisibility(isAppManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_others).setVisibility(isAppManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_app_ad_manager).setVisibility(isAppManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_app_update_manager).setVisibility(isAppManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_web_review_manager).setVisibility(isAppManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_web_submit_manager).setVisibility(isAppManager ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_app_album).setVisibility(isAppManager ? View.VISIBLE : View.GONE);
        // The site-search, oral and switch-account rows are not changed in this method and keep
        // the visibility given by the layout.
        findViewById(R.id.rl_vip_coupon).setVisibility(isAppManager ? View.VISIBLE : View.GONE);
    }
}
