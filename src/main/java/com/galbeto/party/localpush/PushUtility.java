package com.galbeto.party.localpush;

import android.content.Context;
import android.content.SharedPreferences;

import com.galbeto.party.model.NotificationObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * The local notification schedule: the asset holds "after_use" entries whose mWhen is the number
 * of minutes after the app was last used; each is shown once per use.
 */
public class PushUtility {

    private static final String SP_NAME = "local_push";
    private static final String KEY_APP_USED = "app_used";
    private static final String KEY_NOTIFIED = "notified";
    private static final String TYPE_AFTER_USE = "after_use";

    public static void updateTimestampAfterAppUsed(Context context) {
        sp(context).edit().putLong(KEY_APP_USED, System.currentTimeMillis()).apply();
    }

    public static void updateTimestampAfterNotified(Context context) {
        sp(context).edit().putLong(KEY_NOTIFIED, System.currentTimeMillis()).apply();
    }

    /**
     * The entry not yet shown that falls due first, with mMinuteToNotify set to the minutes left
     * (0 or less once due); null when none is left.
     */
    public static NotificationObject getNextLocalNotificationObject(Context context, String assetsJson) {
        List<NotificationObject> objects;
        try (Reader reader = new InputStreamReader(context.getAssets().open(assetsJson), "UTF-8")) {
            objects = new Gson().fromJson(reader, new TypeToken<List<NotificationObject>>() {}.getType());
        } catch (IOException e) {
            return null;
        }
        SharedPreferences sp = sp(context);
        long now = System.currentTimeMillis();
        long sinceUsed = (now - sp.getLong(KEY_APP_USED, now)) / 60000;
        long sinceNotified = sp.contains(KEY_NOTIFIED) ? (now - sp.getLong(KEY_NOTIFIED, now)) / 60000 : Long.MAX_VALUE;

        NotificationObject next = null;
        for (NotificationObject obj : objects) {
            if (!TYPE_AFTER_USE.equals(obj.mType)) {
                continue;
            }
            long minuteToNotify = Long.parseLong(obj.mWhen) - sinceUsed;
            // Shown already when the last notification came at or after it fell due.
            if (sinceNotified <= -minuteToNotify) {
                continue;
            }
            if (next == null || minuteToNotify < next.mMinuteToNotify) {
                obj.mMinuteToNotify = minuteToNotify;
                next = obj;
            }
        }
        return next;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
