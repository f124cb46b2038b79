/*
 * Hosts a tabbed timeline screen: a ViewPager of four TimeLineFragment pages, each given a
 * different productType argument, linked to a sliding tab strip with matching titles. The camera
 * button in the title bar starts publishing, but only after three checks: a network connection, a
 * logged-in account, and a one-time acceptance of a content-rules dialog stored under
 * PARAM_CONFIRM_AGREEMENT. Only then is the publish popup shown. Choosing an action in that popup,
 * through onEditItemClick, requests location, camera, audio and storage permissions. Once they are
 * granted, it opens PublishImageVideoActivity with a type number chosen from the action.
 */
package com.zaltadex.activity.main.chat.timeline;

import android.Manifest;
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

//空间 时间线
public class TimeLineActivity extends BaseProxyActivity implements View.OnClickListener, HomePopWindow.HomePopWindowListener {
    /**
     * Preference key for the saved flag that records the user accepted the publishing rules; it is
     * read before the popup is shown and set only by the dialog's confirm button.
     */
    private static final String PARAM_CONFIRM_AGREEMENT = "PARAM_CONFIRM_AGREEMENT";
    private SlidingScaleTabLayout mSlidingScaleTabLayout;
    private ViewPager mViewPager;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                showPublishEditListView(v);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up after setContentView; initTab needs mViewPager and
        // mSlidingScaleTabLayout already assigned, so it runs last.
        setContentView(R.layout.activity_time_line);
        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("说说");
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView rightTv=(TextView)findViewById(R.id.tv_right);
        rightTv.setVisibility(View.VISIBLE);
        CMAndroidViewUtil.setTextViewLeftDrawable(rightTv,R.mipmap.btn_tool_camera);
        rightTv.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.uc_viewpager);
        mSlidingScaleTabLayout = (SlidingScaleTabLayout) findViewById(R.id.uc_tablayout);
        initTab();
    }

    /**
     * Fragments and titles are paired by position, so the list from getFragments and this array
     * must keep the same length and order; the tab layout is bound only after the adapter is set
     * on the pager.
     */
    private void initTab() {
        List<Fragment> fragments = getFragments();
        String[] titles = { "全部", "视频", "图片", "文字"};
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);
        mSlidingScaleTabLayout.setViewPager(mViewPager, titles);
    }

    /**
     * Builds one TimeLineFragment per tab, each with its own Bundle carrying an int productType
     * that the fragment reads in initView; the order of this list is the tab order.
     */
    private List<Fragment> getFragments() {
        List<Fragment> list = new ArrayList<>();

        TimeLineFragment timeLineFragment_400 = new TimeLineFragment();
        Bundle bundle_400= new Bundle();
        bundle_400.putInt("productType", 400);
        timeLineFragment_400.setArguments(bundle_400);
        list.add(timeLineFragment_400);

        TimeLineFragment timeLineFragment_404 = new TimeLineFragment();
        Bundle bundle_404 = new Bundle();
        bundle_404.putInt("productType", 404);
        timeLineFragment_404.setArguments(bundle_404);
        list.add(timeLineFragment_404);

        TimeLineFragment timeLineFragment_403 = new TimeLineFragment();
        Bundle bundle_403= new Bundle();
        bundle_403.putInt("productType", 403);
        timeLineFragment_403.setArguments(bundle_403);
        list.add(timeLineFragment_403);

        TimeLineFragment timeLineFragment_401 = new TimeLineFragment();
        Bundle bundle_401= new Bundle();
        bundle_401.putInt("productType", 401);
        timeLineFragment_401.setArguments(bundle_401);
        list.add(timeLineFragment_401);
        return list;
    }

    /**
     * Returns true only when the network is available and an account is logged in. With no network
     * it shows the network-error toast; with network but no login it opens LoginActivity. In both
     * of those cases the caller gets false and should stop.
     */
    public boolean checkNetEnableLogined() {
        if (PhoneManager.getInstance().checkNetworkEnable()) {
            if (AppAcountCache.getLoginIsLogined()) {
                return true;
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else {
            ToastUtil.showNetError();
        }
        return false;
    }


    public void showPublishEditListView(View view) {
        if (!checkNetEnableLogined()) {
            return;
        }
        NormalActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Until the user has confirmed once, a tap only shows the rules dialog; confirming saves
        // the flag but does not open the popup, so a second tap is needed to publish.
        boolean isConfirmAgreement = PersistTool.getBoolean(PARAM_CONFIRM_AGREEMENT, false);
        int[] location = new int[2];
        // The tapped view's screen coordinates are passed so the popup is placed next to it.
        view.getLocationOnScreen(location);
        if (isConfirmAgreement) {
            HomePopWindow.getInstance().showPopWindow(19,view, location[0], location[1], this);
        } else {
            EaseDialogUtil.showConfirmDialog(getActivity(), "发布动态作品时，禁止发布黄色，反动，虚假等违法信息，否则可能面临封号的风险。", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersistTool.saveBoolean(PARAM_CONFIRM_AGREEMENT, true);
                    ToastUtil.show("你可以正常发布作品了");
                }
            });
        }
    }

    @Override
    public void onEditItemClick(View v, int popType, int actiontype,String selectText, int listViewPosition) {
        // When the host is MainActivity, that activity's own network and login check runs again
        // before any action; for any other host this step is skipped.
        NormalActivity activity = getActivity();
        if (activity != null && (Object) activity instanceof MainActivity) {
            MainActivity homeActivity = (MainActivity) (Object) activity;
            if (!homeActivity.checkNetEnableLogined()) {
                return;
            }
        }
        // Each popup action maps to the type number later passed to PublishImageVideoActivity:
        // send image gives 2, send video gives 3, send text gives 1; any other action value does
        // nothing.
        if (actiontype == HomePopData.ACTION_HOME_SEND_IMAGE) {
            requestPermissionForCamera(2);
        } else if (actiontype == HomePopData.ACTION_HOME_SEND_VIDEO) {
            requestPermissionForCamera(3);
        }else if (actiontype == HomePopData.ACTION_HOME_SEND_TEXT) {
            requestPermissionForCamera(1);
        }
    }

    /**
     * The type is final so the permission callback can use it. All four permissions are requested
     * together; success opens the publish screen with that type, while denial only shows a toast.
     */
    private void requestPermissionForCamera(final int type) {
        String[] permission =  new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermisstionManager.getInstance().requestPermissions(getActivity(), permission, "需要获得位置和录制权限，请确定允许", new PermisstionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean isSuccess, boolean isfromSetting) {
                if (isSuccess) {
                    PublishImageVideoActivity.startActivity(getActivity(),type);
                } else {
                    ToastUtil.show("权限拒绝，无法使用");
                }
            }
        });
    }

}
