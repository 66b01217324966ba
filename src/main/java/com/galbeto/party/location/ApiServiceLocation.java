/*
 * Runs the Wi-Fi and cell-tower lookups at once and passes each location they emit to the
 * subscriber, so it may receive zero, one or two values. An error from either source ends the
 * merge with a single null value, followed by completion.
 */
package com.galbeto.party.location;

import android.location.Location;
import rx.Observable;
import rx.Subscriber;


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
    public void call(Subscriber<? super Location> subscriber) {
        if (subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
            return;
        }
        Observable.merge(Observable.create(WifiLocation.getInstance())
                , Observable.create(GeoLocation.getInstance()))
                .onErrorReturn(throwable -> null)
                .subscribe(location -> {
                    subscriber.onNext(location);
                }, subscriber::onError, subscriber::onCompleted);
    }
}
