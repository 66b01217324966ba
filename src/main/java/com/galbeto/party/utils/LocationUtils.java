package com.galbeto.party.utils;

public class LocationUtils {

    /**
     * In range and not the 0,0 a failed fix reports.
     */
    public static boolean validLatLon(double lat, double lon) {
        return lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180 && !(lat == 0 && lon == 0);
    }
}
