// Stand-in for the AMap search SDK's drive route path.
package com.amap.api.services.route;

public class DrivePath extends Path {
    DrivePath(float distance, long duration) {
        super(distance, duration);
    }
}
