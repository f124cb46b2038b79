/*
 * Opened through startActivity with an AlbumInfo parcel. onCreate reads it back, finishes at once
 * if it is absent, and shows the album's name and cover. It then builds two fragments from the
 * album: the product list gets the album id and the author's user id, and the introduction gets
 * the whole AlbumInfo. A ViewPager holds them in that order, and the tab layout is bound to the
 * same pager with matching titles.
 */
package com.zaltadex.activity.main.product.album.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.AlbumInfo;
import com.zaltadex.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An album: its cover and name over two pages, its products (the album's list on the server) and
 * its introduction with its author.
 */
public class AlbumDetailActivity extends BaseActivity {
    /**
     * The one key used both to put the album in startActivity and to read it in onCreate.
     */
    private static final String PARAM_ALBUM_INFO = "PARAM_ALBUM_INFO";

    public static void startActivity(Activity activity, AlbumInfo albumInfo) {
        Intent intent = new Intent(activity, AlbumDetailActivity.class);
        intent.putExtra(PARAM_ALBUM_INFO, albumInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);
        AlbumInfo albumInfo = getIntent().getParcelableExtra(PARAM_ALBUM_INFO);
        // With no album there is nothing to show. The return stops setup, so no later line reaches
        // the null.
        if (albumInfo == null) {
            finish();
            return;
        }
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(albumInfo.getAlbumName());
        GlideUtils.loadRectangle(this, albumInfo.getAlbumImage(), (ImageView) findViewById(R.id.iv_album_image));

        Bundle products = new Bundle();
        products.putInt(AlbumDetailProductListFragment.PARAM_ALBUM_ID, albumInfo.getAlbumId());
        // This key is a literal rather than a constant of the fragment, so the product fragment
        // has to read it under this same string.
        products.putInt("userId", albumInfo.getAlbumUserId());
        AlbumDetailProductListFragment productListFragment = new AlbumDetailProductListFragment();
        productListFragment.setArguments(products);
        Bundle introduce = new Bundle();
        introduce.putParcelable(AlbumDetailIntroduceFragment.PARAM_ALBUM_INFO, albumInfo);
        AlbumDetailIntroduceFragment introduceFragment = new AlbumDetailIntroduceFragment();
        introduceFragment.setArguments(introduce);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(productListFragment);
        // Index 0 is the products and index 1 the introduction. This order must match the titles
        // below.
        fragments.add(introduceFragment);

        // The pager adapter and the tab layout both use this array, so it keeps the same length
        // and order as fragments.
        String[] titles = new String[]{"作品", "简介"};
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        ((SlidingScaleTabLayout) findViewById(R.id.tab_channel)).setViewPager(viewPager, titles);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
