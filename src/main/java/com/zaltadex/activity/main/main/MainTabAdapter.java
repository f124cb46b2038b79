package com.zaltadex.activity.main.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltadex.base.BaseFragment;

import java.util.List;

/**
 * The main screen's pages, one fragment a tab in the order MainActivity lists them. The shown
 * page gets the user-visible hint, which starts BaseFragment's lazy load.
 */
public class MainTabAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> mFragments;

    public MainTabAdapter(List<BaseFragment> fragments, FragmentManager fm) {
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
