/*
 * Looks up a position from the connected Wi-Fi access point's BSSID through the location web
 * service and emits it. The singleton creates the Retrofit service once. Each subscription reads
 * the connection info and, if Wi-Fi is on, sends the BSSID. The reply is emitted as an Android
 * Location only when it succeeded and its coordinates pass LocationUtils.validLatLon. Disabled
 * Wi-Fi or any exception completes with no value.
 */
package com.galbeto.party.location;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.constant.Api;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.LocationAPIService;
import com.galbeto.party.utils.LocationUtils;
import com.galbeto.party.utils.http.RetrofitManager;
import rx.Subscriber;


/**
 * wifi location
 */

public class WifiLocation implements ILocation {

    private static WifiLocation mLocation;
    private LocationAPIService mApiService;

    private WifiLocation() {
        mApiService = RetrofitManager.getInstance(Api.API_SERVICE_LOCATION_BASE).create(LocationAPIService.class);
    }

    public static WifiLocation getInstance() {
        synchronized (WifiLocation.class) {
            if (mLocation == null) {
                mLocation = new WifiLocation();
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
        try {
            // The WifiManager is obtained from the application context.
            WifiManager wifiManager = (WifiManager) PartyApp.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                WifiInfo info = wifiManager.getConnectionInfo();
                String bssid = info.getBSSID();
                // An empty BSSID or one shorter than 10 characters skips the lookup and completes.
                if (TextUtils.isEmpty(bssid) || bssid.length() < 10) {
                    subscriber.onCompleted();
                    return;
                }
                mApiService
                        .getWifiLocation(bssid, Constants.MY_IN_API_SETVICE_VERSION)
                        .filter(mapData -> mapData != null && mapData.isSuccessed())
                        .map(mapData -> mapData.getData().toAndroidLocation())
                        .onErrorReturn(throwable -> null)
                        .subscribe(locat -> {
                            if (locat != null && LocationUtils.validLatLon(locat.getLatitude(), locat.getLongitude()))
                                subscriber.onNext(locat);
                        }, subscriber::onError, subscriber::onCompleted);
                return;
            }
        } catch (Exception e) {

        }
        // A started lookup completes when its response has arrived; otherwise complete here.
        subscriber.onCompleted();

    }
}
