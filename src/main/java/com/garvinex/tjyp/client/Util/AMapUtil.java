/*
 * Converts between the search API's LatLonPoint and the 2D map's LatLng by copying latitude and
 * longitude into a new object.
 */
package com.garvinex.tjyp.client.Util;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德坐标转换工具类：地图的LatLng与搜索的LatLonPoint互转，经纬度不变
 */
public class AMapUtil {

    /**
     * 把LatLonPoint对象转化为LatLng对象
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        // A null latLonPoint throws a NullPointerException here.
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 把LatLng对象转化为LatLonPoint对象
     */
    public static LatLonPoint convertToLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }
}
