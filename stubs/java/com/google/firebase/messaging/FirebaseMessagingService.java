// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessagingService):
// no push service here; the start or a test hands a RemoteMessage to onMessageReceived of the
// app's service (built with Robolectric) as the push service would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
