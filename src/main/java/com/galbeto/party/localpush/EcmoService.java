package com.galbeto.party.localpush;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galbeto.party.R;

/**
 * Keeps BGService in the foreground without a visible notification: both services start in the
 * foreground with the same notification id, then this one leaves and takes the notification along.
 */
public class EcmoService extends Service {

    private static final int NOTIFICATION_ID = 1220;

    public static void startEcmoServiceNotification(Service service) {
        service.startForeground(NOTIFICATION_ID, getNotification(service));
    }

    private static Notification getNotification(Context context) {
        return new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.small_icon)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, getNotification(this));
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
