/*
 * Hosts a tabbed timeline screen: a ViewPager of four TimeLineFragment pages, each given its own
 * productType argument, with a scaling tab strip bound to it. The right title-bar button drives
 * publishing. It first requires network and login, then shows a one-time rules confirmation stored
 * through PersistTool, and after that opens a popup menu whose choice comes back through
 * onEditItemClick. That choice becomes a publish type, the runtime permissions are requested, and
 * on grant PublishImageVideoActivity is started with that type.
 */
package com.zaltadex.activity.main.chat.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.zaltadex.R;
import com.zaltadex.activity.acount.login.LoginActivity;
import com.zaltadex.activity.main.chat.timeline.publish.PublishImageVideoActivity;
import com.zaltadex.activity.main.main.MainActivity;
import com.zaltadex.activity.main.product.album.detail.MyFragmentPagerAdapter;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.NormalActivity;
import com.zaltadex.manager.PermisstionManager;
import com.zaltadex.util.CMAndroidViewUtil;
import com.zaltadex.util.EaseDialogUtil;
import com.zaltadex.util.PersistTool;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.editpop.HomePopData;
import com.zaltadex.util.dialogs.editpop.HomePopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the title-bar buttons and as the item listener for the
 * publish popup.
 */
public class ProductImageDetailActivity extends BaseProxyActivity implements
        View.OnClickListener, HomePopWindow.HomePopWindowListener {

    // 是否已确认发布须知
    private static final String PARAM_CONFIRM_AGREEMENT = "PARAM_CONFIRM_AGREEMENT";

    private ViewPager mViewPager;
    private SlidingScaleTabLayout mSlidingScaleTabLayout;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back and right title-bar buttons register this listener; any other id falls
        // through and does nothing.
        switch (id) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_right:
                showPublishEditListView(view);//popup editorlist
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up after setContentView, and initTab runs last because it needs both
        // the pager and the tab layout found below.
        setContentView(R.layout.activity_product_image_detail);

        ((TextView) findViewById(R.id.tv_title)).setText("\u8bf4\u8bf4");
        findViewById(R.id.tv_back).setOnClickListener(this);

        // The right button is made visible and shows the camera icon to the left of its text.
        TextView tvRightLeft = (TextView) findViewById(R.id.tv_right);
        tvRightLeft.setVisibility(View.VISIBLE);
        CMAndroidViewUtil.setTextViewLeftDrawable(tvRightLeft, R.mipmap.btn_tool_camera);
        tvRightLeft.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.uc_viewpager);
        mSlidingScaleTabLayout = (SlidingScaleTabLayout) findViewById(R.id.uc_tablayout);

        initTab();
    }



    private void initTab() {
        List<Fragment> fragments = getFragments();

        // Titles are matched to pages by index, so this order must follow the fragment order built
        // in getFragments.
        String[] tabTitles = {"\u5168\u90e8", "\u89c6\u9891", "\u56fe\u7247", "\u6587\u5b57"};
        MyFragmentPagerAdapter productPagerAdapter =
                new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(productPagerAdapter);
        // Passing the titles lets the tab strip use these labels and follow page swipes.
        mSlidingScaleTabLayout.setViewPager(mViewPager, tabTitles);
    }


    /**
     * Builds the pages in tab order. The pages differ only by the productType int in their
     * arguments, so these four values must stay aligned with the titles in initTab.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        TimeLineFragment fragmentAll = new TimeLineFragment();
        Bundle bundleAll = new Bundle();
        bundleAll.putInt("productType", 400);
        fragmentAll.setArguments(bundleAll);
        fragments.add(fragmentAll);

        TimeLineFragment fragmentHV = new TimeLineFragment();
        Bundle bundleHV = new Bundle();
        bundleHV.putInt("productType", 404);
        fragmentHV.setArguments(bundleHV);
        fragments.add(fragmentHV);


        TimeLineFragment fragmentHP = new TimeLineFragment();
        Bundle bundleHP = new Bundle();
        bundleHP.putInt("productType", 403);
        fragmentHP.setArguments(bundleHP);
        fragments.add(fragmentHP);

        TimeLineFragment fragmentHW = new TimeLineFragment();
        Bundle bundleHW = new Bundle();
        bundleHW.putInt("productType", 401);
        fragmentHW.setArguments(bundleHW);
        fragments.add(fragmentHW);

        return fragments;
    }



    /**
     * 未登录 未联网 判断
     *
     * @return true表示已联网且已登录
     */
    public boolean checkNetEnableLogined() {
        // Network is checked before login, so an offline user gets the network toast and is not
        // sent to the login screen.
        if (!PhoneManager.getInstance().checkNetworkEnable()) {
            ToastUtil.showNetError();
            return false;
        }

        if (!AppAcountCache.getLoginIsLogined()) {
            // Opens the login screen but still returns false, so the caller's action is dropped,
            // not resumed after login.
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return false;
        }

        return true;
    }


    public void showPublishEditListView(View view) {

        if (!checkNetEnableLogined()) return;
        // Stops when the host is gone or closing, since the dialog and the popup below need a live
        // window.
        if (getActivity() == null || getActivity().isFinishing()) return;

        // The default of false means the rules dialog shows until it has been confirmed once.
        boolean hasConfirmProtersal = PersistTool.getBoolean(PARAM_CONFIRM_AGREEMENT, false);
        int at[] = new int[2];
        // Screen coordinates of the tapped button decide where the popup appears.
        view.getLocationOnScreen(at);
        // Before the first confirmation the dialog shows instead of the menu. Once confirmed, the
        // popup opens at the button's screen position with pop type 19 and this activity as its
        // listener.
        if (!hasConfirmProtersal) {
            //show dialog
            EaseDialogUtil.showConfirmDialog(getActivity(),
                    "\u53d1\u5e03\u52a8\u6001\u4f5c\u54c1\u65f6\uff0c\u7981\u6b62\u53d1\u5e03\u9ec4\u8272\uff0c\u53cd\u52a8\uff0c\u865a\u5047\u7b49\u8fdd\u6cd5\u4fe1\u606f\uff0c\u5426\u5219\u53ef\u80fd\u9762\u4e34\u5c01\u53f7\u7684\u98ce\u9669\u3002"
                    , v -> {
                        // The flag is saved only on confirm. The menu does not open in this pass,
                        // so the user taps the button again to get it.
                        PersistTool.saveBoolean(PARAM_CONFIRM_AGREEMENT, true);
                        ToastUtil.show("\u4f60\u53ef\u4ee5\u6b63\u5e38\u53d1\u5e03\u4f5c\u54c1\u4e86");
                    });

        } else {
            //show popmenu
            HomePopWindow.getInstance().showPopWindow(19, view, at[0], at[1], this);
        }

    }

    /**
     * popwindow点击
     */
    @Override
    public void onEditItemClick(View view, int popType, int action, String title, int listViewPosition) {
        // When hosted in MainActivity, network and login are checked again through that activity
        // before the choice is acted on. The cast through Object lets the check compile whatever
        // the static relation between NormalActivity and MainActivity.
        NormalActivity activity = getActivity();
        if (activity != null && ((Object) activity) instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) ((Object) activity);
            boolean checkNetEnableLogined = mainActivity.checkNetEnableLogined();
            if (!checkNetEnableLogined) return;
        }


        // The image, video and text actions map to publish types 2, 3 and 1; any other action does
        // nothing.
        if (action == HomePopData.ACTION_HOME_SEND_IMAGE) {
            //发布图片
            requestPermissionForCamera(2);

        } else if (action == HomePopData.ACTION_HOME_SEND_VIDEO) {
            //发布视频
            requestPermissionForCamera(3);

        } else if (action == HomePopData.ACTION_HOME_SEND_TEXT) {
            //发布文本
            requestPermissionForCamera(1);
        }
    }


    /**
     * 权限判断，申请
     */
    private void requestPermissionForCamera(int pubishType) {
        // The same four permissions are requested for every publish type, text included, through a
        // single request.
        String[] mPermissionList = new String[]{
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        PermisstionManager.getInstance().requestPermissions(getActivity(), mPermissionList,
                "\u9700\u8981\u83b7\u5f97\u4f4d\u7f6e\u548c\u5f55\u5236\u6743\u9650\uff0c\u8bf7\u786e\u5b9a\u5141\u8bb8", new PermisstionManager.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean hasOk, boolean isAskNoMore) {
                        // The publish screen opens only when permission is granted; isAskNoMore is
                        // not used, so a permanent denial gets the same toast.
                        if (hasOk) {
                            PublishImageVideoActivity.startActivity(getActivity(), pubishType);
                        } else {
                            ToastUtil.show("\u6743\u9650\u62d2\u7edd\uff0c\u65e0\u6cd5\u4f7f\u7528");
                        }
                    }
                });
    }
}
