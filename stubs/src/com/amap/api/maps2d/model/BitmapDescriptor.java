// Stand-in for the AMap 2D map SDK's marker image: a default pin of one hue (nothing is drawn).
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
