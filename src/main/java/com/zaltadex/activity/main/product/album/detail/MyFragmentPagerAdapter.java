/*
 * Serves a caller-supplied list of fragments as pager pages, with titles taken by position from a
 * parallel array; destroyItem is overridden to do nothing.
 */
package com.zaltadex.activity.main.product.album.detail;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>() ;
    private String[] names ;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList,String[] names) {
        super(fm);
        // The caller's list is held by reference, not copied, so later changes to it change what
        // getCount and getItem return.
        fragments=fragmentList ;
        this.names=names ;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
       // A null array gives an empty title for every page; a non-null array shorter than the list
       // throws for the missing positions.
       return names!=null?names[position]:"" ;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 保留页面，不销毁
    }
}
