/*
 * Feeds messages straight into FCMMessagingService.onMessageReceived and reads the notification
 * posted under id 1. The first message carries a video request in its "content" data and the
 * PARTY.VIDEO.SEND.ACTION click action. Its tap must open MainActivity with a VideoModel parsed
 * from that content. The loop then sends messages with no data and with other click actions,
 * including none. Each message replaces notification 1, and each must open the activity its click
 * action maps to, with SplashActivity as the target for the letter action and for a missing
 * action.
 */
package com.galbeto.party.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.model.VideoModel;
import com.galbeto.party.ui.activity.MainActivity;
import com.galbeto.party.ui.activity.RequestListActivity;
import com.galbeto.party.ui.activity.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** J9: a push shows notification 1, whose tap opens the screen its click_action names. */
public class FCMMessagingServiceTest extends AppTestCase {

    @Test
    public void pushShowsNotificationOpeningItsScreen() {
        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).create().get();
        // The request's unique id "u1" must come back out of the parcelable extra.
        String video = "{\"action\":\"request\",\"unique\":\"u1\"}";
        // The notification part gives the title, the body and the click action in that order.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("content", video),
                new RemoteMessage.Notification("Ann", "is calling you", "PARTY.VIDEO.SEND.ACTION")));
        Notification shown = shownNotification();
        assertEquals("Ann", shadowOf(shown).getContentTitle());
        assertEquals("is calling you", shadowOf(shown).getContentText());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("u1", ((VideoModel) opens.getParcelableExtra("VIDEO_SEND_EXTRA")).getUnique());

        // Pairs of click action and expected activity class name. The null action checks the
        // fallback.
        String[][] targets = {{"PARTY.FRIEND.APPLY.ACTION", RequestListActivity.class.getName()},
                {"PARTY.LETTER.SEND.ACTION", SplashActivity.class.getName()}, {null, SplashActivity.class.getName()}};
        for (String[] target : targets) {
            // Empty data and a null title, so only the click action differs between rounds.
            service.onMessageReceived(new RemoteMessage(Collections.emptyMap(),
                    new RemoteMessage.Notification(null, "news", target[0])));
            // Reads the newest notification 1, since every round posts under the same id.
            assertEquals(target[1], shadowOf(shownNotification().contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    private Notification shownNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing has been posted under id 1.
        return shadowOf(manager).getNotification(1);
    }
}
