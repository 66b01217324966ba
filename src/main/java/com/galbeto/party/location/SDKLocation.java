/*
 * Emits the device's last known location from Android's LocationManager without requesting a new
 * fix. It then completes at once, synchronously on the calling thread. A device with no enabled
 * provider completes with no value.
 */
package com.galbeto.party.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import com.galbeto.party.base.PartyApp;

import java.util.List;
import rx.Subscriber;


/**
 * Android SDK Location
 */

public class SDKLocation implements ILocation {
    private static SDKLocation mLocation;

    private SDKLocation() {

    }

    public static SDKLocation getInstance() {
        synchronized (SDKLocation.class) {
            if (mLocation == null) {
                mLocation = new SDKLocation();
            }
            return mLocation;
        }
    }

    @Override
    public void call(Subscriber<? super Location> subscriber) {
        if (subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
            return;
        }
        Location location = null;
        LocationManager manager = (LocationManager) PartyApp.getContext().getSystemService(PartyApp.getContext().LOCATION_SERVICE);
        // The true argument limits the list to providers that are enabled.
        List<String> providers = manager.getProviders(true);
        if (providers != null && !providers.isEmpty()) {
            // GPS is preferred over network. Without either location permission it completes
            // empty: the GPS branch checks first, the network branch catches the refusal.
            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                if (ActivityCompat.checkSelfPermission(PartyApp.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(PartyApp.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    subscriber.onCompleted();
                    return;
                }
                // Returns a cached fix, which may be null or old.
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                try {
                    location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } catch (SecurityException e) {
                }
            }
            // The passive provider is tried only when the GPS or network read gave nothing, and
            // its errors are swallowed. The GPS path has already returned if both permissions are
            // missing.
            if (location == null && providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                try {
                    location = manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                } catch (Exception e) {
                }
            }
            // Only a non-null location is emitted, so the caller may see completion alone.
            if (location != null) {
                subscriber.onNext(location);
            }
        }
        subscriber.onCompleted();
    }

}
