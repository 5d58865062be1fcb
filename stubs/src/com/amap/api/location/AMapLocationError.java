// Stand-in for the AMap location SDK's error of a fix (code 0 = success).
package com.amap.api.location;

public class AMapLocationError {
    public static final int ERROR_NONE = 0;
    /** The provider is off, missing or not permitted, so no fix can be had. */
    public static final int ERROR_NO_PROVIDER = 1;

    private final int errorCode;

    AMapLocationError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
