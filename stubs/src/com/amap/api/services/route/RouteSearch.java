// Stand-in for the AMap search SDK's route planner: one straight step from start to end, timed by a speed per mode.
package com.amap.api.services.route;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.GeoServer;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers on the main thread: code 27 when offline, 1 for a missing point or a bus query without a
 * city, else 0 with one path (none when start and end are the same point). The path's length is
 * the great-circle distance; its time is that length at 1.2 m/s walking, 5 m/s by bus, 10 m/s
 * driving.
 */
public class RouteSearch {
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final String city;

        /**
         * mode and nightFlag are dropped here, while the AMap SDK sends them along with the bus
         * query.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.city = city;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        /**
         * mode, passedByPoints, avoidPolygons and avoidRoad are all dropped, so nothing steers the
         * path here as these options would in the AMap SDK.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Context context;
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
        this.context = context;
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        GeoServer.answer(() -> {
            FromAndTo ft = query.fromAndTo;
            int code = check(ft);
            if (code == GeoServer.CODE_OK && TextUtils.isEmpty(query.city)) {
                code = GeoServer.CODE_BAD_QUERY;
            }
            List<BusPath> paths = new ArrayList<>();
            float d = code == GeoServer.CODE_OK ? distance(ft.from, ft.to) : 0;
            if (d >= 1) {
                // The path is one straight great-circle line timed at a fixed speed, so 1000 m by
                // bus gives 200 s, where the AMap SDK plans the route along real roads and lines.
                paths.add(new BusPath(d, (long) (d / 5f)));
            }
            if (listener != null) {
                listener.onBusRouteSearched(code == GeoServer.CODE_OK
                        ? new BusRouteResult(ft.from, ft.to, paths) : null, code);
            }
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        GeoServer.answer(() -> {
            FromAndTo ft = query.fromAndTo;
            int code = check(ft);
            List<DrivePath> paths = new ArrayList<>();
            float d = code == GeoServer.CODE_OK ? distance(ft.from, ft.to) : 0;
            if (d >= 1) {
                paths.add(new DrivePath(d, (long) (d / 10f)));
            }
            if (listener != null) {
                listener.onDriveRouteSearched(code == GeoServer.CODE_OK
                        ? new DriveRouteResult(ft.from, ft.to, paths) : null, code);
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        GeoServer.answer(() -> {
            FromAndTo ft = query.fromAndTo;
            int code = check(ft);
            List<WalkPath> paths = new ArrayList<>();
            float d = code == GeoServer.CODE_OK ? distance(ft.from, ft.to) : 0;
            if (d >= 1) {
                paths.add(new WalkPath(d, (long) (d / 1.2f)));
            }
            if (listener != null) {
                listener.onWalkRouteSearched(code == GeoServer.CODE_OK
                        ? new WalkRouteResult(ft.from, ft.to, paths) : null, code);
            }
        });
    }

    private int check(FromAndTo ft) {
        if (!GeoServer.online(context)) {
            return GeoServer.CODE_NETWORK;
        }
        return ft == null || ft.from == null || ft.to == null
                ? GeoServer.CODE_BAD_QUERY : GeoServer.CODE_OK;
    }

    /** Great-circle distance in metres. */
    private static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, h))));
    }
}
