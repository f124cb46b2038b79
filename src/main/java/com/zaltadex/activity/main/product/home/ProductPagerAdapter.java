/*
 * Supplies a ViewPager with pages and tab titles from two parallel lists, so position i shows
 * fragment i under channel i's name. A null list is replaced with an empty one. The page count
 * comes from the fragment list, so the channel list needs at least as many entries. Returning
 * POSITION_NONE makes notifyDataSetChanged rebuild every page.
 */
package com.zaltadex.activity.main.product.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaltadex.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductPagerAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> mFragments;
    private List<ChannelInfo> mChannels;

    public ProductPagerAdapter(List<BaseFragment> fragments, List<ChannelInfo> channels, FragmentManager fm) {
        super(fm);
        mFragments = fragments == null ? new ArrayList<BaseFragment>() : fragments;
        mChannels = channels == null ? new ArrayList<ChannelInfo>() : channels;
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
        return mChannels.get(position).getChannelName();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
