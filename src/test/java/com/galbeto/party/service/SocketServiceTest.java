/*
 * Covers the lifetime of the socket that SocketService keeps while a user is signed in, using the
 * backend's isOnline flag as evidence that the socket is connected. The first test starts the
 * service as the app does, drops the network to make ann go offline with a toast, restores wifi to
 * bring her back, and checks that reLogin stops the service. The second test opens a second
 * connection for ann on the backend. The app must then sign out, show the multiple-login toast and
 * open LoginActivity on a fresh task.
 */
package com.galbeto.party.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.ui.activity.LoginActivity;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Store;

/** The socket the service holds through SocketManager and im/Socket; 2101 ends in LogoutManager.reLogin(). */
public class SocketServiceTest extends AppTestCase {
    /**
     * Built in each test and destroyed after it, so no socket stays open into the next test.
     */
    private ServiceController<SocketService> mService;

    @After
    public void stopService() {
        mService.destroy();
    }

    @Test
    public void keepsTheSocketWhileSignedIn() {
        Store.User ann = signIn("ann");
        Context app = RuntimeEnvironment.getApplication();
        // startService only queues an intent in Robolectric. The service is then built from that
        // intent so that it really runs.
        SocketService.startService(app);
        mService = Robolectric.buildService(SocketService.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()).create();
        waitFor("ann online", () -> online(ann)); // the backend knew her auth header
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself as disconnected. The broadcast makes its
        // receivers check again.
        shadowOf(network).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("ann offline", () -> !online(ann));
        assertEquals(app.getString(R.string.network_fail), ShadowToast.getTextOfLatestToast());
        // A connected wifi network is restored the same way, followed by a second broadcast.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("ann online again", () -> online(ann));
        LogoutManager.reLogin();
        // getNextStoppedService shows that reLogin asked for SocketService to stop.
        assertEquals(SocketService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
    }

    private boolean online(Store.User user) {
        // Asks user/other about the user's own uid and reads data.isOnline. Only an Integer 1
        // counts as online.
        return Integer.valueOf(1).equals(((Map<?, ?>) backend.call(user, "user/other", "uid", user.uid).get("data")).get("isOnline"));
    }

    @Test
    public void signInOnAnotherDeviceSignsThisOneOut() {
        Store.User ann = signIn("ann");
        // Built without an intent this time, since only onCreate is needed for the socket.
        mService = Robolectric.buildService(SocketService.class).create();
        waitFor("ann online", () -> Integer.valueOf(1).equals(
                ((Map<?, ?>) backend.call(ann, "user/other", "uid", ann.uid).get("data")).get("isOnline")));
        backend.connect(ann); // the other device
        // checkLoginStatus turns false once the app has dropped the signed-in user.
        waitFor("the sign-out", () -> !UserInfoManager.getInstance().checkLoginStatus());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.multiple_login_toast),
                ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking checks that both flags are set while other flags on the intent are ignored.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, login.getFlags() & newTask); // the screens behind are closed
    }
}
