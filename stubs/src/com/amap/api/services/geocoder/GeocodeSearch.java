// Stand-in for the AMap search SDK's geocoder: answers from Android's Geocoder through GeoServer.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.amap.api.services.core.GeoServer;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up "city address" (the city only when the address lacks it) with Android's Geocoder;
     * code 27 when offline or when the geocoder fails.
     */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        String name = query.locationName;
        if (!TextUtils.isEmpty(query.city) && !name.contains(query.city)) {
            name = query.city + " " + name;
        }
        if (!GeoServer.online(context)) {
            reply(null, GeoServer.CODE_NETWORK);
            return;
        }
        GeoServer.geocoder(context).getFromLocationName(name, 5, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                List<GeocodeAddress> found = new ArrayList<>();
                for (Address a : addresses) {
                    if (a.hasLatitude() && a.hasLongitude()) {
                        found.add(new GeocodeAddress(
                                new LatLonPoint(a.getLatitude(), a.getLongitude())));
                    }
                }
                reply(new GeocodeResult(found), GeoServer.CODE_OK);
            }

            @Override
            public void onError(String message) {
                reply(null, GeoServer.CODE_NETWORK);
            }
        });
    }

    private void reply(final GeocodeResult result, final int rCode) {
        GeoServer.answer(() -> {
            if (listener != null) {
                listener.onGeocodeSearched(result, rCode);
            }
        });
    }
}
