/*
 * Requests one network-based location fix from the AMap SDK and hands it to a caller's listener.
 * getGaodeMapLocationInfo stores the listener in a field that every request shares, then
 * getLocation builds a fresh client, sets the privacy consent flags and one-shot battery-saving
 * options, and starts it. The SDK callback destroys that client and then calls either onGetError
 * for a non-zero error code or onGetSuccess with a filled GaodeLocationInfo and a five-entry list
 * of place names. Because the listener is a single field, a second request made before the first
 * result arrives replaces the listener that both results will reach.
 */
package com.zaltadex.util.map;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zaltadex.app.SpeechApplication;
import com.zaltadex.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GaodeMapLocationManager {
    private static final String TAG = "GaodeMapLocationManager";

    /**
     * Created lazily on the first getInstance call; later calls return the same object.
     */
    private static GaodeMapLocationManager mInstance;

    private GaodeMapLocationManager() {

    }

    public static GaodeMapLocationManager getInstance() {
        if (null == mInstance) {
            mInstance = new GaodeMapLocationManager();
        }
        return mInstance;
    }

    /**
     * Read only when the SDK callback fires, so whichever listener was stored last receives the
     * result.
     */
    private MapLocationListener mListener;

    public void getGaodeMapLocationInfo(MapLocationListener listener) {
        this.mListener = listener;
        getLocation();
    }

    private void getLocation() {
        try {

            // Both consent calls run on every request and before the client is constructed, and
            // they use the application context.
            AMapLocationClient.updatePrivacyShow(SpeechApplication.getInstance(), true, true);
            AMapLocationClient.updatePrivacyAgree(SpeechApplication.getInstance(), true);

            // A new local client is built for each request, and the callback closes over it so it
            // can release it.
            AMapLocationClient mLocationClient = new AMapLocationClient(SpeechApplication.getInstance());

            //声明定位回调监听器
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {

                    LogUtils.v(TAG, "检查是否启动定位 onLocationChanged()");

                    // The client stops after one result, so release it here.
                    mLocationClient.onDestroy();

                    // The error check comes first; with a null listener neither branch runs and
                    // the result is dropped.
                    if (null != mListener && aMapLocation.getErrorCode() != 0) {
                        mListener.onGetError();
                    } else if (null != mListener) {
                        GaodeLocationInfo info = new GaodeLocationInfo();
                        info.province = aMapLocation.getProvince();
                        info.city = aMapLocation.getCity();
                        info.district = aMapLocation.getDistrict();
                        info.addressComponent = aMapLocation.getAddress();

                        // Coordinates are turned into decimal strings by concatenation, e.g. 39.9
                        // becomes "39.9".
                        info.location_lat = "" + aMapLocation.getLatitude();
                        info.location_lng = "" + aMapLocation.getLongitude();

                        // Each level becomes a POI holding only a name, and it is added even when
                        // that name is null or empty.
                        GaodeLocationPoi provincePoi = new GaodeLocationPoi();
                        provincePoi.setName(info.province);

                        GaodeLocationPoi cityPoi = new GaodeLocationPoi();
                        cityPoi.setName(info.city);

                        GaodeLocationPoi districtPoi = new GaodeLocationPoi();
                        districtPoi.setName(aMapLocation.getDistrict());

                        GaodeLocationPoi aoiPoi = new GaodeLocationPoi();
                        aoiPoi.setName(aMapLocation.getAoiName());

                        GaodeLocationPoi streetPoi = new GaodeLocationPoi();
                        streetPoi.setName(aMapLocation.getStreet());


                        // The list order is province, city, district, AOI, street, and callers
                        // receive it in that order.
                        List<GaodeLocationPoi> pois = new ArrayList<>();
                        pois.add(provincePoi);
                        pois.add(cityPoi);
                        pois.add(districtPoi);
                        pois.add(aoiPoi);
                        pois.add(streetPoi);

                        mListener.onGetSuccess(info, pois);
                    }
                }
            });

            AMapLocationClientOption option = new AMapLocationClientOption();
            //低功耗定位模式：不会使用GPS和其他传感器，只会使用网络定位（Wi-Fi和基站定位）；
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

            option.setOnceLocation(true);
            option.setOnceLocationLatest(true);//那么会在返回定位结果之前判断当前WIFI模块是否可用，
            // 如果可用会主动发起一次扫描，等待新的扫描结果返回后进行定位，这样可以获得精度更好的定位结果；
            option.setNeedAddress(true);//返回的定位结果包含地址信息；
            option.setLocationCacheEnable(false);//关闭缓存机制；
            mLocationClient.setLocationOption(option);

            // The result arrives asynchronously through the listener above, so getLocation returns
            // before it.
            mLocationClient.startLocation();

        } catch (Exception e) {
            // A setup failure is only logged, and in that case the listener receives neither
            // callback.
            e.printStackTrace();
            LogUtils.v(TAG, "检查是否启动定位 e=" + e.toString());
        }

        LogUtils.v(TAG, "检查是否启动定位");

    }


    /**
     * onGetSuccess is invoked for a located result, onGetError when the result has an error code.
     */
    public interface MapLocationListener {

        /**
         * poinfos always holds five entries, ordered from the province down to the street.
         */
        void onGetSuccess(GaodeLocationInfo info, List<GaodeLocationPoi> poinfos);

        void onGetError();

    }

}
