/*
 * Supplies the activity's prebuilt page fragments to a ViewPager2. createFragment returns the list
 * entry at the given position instead of building a new fragment, and the item count is the list
 * size, or 0 when the list is null.
 */
package com.zaltadex.activity.main.point.detail;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class PointBookPagerAdapter extends FragmentStateAdapter {

    private Context mContext;
    private List<PointPageFragment> mData;

    public PointBookPagerAdapter(FragmentActivity fragmentActivity, List<PointPageFragment> data) {
        super(fragmentActivity);
        mContext = fragmentActivity;
        mData = data;
    }

    @Override
    public Fragment createFragment(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
