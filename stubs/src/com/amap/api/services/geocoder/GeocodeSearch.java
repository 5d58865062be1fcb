// Stand-in for the AMap search SDK's geocoder: asks the geocoder of the server stand-in (GeoServer.GEOCODER).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.GeoServer;
import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the AMap SDK, whose geocoder sends the city as a separate query field to AMap's service
 * with the app's API key, this stub folds the city into the address text and asks
 * GeoServer.GEOCODER with no key, reading only each match's lat and lng.
 */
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
     * Looks up "city address" (the city only when the address lacks it) on the geocoder, off the
     * main thread: code 0 with the points it names (none when nothing matches), 27 when offline or
     * when the geocoder can't be reached.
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
        final String address = name;
        new Thread(() -> {
            try {
                JSONArray points = new JSONObject(get(GeoServer.GEOCODER + "?address="
                        + URLEncoder.encode(address, "UTF-8"))).getJSONArray("geocodes");
                List<GeocodeAddress> found = new ArrayList<>();
                for (int i = 0; i < points.length(); i++) {
                    JSONObject p = points.getJSONObject(i);
                    found.add(new GeocodeAddress(new LatLonPoint(p.getDouble("lat"), p.getDouble("lng"))));
                }
                reply(new GeocodeResult(found), GeoServer.CODE_OK);
            } catch (Exception e) {
                reply(null, GeoServer.CODE_NETWORK);
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private void reply(final GeocodeResult result, final int rCode) {
        GeoServer.answer(() -> {
            if (listener != null) {
                listener.onGeocodeSearched(result, rCode);
            }
        });
    }
}
