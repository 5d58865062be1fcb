// Stand-in for the AMap geo server behind the search and location stand-ins: the server stand-in's geocoder, Android's Geocoder and network state.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Result codes as the app reads them: 0 success, 27 network error (no connected network or the
 * geocoder failed), 1 a query the server refuses. Answers are posted on the main thread, as the SDK
 * calls its listeners there.
 */
public final class GeoServer {
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_QUERY = 1;
    public static final int CODE_NETWORK = 27;
    /** The geocoder of the server stand-in (stubs/hosts points geo.example at it). */
    public static final String GEOCODER = "http://geo.example/geocode";

    private static Context owner;
    private static Geocoder geocoder;

    /** The one Geocoder of the app (a Robolectric host feeds it through shadowOf). */
    public static synchronized Geocoder geocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || owner != app) {
            owner = app;
            geocoder = new Geocoder(app);
        }
        return geocoder;
    }

    public static boolean online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
