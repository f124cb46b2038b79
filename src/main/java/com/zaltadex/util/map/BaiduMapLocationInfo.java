/*
 * Public string fields carry an address breakdown and coordinates from a location lookup, handed
 * to MapLocationListener.onGetSuccess.
 */
package com.zaltadex.util.map;

public class BaiduMapLocationInfo {

    /**
     * 营业状态
     */
    public String status;
    /**
     * 位置详细信息
     */
    public String addressComponent;

    /**
     * 经度
     */
    public String location_lng;

    /**
     * 纬度
     */
    public String location_lat;

    /**
     * 步行距离描述
     */
    public String distance;

    /**
     * 方向
     */
    public String direction;

    /**
     * 门牌号
     */
    public String street_number;

    /**
     * 街道
     */
    public String street;

    /**
     * 商圈
     */
    public String business;

    /**
     * 详细地址说明
     */
    public String formatted_address;

    public String province;
    public String city;
    public String district;

    /**
     * Both codes default to -1 until assigned; BaidumapLocation sets neither, so listeners see -1
     * from it.
     */
    public int cityCode = -1;

    public int errorCode = -1;
}
