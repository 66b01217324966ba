// Stand-in for Firebase instance ids (com.google.firebase.iid.FirebaseInstanceIdService): the start
// or a test calls onTokenRefresh on the app's service after FirebaseInstanceId.setToken.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
