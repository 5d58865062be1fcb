// Stand-in for the AMap 2D map SDK's marker options.
package com.amap.api.maps2d.model;

public class MarkerOptions {
    LatLng position;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** Nothing is drawn, so the image is not kept. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
