/*
 * Feeds a view pager with a list of prebuilt fragments and a parallel list of channel titles,
 * matched by position. A null list is replaced with an empty one.
 */
package com.zaltadex.activity.article.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaltadex.activity.article.info.ArticleChannelInfo;
import com.zaltadex.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ArticlePagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> mFragments;
    private List<ArticleChannelInfo> mChannels;

    public ArticlePagerAdapter(List<BaseFragment> fragments, List<ArticleChannelInfo> channels, FragmentManager fm) {
        super(fm);
        // Non-null lists are stored as passed, so a caller can change them and then notify the
        // adapter.
        mFragments = fragments != null ? fragments : new ArrayList<BaseFragment>();
        mChannels = channels != null ? channels : new ArrayList<ArticleChannelInfo>();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment instead of creating a new one.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The channel list needs at least as many entries as the fragment list, or the title
        // lookup goes out of range.
        return mChannels.get(position).getTitle();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged rebuilds all pages from the
        // current lists.
        return POSITION_NONE;
    }

}
