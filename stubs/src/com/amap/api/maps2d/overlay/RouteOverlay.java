// Stand-in for the AMap 2D map SDK's route overlay: start and end markers of one path, the end one noting its length and time.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RouteOverlay {
    private final AMap map;
    private final String mode;
    private final Path path;
    private final LatLng start;
    private final LatLng end;
    private final List<Marker> markers = new ArrayList<>();

    RouteOverlay(Context context, AMap map, String mode, Path path, LatLonPoint start,
                 LatLonPoint end) {
        this.map = map;
        this.mode = mode;
        this.path = path;
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.end = new LatLng(end.getLatitude(), end.getLongitude());
    }

    /** Adds a start marker, then an end marker whose snippet reads e.g. "walk 1200 m 1000 s". */
    public void addToMap() {
        markers.add(map.addMarker(new MarkerOptions().position(start)));
        markers.add(map.addMarker(new MarkerOptions().position(end).snippet(
                String.format(Locale.US, "%s %.0f m %d s", mode, path.getDistance(),
                        path.getDuration()))));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /** Centres the camera between start and end, zoomed so that both fit. */
    public void zoomToSpan() {
        double span = Math.max(Math.abs(start.latitude - end.latitude),
                Math.abs(start.longitude - end.longitude));
        float zoom = span > 0 ? (float) (Math.log(360 / span) / Math.log(2)) : 17;
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng((start.latitude + end.latitude) / 2,
                        (start.longitude + end.longitude) / 2),
                Math.max(3, Math.min(17, zoom))));
    }
}
