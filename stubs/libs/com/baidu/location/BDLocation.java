/*
 * Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry.
 * Part of the plain stand-in.
 * A fix: address parts, coordinates and nearby points of interest.
 */
package com.baidu.location;

import java.util.List;

public class BDLocation {
    private final String province;
    private final String city;
    private final String district;
    private final String addrStr;
    private final double latitude;
    private final double longitude;
    private final List<Poi> poiList;

    public BDLocation(String province, String city, String district, String addrStr,
                      double latitude, double longitude, List<Poi> poiList) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
        this.latitude = latitude;
        this.longitude = longitude;
        this.poiList = poiList;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
