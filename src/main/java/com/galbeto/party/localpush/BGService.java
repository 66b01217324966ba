/*
 * Runs as a sticky service that posts scheduled local notifications. onCreate puts the service in
 * the foreground, records an app-use timestamp and starts a polling loop in
 * loadNotificationIfNeeded. Each poll reads the next notification from the asset
 * localpush/localPush.json. Depending on the minutes left, the poll either schedules another check
 * or posts the notification and then checks again. mSubscription holds the single pending timer:
 * it is replaced on each poll and cancelled in onDestroy.
 */
package com.galbeto.party.localpush;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.NotificationObject;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.RxUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Subscription;


public class BGService extends Service {

    private Subscription mSubscription;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Below API 18 the service goes foreground with a bare Notification under id 1220. Any
            // exception is swallowed, so creation still proceeds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Set up a foreground service
                super.startForeground(1220, new Notification());
                BadgeManager.clearBadge(this);
            } else {
                // Set up a foreground service
                startForeground();
            }
        } catch (Exception e) {
        }
        PushUtility.updateTimestampAfterAppUsed(PartyApp.getContext());
        // The first poll fires with no delay.
        loadNotificationIfNeeded(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the sticky service; the service then
        // starts itself again with an explicit intent.
        if (intent == null) {
            try {
                Intent i = new Intent(this, BGService.class);
                startService(i);
            } catch (Exception e) {
            }
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both branches remove the foreground notification; the flag form is used from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }

        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    private void loadNotificationIfNeeded(long atSec) {
        // Cancelling the previous timer keeps only one polling chain alive.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        mSubscription = Observable.timer(atSec, TimeUnit.SECONDS)
                .map(aVoid -> "localpush/localPush.json")
                .map(assetsJson -> PushUtility.getNextLocalNotificationObject(PartyApp.getContext(), assetsJson))
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(nObj -> nObj != null)
                .subscribe(nObj -> {
                    long atMinute = nObj.mMinuteToNotify;
                    long atSeconds;
                    // The minute count is compared against fixed thresholds: 25 minutes rechecks
                    // in 10 seconds, 5 minutes in 1 second, and 0 or less posts now.
                    if (atMinute > 10) {
                        atSeconds = 10;
                        loadNotificationIfNeeded(atSeconds);
                    } else if (atMinute >= 1) {
                        atSeconds = 1;
                        loadNotificationIfNeeded(atSeconds);
                    } else {
                        Map<String, String> prams = new ArrayMap<>();
                        prams.put("MSG", nObj.mText);
                        EventLogUtil.logEvent("本地推送", prams);

                        NotificationMaker maker = new NotificationMaker(PartyApp.getContext());
                        // The notified timestamp is updated only when generateNotification reports
                        // success.
                        if (maker.generateNotification(nObj.mIcon, nObj.mTitle, nObj.mText, nObj.mSound)) {
                            PushUtility.updateTimestampAfterNotified(PartyApp.getContext());
                        }

                        atSeconds = 10;
                        loadNotificationIfNeeded(atSeconds);
                    }
                }, throwable -> {
                    // Any error in the chain retries after 10 seconds rather than ending the loop.
                    long atSeconds = 10;
                    loadNotificationIfNeeded(atSeconds);
                });
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startForeground() {
        // From API 18 the foreground notification is delegated to EcmoService, which is also
        // started. Failures here are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                EcmoService.startEcmoServiceNotification(this);
                BadgeManager.clearBadge(this);
                Intent i = new Intent(this, EcmoService.class);
                startService(i);
            } catch (Exception e) {
            }
        }
    }
}
