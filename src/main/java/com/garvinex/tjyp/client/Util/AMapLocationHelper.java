/*
 * Wraps AMap network location and forward geocoding and reports the results to the caller's
 * Handler as Messages. A location fix sends what LOCATION_CITY_ID with the city name, or null on
 * any failure, and on success also stores coordinates and city name in MyApp. An address lookup
 * sends what LOCATION_LATLONPOINT_ID with the first matching LatLonPoint or null. Location is
 * one-shot: after the first callback the proxy is unsubscribed and destroyed, so startLocation
 * must be called again for another fix.
 */
package com.garvinex.tjyp.client.Util;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.garvinex.tjyp.client.MyApp;

public class AMapLocationHelper implements AMapLocationListener,
        GeocodeSearch.OnGeocodeSearchListener {
    private LocationManagerProxy mLocationManagerProxy;
    private Handler handler;
    private Context context;
    /**
     * Values for msg.what, letting one Handler tell city results from geocoding results.
     */
    public static final int LOCATION_CITY_ID = 100;
    public static final int LOCATION_LATLONPOINT_ID = 101;
    private GeocodeSearch geocoderSearch;

    public AMapLocationHelper(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * Only this constructor creates geocoderSearch, so getLatLonByAddress needs an instance built
     * with it.
     */
    public AMapLocationHelper(Handler handler, Context context,
                              boolean isGetLatLonByAddress) {
        this.handler = handler;
        this.context = context;
        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    public void startLocation() {
        // A fresh proxy is fetched on each call because the previous one is destroyed after its
        // first callback.
        mLocationManagerProxy = LocationManagerProxy.getInstance(context);
        mLocationManagerProxy.setGpsEnable(false);
        // Uses the network provider with GPS turned off; results arrive in
        // onLocationChanged(AMapLocation) with this object as listener.
        mLocationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork,
                -1, 15, this);
    }

    /**
     * The plain Android LocationListener callbacks do nothing; only the AMapLocation overload
     * reports results.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * 定位回调，将定位到的城市发送给handler，失败时发送null
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix counts only when the object is non-null and its error code is 0.
        if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
            // 定位成功回调信息，设置相关消息
            String city = amapLocation.getCity();
            if (!TextUtils.isEmpty(city)) {
                Message msg = handler.obtainMessage();
                msg.obj = city;
                msg.what = LOCATION_CITY_ID;
                // MyApp is updated before the message is sent, so the Handler can read the
                // coordinates when it handles it; this requires MyApp.onCreate to have run.
                MyApp.getInstance().setLatitude(amapLocation.getLatitude());
                MyApp.getInstance().setLongitude(amapLocation.getLongitude());
                MyApp.getInstance().setLocationCityName(city);
                handler.sendMessage(msg);
            } else {
                Message msg = handler.obtainMessage();
                msg.obj = null;
                msg.what = LOCATION_CITY_ID;
                handler.sendMessage(msg);
            }
        } else {
            Message msg = handler.obtainMessage();
            msg.obj = null;
            msg.what = LOCATION_CITY_ID;
            handler.sendMessage(msg);
        }
        // Runs after every branch, ending location updates after exactly one callback.
        mLocationManagerProxy.removeUpdates(this);
        mLocationManagerProxy.destroy();
    }

    public void getLatLonByAddress(String address, String city) {
        // A null or empty city is passed to the query as an empty string.
        city = TextUtils.isEmpty(city) ? "" : city;

        GeocodeQuery query = new GeocodeQuery(address, city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // The message is obtained once and sent in exactly one of the three branches.
        Message msg = handler.obtainMessage();
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first geocoding match is reported; any others are ignored.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                LatLonPoint latLonPoint = address.getLatLonPoint();
                msg.obj = latLonPoint;
                msg.what = LOCATION_LATLONPOINT_ID;
                handler.sendMessage(msg);

            } else {
                msg.obj = null;
                msg.what = LOCATION_LATLONPOINT_ID;
                handler.sendMessage(msg);
            }

        } else {
            msg.obj = null;
            msg.what = LOCATION_LATLONPOINT_ID;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }

}
