/*
 * Supplies the pager with page fragments and their tab titles from two parallel lists, matched by
 * index. getItem and getCount read only the fragment list, so the place list must be at least as
 * long as it, or getPageTitle fails with an index error.
 */
package com.dorrolix.wlmusic.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dorrolix.wlmusic.base.WlBaseFragment;
import com.dorrolix.wlmusic.beans.WlPlaceBeanWl;

import java.util.List;

/**
 * One page per place; page i shows places.get(i)'s channels and is titled with its name.
 */
public class WlHomePagerAdapter extends FragmentStatePagerAdapter {
    private final List<WlBaseFragment> mFragments;
    private final List<WlPlaceBeanWl> mPlaces;

    /**
     * Both lists are kept as given, with no copy, so the caller must not change them without
     * notifying the pager.
     */
    public WlHomePagerAdapter(List<WlBaseFragment> fragments, List<WlPlaceBeanWl> places, FragmentManager fm) {
        super(fm);
        mFragments = fragments;
        mPlaces = places;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the name of the place at the same index; a place with no name gives a null
        // title.
        return mPlaces.get(position).getName();
    }
}
