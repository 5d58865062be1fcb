// Stand-in for the AMap 2D map SDK's bus route overlay.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay extends RouteOverlay {
    public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start,
            LatLonPoint end) {
        super(context, map, "bus", path, start, end);
    }
}
