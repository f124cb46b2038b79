/*
 * Serves prebuilt ReviewProductPlayFragment instances to a pager, one page per list entry, in list
 * order.
 */
package com.zaltadex.activity.main.my.review.product;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per product under review.
 */
public class ReviewProductPlayPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Kept by reference, so the count and pages follow whatever list the caller passed.
     */
    private final List<ReviewProductPlayFragment> mFragments;

    public ReviewProductPlayPagerAdapter(FragmentManager fm, Context context, List<ReviewProductPlayFragment> fragments) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed; its
        // neighbours stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
