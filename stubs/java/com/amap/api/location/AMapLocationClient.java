// Stand-in for AMap (Gaode) location (com.amap.api.location.AMapLocationClient). The AMap service
// can't be reached from here, so startLocation reports, on the main thread, a location with error
// code ERROR_CODE_FAILURE_CONNECTION (no fix) to the listener, unless stopped first.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener mListener;
    private boolean mStarted;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void startLocation() {
        mStarted = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mStarted && mListener != null) {
                AMapLocation location = new AMapLocation("lbs");
                location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
                mListener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        mStarted = false;
    }
}
