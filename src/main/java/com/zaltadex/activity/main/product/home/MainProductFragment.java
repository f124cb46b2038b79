/*
 * Builds the home product screen, where each channel gets its own swipeable page under a scrolling
 * tab strip. initView wires the click handlers, parses "name-code" entries from a string-array
 * resource into mSelectedChannels, creates one AlbumFragment per channel carrying its code, then
 * gives both lists to ProductPagerAdapter and binds the pager to the tabs. The steps run in that
 * order because the fragments are built from the parsed channels, and the adapter pairs the two
 * lists by index. Clicks open search, open the add-channel popup after a login check, or hand off
 * to MainActivity from the logo.
 */
package com.zaltadex.activity.main.product.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.activity.main.product.album.AlbumFragment;
import com.zaltadex.activity.search.gloable.SearchActivity;
import com.zaltadex.ad.AdsMangers;
import com.zaltadex.base.BaseFragment;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;

import java.util.ArrayList;
import java.util.List;

public class MainProductFragment extends BaseFragment implements View.OnClickListener  {

    private List<ChannelInfo> mSelectedChannels = new ArrayList<>();
    private List<BaseFragment> mChannelFragments = new ArrayList<>();
    private ProductPagerAdapter mProductPagerAdapter;
    private SlidingScaleTabLayout mSlidingScaleTabLayout;
    private ViewPager             mViewPager;

    @Override
    public void initView(View view) {
        view.findViewById(R.id.app_logo).setOnClickListener(this);
        view.findViewById(R.id.edit_key_store).setOnClickListener(this);
        view.findViewById(R.id.iv_scan).setOnClickListener(this);
        view.findViewById(R.id.tv_add).setOnClickListener(this);
        view.findViewById(R.id.layout_search).setOnClickListener(this);
        view.findViewById(R.id.edit_key_store).setOnClickListener(this);
        mSlidingScaleTabLayout=view.findViewById(R.id.tab_channel);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_content);
        // The channels must be parsed before the fragments are created, and both lists must be
        // filled before initListener builds the adapter from them.
        initChannelData();
        initChannelFragments();
        initListener();
    }
    //初始化频道数据
    private void initChannelData() {
        // Each entry is split on "-", so "News-12" becomes name "News" and code 12. An entry with
        // no "-" throws ArrayIndexOutOfBoundsException, and a code that is not a number throws
        // NumberFormatException.
        String[] nameCodeArray =getResources().getStringArray(R.array.album_type_name_code_list_main);

        for(int i=0;i<nameCodeArray.length;i++){
            String nameandcode=nameCodeArray[i];
            // Empty entries are skipped, so they produce neither a channel nor a tab.
            if(!TextUtils.isEmpty(nameandcode)){
                String[] channelinfos=nameandcode.split("-");
                String channelname=channelinfos[0];
                int channelcode=Integer.parseInt(channelinfos[1]);
                //代号140的频道仅在广告开启时加入
                if(channelcode==140){
                    if(AdsMangers.isAdOnlyOn(false)){
                        ChannelInfo channelInfo=new ChannelInfo(channelname,channelcode);
                        mSelectedChannels.add(channelInfo);
                    }
                }else{
                    ChannelInfo channelInfo=new ChannelInfo(channelname,channelcode);
                    mSelectedChannels.add(channelInfo);
                }
            }
        }
    }
    private void initChannelFragments() {
        // Fragment i is made from channel i, so the two lists stay the same length and aligned.
        // The adapter relies on this to put the right title over each page.
        AlbumFragment fragment = null;
        for (int i = 0; i < mSelectedChannels.size(); i++) {
            ChannelInfo channelInfo = mSelectedChannels.get(i);
            fragment = new AlbumFragment();
            Bundle args = new Bundle();
            // The code travels in the fragment's arguments Bundle, which Android restores when it
            // re-creates the fragment.
            args.putInt("PARAM_CHANNEL_CODE", channelInfo.getChannelCode());
            fragment.setArguments(args);
            mChannelFragments.add(fragment);
        }
    }

    public void initListener(){
        mProductPagerAdapter = new ProductPagerAdapter(mChannelFragments, mSelectedChannels, getChildFragmentManager());
        mViewPager.setAdapter(mProductPagerAdapter);
        // With the limit equal to the channel count, every page stays in memory once it has been
        // created, instead of being torn down as the user swipes away.
        mViewPager.setOffscreenPageLimit(mSelectedChannels.size());
        mSlidingScaleTabLayout.setViewPager(mViewPager);
        // The pager opens on the second channel (index 1), not the first.
        mViewPager.setCurrentItem(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_product;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add:
                // 获取点击的位置的x、y坐标
                if(LoginActivity.checkLogined(getActivity())) {
                    // Receives the add button's on-screen x and y, so the popup opens at the
                    // button's position.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    //拉起新增频道弹框
                    HomePopWindow.getInstance().showPopWindow(11, v, location[0], location[1], (MainActivity)getActivity());
                }
                break;

            // Tapping the search area and tapping the search field both open the same
            // SearchActivity.
            case R.id.layout_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.edit_key_store:   //点击搜索框或者搜索按钮会触发该动作
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case  R.id.app_logo:
                FragmentActivity fragmentActivity=getActivity();
                // The instanceof test also fails on null, so a detached fragment or a different
                // host activity does nothing.
                if(fragmentActivity!=null&&fragmentActivity instanceof MainActivity){
                    ((MainActivity)fragmentActivity).goReadTextActivity();
                }

        }
    }


}
