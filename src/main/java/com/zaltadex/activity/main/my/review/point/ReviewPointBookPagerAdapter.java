/*
 * Feeds a ViewPager2 from a prebuilt fragment list and returns the list's own instances by
 * position, so pager positions match list indices.
 */
package com.zaltadex.activity.main.my.review.point;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class ReviewPointBookPagerAdapter extends FragmentStateAdapter {
    private List<ReviewPointPageFragment> mData;
    private Context mContext;


    public ReviewPointBookPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<ReviewPointPageFragment> list) {
        super(fragmentActivity);
        mContext = fragmentActivity;
        mData = list;

    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // No new fragment is created; the caller's instance at that position is returned.
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty pager.
        return mData == null ? 0 : mData.size();
    }

}
