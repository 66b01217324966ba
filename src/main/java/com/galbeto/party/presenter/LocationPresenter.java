/*
 * Obtains the device position from three location sources at once and hands each usable fix to the
 * bound ILocationView. One presenter is kept in a static field; getInstance creates it on first
 * use and otherwise rebinds it to the given view, so callbacks go to the view bound most recently.
 * requestLocation asks the view for missing permissions and then calls request. request merges the
 * three sources, tags each fix with its provider, drops invalid coordinates, logs events, and
 * reports results or the error to the view.
 */
package com.galbeto.party.presenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.galbeto.party.location.ApiServiceLocation;
import com.galbeto.party.location.GaodeLocation;
import com.galbeto.party.location.ILocationView;
import com.galbeto.party.location.SDKLocation;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.LocationUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;


public class LocationPresenter extends Presenter<ILocationView> {
    private LocationPresenter(ILocationView view) {
        bindView(view);
    }

    private static LocationPresenter mPresenter;

    public static LocationPresenter getInstance(ILocationView view) {
        if (mPresenter == null) {
            synchronized (LocationPresenter.class) {
                mPresenter = new LocationPresenter(view);
            }
        } else {
            mPresenter.bindView(view);
        }

        return mPresenter;
    }

    /**
     * Handed to the view so it can ask for both fine and coarse location access in one request.
     */
    public String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public void requestLocation() {
        // Runtime permission checks apply only from API 23 on, and a missing fine or coarse
        // permission is enough to trigger the view's request.
        if (Build.VERSION.SDK_INT >= 23 && (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            if (view != null && Build.VERSION.SDK_INT >= 23) {
                view.requesetPermission(permissions);
            }
        }
        // Runs whether or not the permissions are granted, starting the location sources right
        // after any permission request.
        request();
    }

    private void request() {
        EventLogUtil.logEvent("定位");
        // merge subscribes to all three sources together and passes on every fix from each of
        // them, so one request can call locationSuccess several times; an error from any source
        // ends the merged stream and goes to locationError.
        addSubscription(Observable.merge(
                //android系统提供的定位
                Observable.create(SDKLocation.getInstance())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(location -> {
                            if (location != null) {
                                // Overwrites the provider the source set, so the logged event
                                // below names which of the three sources delivered this fix.
                                location.setProvider("AndroidSDK");
                            }
                        }),
                //高德定位
                Observable.create(GaodeLocation.getInstance())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(location -> {
                            if (location != null) {
                                location.setProvider("GaoDe");
                            }
                        }),
                Observable.create(ApiServiceLocation.getInstance())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(location -> {
                            if (location != null) {
                                location.setProvider("API");
                            }
                        }))
                .filter(location -> location != null && LocationUtils.validLatLon(location.getLatitude(), location.getLongitude()))
                .doOnNext(location -> {
                    EventLogUtil.logEvent("定位方式", "From", location.getProvider());
                    EventLogUtil.logEvent("定位成功");
                })
                .filter(location -> location != null)
                .subscribe(location -> {
                    // A fix arrives asynchronously and the view may be unbound by then.
                    if (view != null) {
                        view.locationSuccess(location);
                    }
                }, e -> {
                    if (view != null) {
                        view.locationError(e.getMessage());
                    }
                }));
    }
}
