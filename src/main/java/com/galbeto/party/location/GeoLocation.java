/*
 * Looks up a position from the serving GSM cell through the location web service and emits it.
 * Each subscription reads MCC, MNC, LAC and cell ID from TelephonyManager and sends them to the
 * Retrofit service. The reply is emitted as an Android Location only if it succeeded and has valid
 * coordinates. Any failure before the request is sent completes the subscriber with no value.
 */
package com.galbeto.party.location;

import android.location.Location;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.constant.Api;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.LocationAPIService;
import com.galbeto.party.utils.LocationUtils;
import com.galbeto.party.utils.http.RetrofitManager;
import rx.Subscriber;


/**
 * gelocation
 */

public class GeoLocation implements ILocation {

    private static GeoLocation mLocation;

    private LocationAPIService mApiService;

    private GeoLocation() {
        // getInstance keeps one instance, so this service is built once and shared by every
        // subscription.
        mApiService = RetrofitManager.getInstance(Api.API_SERVICE_LOCATION_BASE).create(LocationAPIService.class);
    }

    public static GeoLocation getInstance() {
        synchronized (GeoLocation.class) {
            if (mLocation == null) {
                mLocation = new GeoLocation();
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
            TelephonyManager telephonyManager = (TelephonyManager) PartyApp.getContext().getSystemService(PartyApp.getContext().TELEPHONY_SERVICE);
            String operator = telephonyManager.getNetworkOperator();
            // The operator string holds the MCC in its first three digits and the MNC after them:
            // "31026" gives 310 and 26. An empty or short string throws and lands in the catch.
            int mcc = Integer.parseInt(operator.substring(0, 3));
            int mnc = Integer.parseInt(operator.substring(3));
            // A non-GSM or null cell location throws here. The catch swallows it, and the
            // subscriber completes with no value.
            GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
            int lac = location.getLac();
            int cid = location.getCid();
            mApiService
                    .getGeoLocation(mcc, mnc, lac, cid, Constants.MY_IN_API_SETVICE_VERSION)
                    .filter(mapData -> mapData != null && mapData.isSuccessed())
                    .map(mapData -> mapData.getData().toAndroidLocation())
                    .onErrorReturn(throwable -> null)
                    .subscribe(locat -> {
                        if (locat != null && LocationUtils.validLatLon(locat.getLatitude(), locat.getLongitude()))
                            subscriber.onNext(locat);
                    }, subscriber::onError, subscriber::onCompleted);
            return;
        } catch (Exception e) {

        }
        // A started request completes when its response has arrived; otherwise complete here.
        subscriber.onCompleted();

    }
}
