/*
 * Follows the local push path from a phone unlock to a shown notification. The USER_PRESENT
 * broadcast makes the app's receiver request BGService, and the test builds that service from the
 * captured intent because Robolectric does not run started services on its own. BGService's
 * creation in turn requests EcmoService. Backdating the "app_used" preference lets the service's
 * periodic check find a push due, which is then shown as notification 0 with a tap that opens
 * SplashActivity.
 */
package com.galbeto.party.localpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J55: the phone's unlock starts BGService, which shows the schedule's notification once it falls due. */
public class BGServiceTest extends AppTestCase {
    /**
     * Assigned inside the test and destroyed after it, so the service's repeating schedule does
     * not outlive the test.
     */
    private ServiceController<BGService> mService;

    @After
    public void stopService() {
        mService.destroy();
    }

    @Test
    public void dueEntryShowsNotificationOpeningSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // ACTION_USER_PRESENT is the broadcast the platform sends once the phone is unlocked.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda store the intent it polls for. waitFor keeps
        // checking until a started-service intent appears.
        waitFor("LocalReceiver to start BGService", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        // Building with the captured intent runs BGService.onCreate as if the system had started
        // it.
        mService = Robolectric.buildService(BGService.class, started[0]).create();
        // The next queued start request, after BGService's own, is the one its creation issues.
        assertEquals(EcmoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // a day and a minute pass after the app was used
        app.getSharedPreferences("local_push", Context.MODE_PRIVATE).edit()
                .putLong("app_used", System.currentTimeMillis() - 1441 * 60000L).commit();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 20000; // the schedule is polled every 10 s
        // The loop stops once notification 0 exists or after 20 s of wall time. run(200) advances
        // the app by 200 ms each round.
        while (shadowOf(manager).getNotification(0) == null && System.currentTimeMillis() < end) {
            run(200);
        }
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("People are online now. Come and say hi!", shadowOf(shown).getContentText());
        // getSavedIntent returns the Intent that the notification's PendingIntent wraps.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        // The LocalPush extra marks the launch as coming from the local push.
        assertTrue(opens.getBooleanExtra("LocalPush", false));
    }
}
