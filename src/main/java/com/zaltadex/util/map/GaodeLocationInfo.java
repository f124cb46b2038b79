/*
 * Plain holder for one location result; GaodeLocationInfo objects built by GaodeMapLocationManager
 * get only province, city, district, addressComponent and the two coordinate strings set, and
 * every other field keeps its default.
 */
package com.zaltadex.util.map;

/**
 * 当前位置的信息
 */
public class GaodeLocationInfo {

    public int errorCode = -1;

    public int cityCode = -1;

    public String status;

    public String province;
    public String city;
    public String district;

    public String business;//商圈
    public String street;
    public String street_number;
    public String direction;
    public String distance;
    public String formatted_address;
    public String addressComponent;


    public String location_lng;//经度
    public String location_lat;//纬度

}
