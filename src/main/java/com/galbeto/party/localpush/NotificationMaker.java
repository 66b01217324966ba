/*
 * Builds and posts one app notification that opens SplashActivity with the "LocalPush" extra set.
 * generateNotification fills in defaults for the icon, title and sound, and builds the tap intent.
 * It then hands assembly to getNewVersionNotification and posts the result under the fixed id 0.
 * After posting it clears the app badge. The only state is the Context given at construction,
 * which every call needs for resources, strings and system services.
 */
package com.galbeto.party.localpush;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;

import com.galbeto.party.R;
import com.galbeto.party.ui.activity.SplashActivity;

public class NotificationMaker {
    private Context mContext = null;

    public NotificationMaker(Context context) {
        mContext = context;
    }

    /**
     * Any Throwable is swallowed: a failure posts nothing and returns false, so the caller keeps the push due.
     */
    public boolean generateNotification(String iconSource, String title, String content, String ringURL) {
        try {
            Bitmap appIcon = null;
            if (iconSource == null) {
                // A null iconSource falls back to the launcher mipmap; the cast assumes a
                // BitmapDrawable, and a failed cast is caught below as a false return.
                appIcon = ((BitmapDrawable)mContext.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
            }
            else {
                // An unreadable file gives a null large icon, not a failure.
                appIcon = getBitmapByFilePath(iconSource);
            }

            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(mContext, SplashActivity.class);
            notificationIntent.putExtra("LocalPush", true);
            // Adding works here because the two flags are separate bits, so the sum equals a
            // bitwise OR.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each call,
            // updating its extras instead of creating another.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // A null title falls back to the app name string.
            String contentTitle = title == null ? mContext.getString(R.string.app_name) : title;
            Uri ringUri = null;
            if (ringURL != null) {
                ringUri = Uri.parse(ringURL);
            }
            Notification notify = getNewVersionNotification(mContext, contentIntent, contentTitle, content, R.drawable.small_icon, appIcon, ringUri);

            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            // Without a custom ring URI, the default system sound is requested instead.
            if (ringUri == null) {
                notify.defaults |= (Notification.DEFAULT_SOUND);
            }
            // The fixed id 0 means each new notification replaces the previous one, so at most one
            // is shown at a time.
            notificationManager.cancel(0);
            notificationManager.notify(0, notify);
            BadgeManager.clearBadge(mContext);
            return true;
        }
        catch (Throwable e) {
            return false;
        }
    }

    public static Bitmap getBitmapByFilePath(String filePathString) {
        Bitmap currentBitmap = null;
        try {
            // decodeFile returns null for a missing or undecodable file; any exception also leaves
            // the result null.
            currentBitmap = BitmapFactory.decodeFile(filePathString);
        }
        catch (Exception e) {

        }
        return currentBitmap;
    }



    /**
     * Notification.Builder.build() needs API 16, the JELLY_BEAN level the annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("NewApi")
    protected static Notification getNewVersionNotification(Context context, PendingIntent contentIntent, String title, String content,
                                                            int smallIcon, Bitmap largeIcon, Uri sound) {
        // The two branches differ only in whether setSound is called.
        if (sound == null) {
            return new Notification.Builder(context).setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(largeIcon)
                    .build();
        }
        else {
            return new Notification.Builder(context).setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(largeIcon)
                    .setSound(sound)
                    .build();
        }
    }



}
