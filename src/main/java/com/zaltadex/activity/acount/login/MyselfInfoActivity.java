/*
 * Shows the logged-in user's profile from AppAcountCache and lets each row be edited. Name and
 * introduction are edited in a text-input screen whose result returns through onActivityResult.
 * Sex uses a list dialog and birthday a date picker. The avatar opens HeadImageActivity, and
 * location asks for permission and then takes one map fix. Edits go through the singleton
 * UpdateMyUserInfoController. This activity registers itself as the controller's listener in
 * initViews and clears that in onDestroy. On success, refreshUI re-reads the cache and a
 * MyHomeDataEvent is posted so other screens refresh.
 */
package com.zaltadex.activity.acount.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.Poi;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zaltadex.R;
import com.zaltadex.activity.location.LocationPoi;
import com.zaltadex.activity.main.my.HeadImageActivity;
import com.zaltadex.activity.newtext.input.InputTextToReadActivity;
import com.zaltadex.app.AppAcountCache;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.bean.UserInfo;
import com.zaltadex.bean.event.MyHomeDataEvent;
import com.zaltadex.manager.PermisstionManager;
import com.zaltadex.manager.net.UpdateMyUserInfoController;
import com.zaltadex.manager.net.UserNetController;
import com.zaltadex.util.CMStringFormat;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.PhoneManager;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.dialogs.single.SingleDialogUtil;
import com.zaltadex.util.glide.GlideUtils;
import com.zaltadex.util.map.BaiduMapLocationInfo;
import com.zaltadex.util.map.BaidumapLocation;
import com.zaltadex.util.map.MapLocationHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的个人资料
 */
public class MyselfInfoActivity extends BaseProxyActivity implements View.OnClickListener,UserNetController.UserNetControllerListener{
    /**
     * Request code that marks the name editor's result in onActivityResult.
     */
    public static final int EDIT_USER_NAME_CODE=88;
    /**
     * Request code that marks the introduction editor's result in onActivityResult.
     */
    public static final int EDIT_USER_INDUCE_CODE=89;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_location;
    private TextView tv_introduce;
    private ImageView iv_head_image;
    private TextView tv_birthday;
    /**
     * The list order fixes the value sent: index 0 sends sex 1 and index 1 sends sex 2, matching
     * the decoding in refreshUI.
     */
    private String[] mMenuSex={"男","女"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myself_info);
        TextView tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("个人资料");
        findViewById(R.id.tv_back).setOnClickListener(this);
        // The back and avatar rows are wired here; the other rows are wired in initViews.
        findViewById(R.id.rl_head).setOnClickListener(this);

        initViews();
    }
    private void initViews() {
        iv_head_image= (ImageView) findViewById(R.id.iv_head_image);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_location= (TextView) findViewById(R.id.tv_location);
        tv_birthday= (TextView) findViewById(R.id.tv_birthday);
        tv_sex= (TextView) findViewById(R.id.tv_sex);
        tv_introduce= (TextView) findViewById(R.id.tv_introduce);

        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_age).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_location).setOnClickListener(this);
        findViewById(R.id.rl_introduce).setOnClickListener(this);

        // The views are filled from the cache before the controller listener is registered.
        refreshUI();

        // Registers this screen on the shared controller; onDestroy sets the listener back to
        // null.
        UpdateMyUserInfoController.getInstance().setUserNetListener(this);

    }
    private void refreshUI() {
        // When not logged in, nothing is set and the views keep their layout values.
        if (AppAcountCache.getLoginIsLogined()) {
            String userName = AppAcountCache.getLoginUserName();
            tv_name.setText(userName);
            long brithDay = AppAcountCache.getBrithDay();
            // A birthday of 0 or less is treated as not set.
            tv_birthday.setText(brithDay>0?CMStringFormat.getBirthday(brithDay):"未设置");
            String location = AppAcountCache.getUserLocation();
            tv_location.setText(location);
            String userIndroduce = AppAcountCache.getLoginUserIndroduce();
            tv_introduce.setText(TextUtils.isEmpty(userIndroduce)?"未设置":userIndroduce);
            int userSex=AppAcountCache.getLoginUserSex();
            // 0-未设置 1-男 其他-女
            String sex=userSex!=0?userSex==1?"男":"女":"未设置";
            tv_sex.setText(sex);
            String loginHeadUrl = AppAcountCache.getLoginHeadUrl();
            // The avatar loads only for a non-empty URL; otherwise the image view keeps what it
            // already shows.
            if(!TextUtils.isEmpty(loginHeadUrl)) {
                GlideUtils.loadRound(getActivity(), loginHeadUrl, iv_head_image);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_age:
                // The picker opens at the cached birthday, and the chosen date's epoch millis are
                // sent unchanged. Unlike the other editing rows, this one makes no network check.
                showTimePickerDialog(AppAcountCache.getBrithDay(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        long brithDay=   date.getTime();
                        UpdateMyUserInfoController.getInstance().updateUserBirthday(brithDay);
                    }
                });
                break;
            case R.id.rl_head:
                // Rows that open an editor or send a change first need network; without it, only a
                // toast is shown.
                if(!PhoneManager.getInstance().checkNetworkEnable()){
                    ToastUtil.showNetError();
                    return;
                }
                HeadImageActivity.startActivity(getActivity(),AppAcountCache.getLoginHeadUrl(),AppAcountCache.getLoginUserId(),true);
                break;

            case R.id.rl_introduce:
                if(!PhoneManager.getInstance().checkNetworkEnable()){
                    ToastUtil.showNetError();
                    return;
                }
                String userIntro = AppAcountCache.getLoginUserIndroduce();
                // The result comes back under EDIT_USER_INDUCE_CODE with the current text
                // prefilled; the name row passes 10 where this passes 30.
                InputTextToReadActivity.startActivityForGetContent(getActivity(),"编辑用户介绍", userIntro,30, MyselfInfoActivity.EDIT_USER_INDUCE_CODE);
                break;
            case R.id.rl_location:
                // Location goes through the permission request first, with no network check.
                requestPermissionGetLocation();
                break;
            case R.id.rl_name:
                if(!PhoneManager.getInstance().checkNetworkEnable()){
                    ToastUtil.showNetError();
                    return;
                }
                String userName = AppAcountCache.getLoginUserName();
                InputTextToReadActivity.startActivityForGetContent(getActivity(),"编辑用户名", userName,10, MyselfInfoActivity.EDIT_USER_NAME_CODE);
                break;
            case R.id.rl_sex:
                if(!PhoneManager.getInstance().checkNetworkEnable()){
                    ToastUtil.showNetError();
                    return;
                }
                SingleDialogUtil.showListDialogToChose2(getActivity(), mMenuSex, "修改性别", new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 (男) sends 1 and position 1 (女) sends 2; other positions send
                        // nothing.
                        if(position==0){
                            UpdateMyUserInfoController.getInstance().updateUserSex(1);
                        }else if(position==1){
                            UpdateMyUserInfoController.getInstance().updateUserSex(2);
                        }
                    }
                });
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty or whitespace-only result shows a toast, and text equal to the cached name
        // sends nothing. The trim is used only for the blank test, so " Bob" against a cached
        // "Bob" counts as a change and is sent untrimmed.
        if(requestCode==MyselfInfoActivity.EDIT_USER_NAME_CODE&&resultCode==RESULT_OK){
            Bundle mBundle = data.getExtras();
            if (mBundle != null) {
                String name = mBundle.getString("PARAM_EDIT_CONTENT");
                if( !TextUtils.isEmpty(name)&&!TextUtils.isEmpty(name.trim())){
                    String oldName=AppAcountCache.getLoginUserName();
                    if(name.equals(oldName)){
                        ToastUtil.show("你未修改用户名");
                        return;
                    }
                    UpdateMyUserInfoController.getInstance().updateUserName(name);
                }else{
                    ToastUtil.show("用户名不能为空");
                }
            }
        }else if(requestCode==MyselfInfoActivity.EDIT_USER_INDUCE_CODE&&resultCode==RESULT_OK){
            Bundle mBundle = data.getExtras();
            if (mBundle != null) {

                String content = mBundle.getString("PARAM_EDIT_CONTENT");
                if( !TextUtils.isEmpty(content)&&!TextUtils.isEmpty(content.trim())){
                    String oldIntrodue=AppAcountCache.getLoginUserIndroduce();
                    if(content.equals(oldIntrodue)){
                        ToastUtil.show("你未修改用户介绍");
                        return;
                    }
                    UpdateMyUserInfoController.getInstance().updateUserIntroduce(content);
                }else{
                    ToastUtil.show("用户介绍不能为空");
                }
            }
        }else if(requestCode==MyselfInfoActivity.REQUEST_GET_LOCATION_CODE&&resultCode==RESULT_OK){
            if(data!=null){
                LocationPoi poi = data.getParcelableExtra("LOCATION_POI_INFO");
                if(poi!=null){
                    UpdateMyUserInfoController.getInstance().updateUserLocationPoi(poi);
                }
            }
        }
    }
    /**
     * 出生时间选择器
     * @param listener
     */
    private void showTimePickerDialog(long timeMillisInit, OnTimeSelectListener listener) {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so this default is 1 February 2000. It applies only when
        // no birthday is cached (timeMillisInit ≤ 0).
        selectedDate.set(2000, 1, 1);
        if(timeMillisInit>0){
            selectedDate.setTimeInMillis(timeMillisInit);
        }
        // The lower bound is likewise 1 February 1900.
        startDate.set(1900, 1, 1);
        // The upper bound is now, so no future date can be chosen.
        endDate.setTimeInMillis(System.currentTimeMillis());
        TimePickerView pickerView = new TimePickerBuilder(getActivity(), listener).setOutSideCancelable(true)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
        pickerView.show();
    }

    /**
     * Request code checked in onActivityResult for a returned location.
     */
    private static final int REQUEST_GET_LOCATION_CODE = 90;

    /**
     * 获取当前定位并更新为用户位置
     */
    private void getDefaultLocation() {
        LogUtils.e(TAG, "getDefaultLocation() ");
        // On success it builds a LocationPoi with type 2, the city as its name and "lat,lng" as
        // its value (latitude 31.2 and longitude 121.5 give "31.2,121.5"), then sends it. A null
        // info sends nothing.
        BaidumapLocation.getInstance().getBaiduMapLocationInfo(new MapLocationHelper.MapLocationListener() {

            @Override
            public void onGetError() {
                // The map helper reports failure here; only a toast is shown and no update is
                // sent.
                ToastUtil.show("定位错误，请打开定位开关，再次尝试");
            }
            @Override
            public void onGetSuccess(BaiduMapLocationInfo baiduMapLocationInfo, List<Poi> poiList) {
                if (baiduMapLocationInfo != null) {
                    String locationValue = baiduMapLocationInfo.location_lat + "," + baiduMapLocationInfo.location_lng;
                    LogUtils.e(TAG, "locationValue=" + locationValue);
                    LocationPoi locationPoi = new LocationPoi();
                    locationPoi.setType(2);
                    locationPoi.setName(baiduMapLocationInfo.city);
                    locationPoi.setLocationValue(locationValue);
                    UpdateMyUserInfoController.getInstance().updateUserLocationPoi(locationPoi);
                }
            }
        });
    }

    private void requestPermissionGetLocation() {
        // Fine location is requested together with external-storage write; only a grant leads on
        // to getDefaultLocation.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermisstionManager.getInstance().requestPermissions(getActivity(), permissions, "需要获得位置权限，请确定允许", new PermisstionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean isGranted, boolean hasRationale) {
                if (isGranted) {
                    getDefaultLocation();
                } else {
                    ToastUtil.show("拒绝位置权限,将无法获取我的位置");
                }
            }
        });
    }
    @Override
    public void onGetUserSuccess(UserInfo mUserInfo,int reqCode) {
   // Listener callback for a successful update: toast, re-read the cache into the views, then post
   // an event that flags the main account data as changed.
   ToastUtil.show("更新成功");
        refreshUI();
        MyHomeDataEvent event=new MyHomeDataEvent();
        event.setMainAcountDataChange(true);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onGetUserError(String errorMsg) {
        // The error text is shown as a toast exactly as received.
        ToastUtil.show(errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener set in initViews.
        UpdateMyUserInfoController.getInstance().setUserNetListener(null);
    }
}
