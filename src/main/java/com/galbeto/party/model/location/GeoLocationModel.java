package com.galbeto.party.model.location;

import android.location.Location;

/**
 * A position found from a cell or a Wi-Fi access point; range is its accuracy in metres.
 */
public class GeoLocationModel {
    private double lat;
    private double lon;
    private float range;

    public Location toAndroidLocation() {
        Location location = new Location("network");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(range);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
