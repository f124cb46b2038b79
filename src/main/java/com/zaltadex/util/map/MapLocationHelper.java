/*
 * Provides a lazily created shared instance, the MapLocationListener callback through which
 * BaidumapLocation reports a BaiduMapLocationInfo with POIs or an error, and a private reader of
 * the system's last known location. That reader prefers GPS, then network, then passive. The first
 * two must be both enabled and listed among enabled providers. It returns null when location
 * permission is missing or no provider qualifies.
 */
package com.zaltadex.util.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.baidu.location.Poi;
import com.zaltadex.app.SpeechApplication;

import java.util.List;

/**
 * 描述: 地图定位助手
 */

public class MapLocationHelper {

    private static final String TAG = "MapLocationHelper";
    private static MapLocationHelper mHelper;

    public static MapLocationHelper getInstance() {
        if (mHelper == null) {
            mHelper = new MapLocationHelper();
        }
        return mHelper;
    }


    private Location getLocation() {
        LocationManager locationManager = (LocationManager) SpeechApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        String locationProvider = null;
        // Example: GPS off but network on and listed skips this branch and selects the network
        // provider; with both off, passive is used only if it appears in the enabled list.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && providers.contains(LocationManager.GPS_PROVIDER)) {
            // GPS定位的精度比较高
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            locationProvider = LocationManager.PASSIVE_PROVIDER;
        }
        Log.d(TAG, "getLocation provider=" + locationProvider);
        // Either fine or coarse permission suffices; null comes back only when both are denied.
        if (ActivityCompat.checkSelfPermission(SpeechApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(SpeechApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (locationProvider == null) {
            return null;
        }
        // The cached fix may itself be null when the chosen provider has none yet.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        return location;
    }

    public interface MapLocationListener {

        /**
         * poiList is taken straight from the Baidu fix without filtering.
         */
        void onGetSuccess(BaiduMapLocationInfo mapLocationInfo, List<Poi> poiList);

        void onGetError();

    }

}
