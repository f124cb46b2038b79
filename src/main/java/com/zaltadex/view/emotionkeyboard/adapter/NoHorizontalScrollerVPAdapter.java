/*
 * Serves the caller's fragment list to the emotion pager, one page per entry in list order;
 * FragmentPagerAdapter calls getItem only for pages it has not yet added to the FragmentManager.
 */
package com.zaltadex.view.emotionkeyboard.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** The pages of the emotion keyboard, one fragment per emotion set. */
public class NoHorizontalScrollerVPAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public NoHorizontalScrollerVPAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
