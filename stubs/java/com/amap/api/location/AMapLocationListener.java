// Stand-in for AMap (Gaode) location (com.amap.api.location.AMapLocationListener).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
