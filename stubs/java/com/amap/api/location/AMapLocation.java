// Stand-in for AMap (Gaode) location (com.amap.api.location.AMapLocation): a fix, or with a
// non-zero error code, none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int ERROR_CODE_FAILURE_CONNECTION = 4;

    private int mErrorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
