// Stand-in for the AMap location SDK's LocationManagerProxy: hands requests on to Android's LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.GeoServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "lbs" is Android's network provider (GPS when enabled with setGpsEnable(true) and on). A fix is
 * handed on as an AMapLocation; its province/city/street/address come from the fix's extras under
 * those keys when the fix carries "city", else from Android's Geocoder (GeoServer.geocoder). A
 * last known fix is answered at once (posted); minTime < 0 asks for one fix only. A provider that
 * is off or not permitted answers a fix with error ERROR_NO_PROVIDER.
 */
public class LocationManagerProxy {
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, LocationListener> relays = new HashMap<>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void requestLocationData(String provider, final long minTime, float minDistance,
                                    final AMapLocationListener listener) {
        removeUpdates(listener);
        String name = provider;
        if (LocationProviderProxy.AMapNetwork.equals(provider)) {
            name = gpsEnable && enabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        }
        final String used = name;
        LocationListener relay = new LocationListener() {
            @Override
            public void onLocationChanged(Location fix) {
                if (minTime < 0) {
                    removeUpdates(listener);
                }
                listener.onLocationChanged(toAMapLocation(fix));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        relays.put(listener, relay);
        try {
            if (!enabled(used)) {
                answer(listener, relay, null, used);
                return;
            }
            Location last = manager.getLastKnownLocation(used);
            if (last != null) {
                answer(listener, relay, last, used);
                if (minTime < 0) {
                    return;
                }
            }
            manager.requestLocationUpdates(used, Math.max(minTime, 0), minDistance, relay,
                    Looper.getMainLooper());
        } catch (SecurityException e) {
            answer(listener, relay, null, used);
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener relay = relays.remove(listener);
        if (relay != null && manager != null) {
            manager.removeUpdates(relay);
        }
    }

    /** Ends every request of this proxy; it may be asked again afterwards. */
    public void destroy() {
        for (AMapLocationListener listener : relays.keySet().toArray(new AMapLocationListener[0])) {
            removeUpdates(listener);
        }
    }

    private boolean enabled(String provider) {
        return manager != null && manager.isProviderEnabled(provider);
    }

    /** Posts a fix (or, with null, a failure) unless the request has been removed meanwhile. */
    private void answer(final AMapLocationListener listener, final LocationListener relay,
                        final Location fix, final String provider) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (relays.get(listener) != relay) {
                    return;
                }
                if (fix != null) {
                    relay.onLocationChanged(fix);
                } else {
                    relays.remove(listener);
                    listener.onLocationChanged(
                            new AMapLocation(provider, AMapLocationError.ERROR_NO_PROVIDER));
                }
            }
        });
    }

    private AMapLocation toAMapLocation(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        Bundle extras = fix.getExtras();
        if (extras != null && extras.containsKey("city")) {
            location.province = extras.getString("province");
            location.city = extras.getString("city");
            location.street = extras.getString("street");
            location.address = extras.getString("address");
            return location;
        }
        try {
            List<Address> found = GeoServer.geocoder(context)
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                location.province = a.getAdminArea();
                location.city = a.getLocality();
                location.street = a.getThoroughfare();
                location.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
            }
        } catch (Exception e) {
            // No address for this fix: its address parts stay null.
        }
        return location;
    }
}
