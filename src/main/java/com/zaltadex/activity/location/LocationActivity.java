/*
 * Lets the user pick a location from a list and returns that choice to the caller. Once both
 * location permissions are granted, a Baidu location lookup fills the adapter with a fixed "no
 * location" row, a city row, a current-address row and one row per nearby POI. Tapping any row
 * puts that LocationPoi into the result intent and finishes. Pull-to-refresh clears and rebuilds
 * the list the same way, and the spinner stops on success, on error or on denial.
 */
package com.zaltadex.activity.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.location.Poi;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zaltadex.R;
import com.zaltadex.app.proxy.BaseProxyActivity;
import com.zaltadex.app.proxy.ProxyActivityManager;
import com.zaltadex.manager.PermisstionManager;
import com.zaltadex.util.LogUtils;
import com.zaltadex.util.ToastUtil;
import com.zaltadex.util.map.BaiduMapLocationInfo;
import com.zaltadex.util.map.BaidumapLocation;
import com.zaltadex.util.map.MapLocationHelper;
import com.zaltadex.util.recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseProxyActivity implements View.OnClickListener {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Intent extra key under which the chosen LocationPoi is returned, so the caller must read the
     * result with this same key.
     */
    public static final String LOCATION_POI_INFO = "LOCATION_POI_INFO";
    private LocationAdapter mQuickAdapter;

    /**
     * Opens the picker for a result; setResultFinish later answers with RESULT_OK and the chosen
     * row under LOCATION_POI_INFO.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        ProxyActivityManager.startActivityForResult(activity, LocationActivity.class, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_location);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("添加位置");
        findViewById(R.id.tv_back).setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerViewUtil.setLayoutManagerLine(mRecyclerView, getActivity());
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // A pull-to-refresh reruns the full lookup directly, which clears the list and rebuilds it
        // from scratch.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ToastUtil.show("开始刷新");
                getLocationPoisList();
            }
        });
        mQuickAdapter = new LocationAdapter(getActivity());
        mRecyclerView.setAdapter(mQuickAdapter);

        mQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Null items are ignored, so only a real row ends the screen.
                LocationPoi locationPoi = mQuickAdapter.getItem(position);
                if (locationPoi != null) {
                    setResultFinish(locationPoi);
                }
            }
        });
        // The spinner is shown before any lookup starts, and each outcome path (success, error,
        // denied permission) turns it off again.
        mRefreshLayout.setRefreshing(true);
        // The list has no paging: load-more is disabled and marked finished, so no further pages
        // are requested.
        mQuickAdapter.setEnableLoadMore(false);
        mQuickAdapter.loadMoreEnd();
        requestPermisson();
    }

    public void requestPermisson() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        String reason = "需要获得位置权限，请确定允许";
        // Only allGranted decides the path here; deniedForever is not used.
        PermisstionManager.getInstance().requestPermissions(getActivity(), permissions, reason, new PermisstionManager.PermissionListener() {
            @Override
            public void onPermissionResult(boolean allGranted, boolean deniedForever) {
                // Only a full grant of both location permissions triggers the lookup. On denial
                // the spinner stops and only the "no location" row is shown.
                if (allGranted) {
                    getLocationPoisList();
                } else {
                    mRefreshLayout.setRefreshing(false);
                    addNoLocation();
                    ToastUtil.show("拒绝权限，则无法获取位置");
                }
            }
        });
    }

    private void setResultFinish(LocationPoi locationPoi) {
        Intent intent = new Intent();
        // LocationPoi has to be Serializable or Parcelable for this putExtra call to compile.
        intent.putExtra(LOCATION_POI_INFO, locationPoi);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void addNoLocation() {
        LocationPoi noLocation = new LocationPoi();
        // type 1: "no location" entry
        noLocation.setType(1);
        // Appended without clearing, so on the denial path it is the list's only row;
        // getLocationPoisList clears first and then adds it at the top.
        mQuickAdapter.addData(noLocation);
    }

    private void getLocationPoisList() {
        // Clearing the backing list directly skips the adapter's own notification, so
        // notifyDataSetChanged is needed to drop stale rows from the screen before the new ones
        // arrive.
        mQuickAdapter.getData().clear();
        mQuickAdapter.notifyDataSetChanged();
        addNoLocation();
        // Results are appended after the "no location" row, so that row stays first whatever the
        // lookup returns.
        BaidumapLocation.getInstance().getBaiduMapLocationInfo(new MapLocationHelper.MapLocationListener() {
            @Override
            public void onGetError() {
                // On error the list keeps just the "no location" row added above.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onGetSuccess(BaiduMapLocationInfo baiduMapLocationInfo, List<Poi> locations) {
                mRefreshLayout.setRefreshing(false);

                // A null info object adds nothing and leaves only the "no location" row, though
                // the spinner has already been stopped.
                if (baiduMapLocationInfo != null) {
                    // Every row from this lookup shares one coordinate string, including the POI
                    // rows; for example, lat 31.23 and lng 121.47 give "31.23,121.47".
                    String location_lat_lng = baiduMapLocationInfo.location_lat + "," + baiduMapLocationInfo.location_lng;
                    LogUtils.e(TAG, "locationValue=" + location_lat_lng);
                    List<LocationPoi> locationPoiList = new ArrayList<>();
                    LocationPoi locationPoi = new LocationPoi();
                    // Type 2 is a city-only row: it gets a name and coordinates but no address.
                    locationPoi.setType(2);
                    locationPoi.setName(baiduMapLocationInfo.city);
                    locationPoi.setLocationValue(location_lat_lng);
                    locationPoiList.add(locationPoi);
                    LocationPoi currentLocationPoi = new LocationPoi();
                    // Type 3 rows carry both name and address; this first one is the current
                    // address, named city followed directly by district with no separator.
                    currentLocationPoi.setType(3);
                    currentLocationPoi.setName(baiduMapLocationInfo.city + baiduMapLocationInfo.district);
                    currentLocationPoi.setAddress(baiduMapLocationInfo.addressComponent);
                    currentLocationPoi.setLocationValue(location_lat_lng);
                    locationPoiList.add(currentLocationPoi);

                    // Each nearby POI becomes another type 3 row, and a null or empty POI list
                    // just skips this step.
                    if (locations != null && locations.size() > 0) {
                        for (Poi location : locations) {
                            LocationPoi locationPoi1 = new LocationPoi();
                            locationPoi1.setType(3);
                            locationPoi1.setLocationValue(location_lat_lng);
                            locationPoi1.setAddress(location.getAddr());
                            locationPoi1.setName(location.getName());
                            locationPoiList.add(locationPoi1);
                        }
                    }
                    // Added as one batch after the "no location" row, giving the order: none,
                    // city, current address, then POIs in callback order.
                    mQuickAdapter.addData(locationPoiList);
                    mQuickAdapter.loadMoreEnd();
                }
            }
        });
    }
}
