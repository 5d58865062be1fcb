// Stand-in for the AMap 2D map SDK's marker image: a default pin (nothing is drawn).
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
}
