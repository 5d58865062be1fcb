// Stand-in for the AMap search SDK's bus route path.
package com.amap.api.services.route;

public class BusPath extends Path {
    BusPath(float distance, long duration) {
        super(distance, duration);
    }
}
