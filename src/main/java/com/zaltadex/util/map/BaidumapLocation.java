/*
 * Runs a location request through the Baidu location SDK and reports the result to a listener.
 * getBaiduMapLocationInfo stores the listener on the lazily created shared instance and calls
 * getLocation, which stops any earlier client, builds a fresh one on the application context,
 * configures it and starts it. The first non-null fix that reaches myListener is copied into a
 * BaiduMapLocationInfo and passed to the listener with the fix's POI list, and then the client is
 * stopped.
 */
package com.zaltadex.util.map;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;

import java.util.List;

public class BaidumapLocation{

    private LocationClient mLocClient;
    private MapLocationHelper.MapLocationListener mListener;
    private static BaidumapLocation mBaidumapLocation;
    private static final String TAG = "BaidumapLocation";

    public static BaidumapLocation getInstance() {
        if(mBaidumapLocation == null){
            mBaidumapLocation = new BaidumapLocation();
        }
        return mBaidumapLocation;
    }

    private BaidumapLocation() {

    }

    public void getBaiduMapLocationInfo(MapLocationHelper.MapLocationListener mListener) {
        // Only the latest listener is kept; a second call before a fix arrives replaces it, and
        // the earlier caller is never answered.
        this.mListener = mListener;
        getLocation();
    }

    private void getLocation() {
        // Stopping the old client ends its scanning, since both clients deliver to the same
        // myListener.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(SpeechApplication.getInstance());
        mLocClient.registerLocationListener(myListener);
        LogUtils.v(TAG, "开始进行定位:" + (mLocClient != null));
        LocationManager locationManager = (LocationManager) SpeechApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedLocationPoiList(true);
        // GPS is requested only if the system GPS provider is enabled at the moment of the call.
        option.setOpenGps(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        option.setCoorType("gcj02");//设置国测局坐标
        option.setAddrType("all");
        option.setScanSpan(500);
        option.setProdName("知雨天气");
        LogUtils.v(TAG, "开始进行定位3:");
        mLocClient.setLocOption(option);
        mLocClient.start();
        LogUtils.v(TAG, "检查是否启动百度定位" + mLocClient.isStarted());
    }

    BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            onGetBDLocation(bdLocation);
        }

        private void onGetBDLocation(BDLocation location) {
            if (location == null) {
                LogUtils.e(TAG, "location=null");
                if (mListener != null) {
                    mListener.onGetError();
                }
                // Returning here skips the stop below, so the client keeps scanning and may
                // deliver a later fix.
                return;
            }
            myLocation = location;
            if (mListener != null) {
                BaiduMapLocationInfo mapLocationInfo = new BaiduMapLocationInfo();
                mapLocationInfo.province = myLocation.getProvince();
                mapLocationInfo.city = myLocation.getCity();
                mapLocationInfo.district = myLocation.getDistrict();
                mapLocationInfo.addressComponent = myLocation.getAddrStr();
                // Coordinates become decimal strings, e.g. 30.25 gives "30.25".
                mapLocationInfo.location_lat = myLocation.getLatitude() + "";
                mapLocationInfo.location_lng = myLocation.getLongitude() + "";
                mListener.onGetSuccess(mapLocationInfo, location.getPoiList());
            }
            List<Poi> poiList = location.getPoiList();
            if (poiList!=null&&poiList.size()>0){
                for (Poi poi:poiList){
                    poi.getName();
                }
            }
            // Stopping after the first valid fix turns periodic scanning into a single answer per
            // request, whether or not a listener was set.
            mLocClient.stop();
        }
    };
    private BDLocation myLocation;
}
