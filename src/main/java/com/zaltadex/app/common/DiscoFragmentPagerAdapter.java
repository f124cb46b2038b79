/*
 * Pager adapter that serves a list of ready-made fragments by index and takes page titles from a
 * parallel name list. destroyItem is overridden with an empty body, so pages that leave the screen
 * are not torn down by the base class.
 */
package com.zaltadex.app.common;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaltadex.base.Base2Fragment;

import java.util.ArrayList;
import java.util.List;

public class DiscoFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Base2Fragment> fragments = new ArrayList<>();

    private List<String> names;

    public DiscoFragmentPagerAdapter(FragmentManager fm, List<Base2Fragment> fragments, List<String> names) {
        super(fm);
        // The given list replaces the empty default, so the argument must not be null, because
        // getCount calls size() on it.
        this.fragments = fragments;
        this.names = names;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = fragments.get(i);

        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list, or one shorter than the fragment list, gives an empty title instead
        // of an index error; for example, 3 names at position 3 return "".
        if (names != null && names.size() > position) {
            return names.get(position);
        } else {
            return "";
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are intentionally not destroyed, so fragments keep their state
    }
}
