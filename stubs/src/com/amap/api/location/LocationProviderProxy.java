// Stand-in for the AMap location SDK's provider names.
package com.amap.api.location;

public class LocationProviderProxy {
    /** AMap's network ("lbs") provider; the proxy serves it from Android's network provider. */
    public static final String AMapNetwork = "lbs";
}
