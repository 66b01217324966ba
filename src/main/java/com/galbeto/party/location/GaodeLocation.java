/*
 * Gets one position fix through the AMap location SDK and emits it as an Android Location. Each
 * subscription schedules its setup on the Android main thread and builds its own client, so the
 * singleton holds no state. The listener emits the fix if its error code is 0 and the coordinates
 * pass LocationUtils.validLatLon. It then unregisters itself, stops the client and completes.
 * Unsubscribing before a fix arrives detaches the listener and stops the client instead.
 */
package com.galbeto.party.location;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.utils.LocationUtils;
import rx.Subscriber;
import rx.android.MainThreadSubscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;


/**
 * gaode location
 */

public class GaodeLocation implements ILocation {
    private GaodeLocation() {
    }

    private static GaodeLocation mLocation;

    public static GaodeLocation getInstance() {
        synchronized (GaodeLocation.class) {
            if (mLocation == null) {
                mLocation = new GaodeLocation();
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
        AndroidSchedulers.mainThread().createWorker()
                .schedule(new Action0() {
                    @Override
                    public void call() {
                        AMapLocationClient client = new AMapLocationClient(PartyApp.getContext());
                        client.setLocationOption(initOptions());
                        AMapLocationListener listener = new AMapLocationListener() {
                            @Override
                            public void onLocationChanged(AMapLocation aMapLocation) {
                                // A null fix or a non-zero error code emits nothing, but the
                                // client is still stopped and the subscriber completed below.
                                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                                    double lat = aMapLocation.getLatitude();
                                    double lon = aMapLocation.getLongitude();
                                    try {
                                        if (LocationUtils.validLatLon(lat, lon)) {
                                            //可在其中解析amapLocation获取相应内容。
                                            Location location = new Location("");
                                            location.setLatitude(lat);
                                            location.setLongitude(lon);
                                            subscriber.onNext(location);
                                        }
                                    } catch (Exception e) {
                                    } finally {
                                        subscriber.onCompleted();
                                    }
                                }
                                client.unRegisterLocationListener(this);
                                client.stopLocation();
                                subscriber.onCompleted();
                            }
                        };
                        client.setLocationListener(listener);
                        client.startLocation();
                        // Ties cleanup to unsubscribe, so a pending request stops if the caller
                        // leaves before a fix arrives. MainThreadSubscription runs the cleanup on
                        // the main thread.
                        subscriber.add(new MainThreadSubscription() {
                            @Override
                            protected void onUnsubscribe() {
                                client.unRegisterLocationListener(listener);
                                client.stopLocation();
                            }
                        });
                    }
                });


    }

    private AMapLocationClientOption initOptions() {
        AMapLocationClientOption options = new AMapLocationClientOption();
        // Requests a single fix in battery-saving mode, with no address lookup and mock locations
        // turned off.
        options.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        options.setNeedAddress(false);
        options.setOnceLocation(true);
        options.setWifiActiveScan(true);
        options.setMockEnable(false);
        options.setInterval(2000);
        return options;
    }

}
