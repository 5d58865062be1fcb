// Stand-in for the AMap location SDK's fix: an Android Location with its address parts and error.
package com.amap.api.location;

import android.location.Location;

/**
 * Holds a fix plus address parts that LocationManagerProxy fills in; the error code starts at
 * success.
 */
public class AMapLocation extends Location {
    String province;
    String city;
    String street;
    String address;
    AMapLocationError error = new AMapLocationError(AMapLocationError.ERROR_NONE);

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        error = new AMapLocationError(errorCode);
    }

    public AMapLocationError getAMapException() {
        return error;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }
}
