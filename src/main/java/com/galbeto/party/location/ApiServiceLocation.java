package com.galbeto.party.location;

import android.location.Location;

import unnamed.sv;
import unnamed.tb;

/**
 * 接口定位:优先wifi定位再geo定位
 */

public class ApiServiceLocation implements ILocation {

    private static ApiServiceLocation mLocation;

    private ApiServiceLocation() {

    }

    public static ApiServiceLocation getInstance() {
        synchronized (ApiServiceLocation.class) {
            if (mLocation == null) {
                mLocation = new ApiServiceLocation();
            }
            return mLocation;
        }
    }

    @Override
    public void call(tb<? super Location> subscriber) {
        // An already-unsubscribed caller is completed at once, without starting either lookup.
        if (subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
            return;
        }
        sv.a(sv.a(WifiLocation.getInstance())
                , sv.a(GeoLocation.getInstance()))
                .f(throwable -> null)
                .subscribe(location -> {
                    subscriber.onNext(location);
                }, subscriber::onError, subscriber::onCompleted);
    }
}
