// Stand-in for the AMap 2D map view: a plain View holding its AMap; a long press picks the point under the finger.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * Nothing is drawn. The camera target is the middle of the view; one dp is 360 / (256 * 2^zoom)
 * degrees of longitude. A long press without a touch (performLongClick) picks the camera target.
 */
public class MapView extends View {
    private final AMap map = new AMap();
    private float touchX = -1;
    private float touchY = -1;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                map.longClick(pointAt(touchX, touchY));
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("mapView.zoom")) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(savedInstanceState.getDouble("mapView.lat"),
                            savedInstanceState.getDouble("mapView.lng")),
                    savedInstanceState.getFloat("mapView.zoom")));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble("mapView.lat", camera.target.latitude);
        outState.putDouble("mapView.lng", camera.target.longitude);
        outState.putFloat("mapView.zoom", camera.zoom);
    }

    /** Nothing runs between onPause and onResume (no tiles are loaded), so there is nothing to do. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    private LatLng pointAt(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        if (x < 0 || y < 0) {
            return camera.target;
        }
        float density = getResources().getDisplayMetrics().density;
        double degrees = 360 / (256 * Math.pow(2, camera.zoom)) / density;
        double lng = camera.target.longitude + (x - getWidth() / 2f) * degrees;
        double lat = camera.target.latitude - (y - getHeight() / 2f) * degrees
                * Math.cos(Math.toRadians(camera.target.latitude));
        return new LatLng(lat, lng);
    }
}
