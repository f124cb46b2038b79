/*
 * Shows full-screen pictures in a pager. The three startActivity overloads all build one intent
 * holding the picture list, the start page and an optional product. onCreate reads these back into
 * a PagerAdapter that builds one ImageView per page and loads it through GlideUtils. A page
 * listener keeps the "n/total" title in step. The activity itself is the click listener for the
 * back button and for every picture.
 */
package com.zaltadex.activity.main.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltadex.R;
import com.zaltadex.base.BaseActivity;
import com.zaltadex.bean.ProductInfo;
import com.zaltadex.util.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Big pictures, one a page (an address or a file path each), with "n/total" over them; a
 * product's pictures show its recommendation text below.
 */
public class ImageViewPagerActivity extends BaseActivity {
    private static final String PARAM_IMAGES = "PARAM_IMAGES";
    private static final String PARAM_POSITION = "PARAM_POSITION";
    private static final String PARAM_PRODUCT = "PARAM_PRODUCT";

    /**
     * A single picture becomes a one-item list opened at page 0.
     */
    public static void startActivity(Activity activity, String image) {
        ArrayList<String> images = new ArrayList<>();
        images.add(image);
        startActivity(activity, images, 0);
    }

    public static void startActivity(Activity activity, ArrayList<String> images, int position) {
        // With no product, tv_content is never set and keeps whatever the layout gives it.
        startActivity(activity, images, null, position);
    }

    public static void startActivity(Activity activity, ArrayList<String> images, ProductInfo productInfo, int position) {
        Intent intent = new Intent(activity, ImageViewPagerActivity.class);
        intent.putStringArrayListExtra(PARAM_IMAGES, images);
        intent.putExtra(PARAM_POSITION, position);
        // The product travels as a Parcelable and may be null; onCreate reads it with
        // getParcelableExtra and only then fills the recommendation text.
        intent.putExtra(PARAM_PRODUCT, productInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_pager);
        // Callers must always supply this list, because the adapter and the title call size() on
        // it without a null check.
        final List<String> images = getIntent().getStringArrayListExtra(PARAM_IMAGES);
        final TextView title = findViewById(R.id.tv_title);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ProductInfo productInfo = getIntent().getParcelableExtra(PARAM_PRODUCT);
        if (productInfo != null) {
            ((TextView) findViewById(R.id.tv_content)).setText(productInfo.getProductRecommendText());
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is its own view, so identity is the whole test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are built fresh each time; the pager drops the ones it no longer keeps
                // through destroyItem, which takes them out of the container.
                ImageView imageView = new ImageView(ImageViewPagerActivity.this);
                GlideUtils.load(ImageViewPagerActivity.this, images.get(position), imageView);
                imageView.setOnClickListener(ImageViewPagerActivity.this);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so the first of three pages reads "1/3".
                title.setText((position + 1) + "/" + images.size());
            }
        });
        // The title is set here by hand because selecting the page the pager is already on (page
        // 0) fires no onPageSelected; for example, start position 2 of 5 shows "3/5".
        int position = getIntent().getIntExtra(PARAM_POSITION, 0);
        title.setText((position + 1) + "/" + images.size());
        viewPager.setCurrentItem(position);
    }

    /** The back button or a tap on the picture closes the viewer. */
    @Override
    public void onClick(View v) {
        finish();
    }
}
