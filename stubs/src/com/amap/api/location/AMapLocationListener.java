// Stand-in for the AMap location SDK's listener: fixes arrive in onLocationChanged(AMapLocation).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
