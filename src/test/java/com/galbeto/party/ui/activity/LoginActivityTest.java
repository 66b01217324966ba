/*
 * Drives the sign-in screen in Robolectric against an in-process backend and checks where each way
 * in ends. Each test taps one sign-in button, idles the main looper, then checks which activity
 * started next and which uid UserInfoManager holds. System properties set before the tap choose
 * the Facebook id or phone number the sign-in comes back with, and the @After step clears them so
 * no later test inherits one. The last two tests sign in first, then swap the backend for a new
 * one and expect an HTTP call or the socket to send the user back to LoginActivity.
 */
package com.galbeto.party.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.service.SocketService;
import com.galbeto.party.ui.manager.FriendManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import backend.Store;

/** J2-J5: each way of signing in reaches the main screen, a first one registers; J7: the ways back here. */
public class LoginActivityTest extends AppTestCase {

    /**
     * Clears both keys whether or not the test set them; clearing an unset property changes
     * nothing.
     */
    @After
    public void signOutOfStandIns() {
        System.clearProperty("standin.facebook.id");
        System.clearProperty("standin.digits.phone");
    }

    /**
     * Builds a fresh LoginActivity through its full setup and clicks the view directly rather than
     * by touch. It then lets 1500 ms of main-looper time pass and returns the activity so callers
     * can ask next() or its shadow what it started.
     */
    private LoginActivity tap(int id) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the button's bounce, the sign-in page
        return login;
    }

    /**
     * Null after a failed sign-in or a sign-out; otherwise the tests compare it with the uid the
     * backend gave the created user.
     */
    private String signedIn() {
        return UserInfoManager.getInstance().getCurrentUserUid();
    }

    @Test
    public void facebookSignInReachesMainScreen() {
        // Ann exists before the tap, so the sign-in must find her record instead of registering a
        // new one.
        Store.User ann = backend.createUser("fb-ann", 1, "ann", 2, 25);
        System.setProperty("standin.facebook.id", "fb-ann");
        MainActivity main = next(tap(R.id.fb_login_button));
        assertEquals(ann.uid, signedIn());
        // getBooleanExtra returns the default true when the extra is absent, so this passes only
        // if the extra is present and false, meaning the age is not asked.
        assertFalse(main.getIntent().getBooleanExtra(LoginActivity.EDIT_AGE_TAG, true));
    }

    @Test
    public void instagramSignInReachesMainScreen() {
        Store.User ann = backend.createUser("ig-ann", 2, "ann", 2, 25);
        LoginActivity login = tap(R.id.instagram_login_button);
        // The tap opens InstagramLoginActivity, whose WebView has loaded the provider page
        // carrying redirect_uri as a query parameter.
        InstagramLoginActivity page = next(login);
        WebView web = page.findViewById(R.id.web);
        String redirect = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        // Handing the WebViewClient the redirect URL with ?code=ig-ann makes the page exchange
        // that code with the backend and then finish.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect + "?code=ig-ann");
        waitFor("the code's exchange", page::isFinishing);
        // Robolectric does not route a finished activity's result back on its own, so the page's
        // result code and intent are delivered to login by hand.
        shadowOf(login).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(MainActivity.class, next(login).getClass());
        assertEquals(ann.uid, signedIn());
    }

    @Test
    public void phoneSignInReachesMainScreen() {
        // The phone number is the user's id here, and the same number is set as the property below
        // so the sign-in finds her.
        Store.User ann = backend.createUser("+15550100", 3, "ann", 2, 25);
        System.setProperty("standin.digits.phone", "+15550100");
        assertEquals(MainActivity.class, next(tap(R.id.phone_login_button)).getClass());
        assertEquals(ann.uid, signedIn());
    }

    @Test
    public void firstSignInRegistersAndMainScreenAsksTheAge() {
        // No user has the id fb-new yet, so this sign-in registers one, which gets age 20 and
        // makes the main screen open the age dialog.
        System.setProperty("standin.facebook.id", "fb-new");
        MainActivity main = next(tap(R.id.fb_login_button));
        Store.User user = backend.store.user(signedIn());
        assertEquals("fb-new", user.universalId);
        assertEquals(20, user.age);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("EditAgeDialogTag"));
    }

    @Test
    public void signInWithoutNetworkShowsLoginScreenAgainWithItsMessage() {
        System.setProperty("standin.facebook.id", "fb-new");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection, so the sign-in stops before reaching
        // the server.
        shadowOf(network).setActiveNetworkInfo(null);
        LoginActivity login = tap(R.id.fb_login_button);
        waitFor("the message", () -> login.getString(R.string.network_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A further 500 ms after the toast lets the button return to full alpha (1 within 0.01),
        // showing the screen can be used again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1f, login.findViewById(R.id.fb_login_button).getAlpha(), 0.01f);
        assertNull(signedIn());
    }

    @Test
    public void cancelledSignInShowsLoginScreenAgainWithItsMessage() {
        // No Facebook id is set, so the sign-in comes back without one; the test expects the
        // failure toast and no next activity.
        LoginActivity login = tap(R.id.fb_login_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1f, login.findViewById(R.id.fb_login_button).getAlpha(), 0.01f);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void callAnswered401ReturnsToSignIn() throws Exception {
        signIn("ann");
        backend.stop();
        backend = new Backend().start(); // a server that no longer knows the session
        // The new server does not know the session, so RequestListActivity's first call gets a
        // 401, which must clear the user and open LoginActivity.
        RequestListActivity requests = Robolectric.buildActivity(RequestListActivity.class).setup().get();
        assertEquals(LoginActivity.class, next(requests).getClass());
        assertNull(signedIn());
    }

    @Test
    public void socketAuthFailureReturnsToSignIn() throws Exception {
        signIn("ann");
        // The service is created directly; a non-zero refresh time shows the socket delivered the
        // friend list, so it was connected before the server is swapped.
        mSocket = Robolectric.buildService(SocketService.class).create();
        waitFor("the socket's friend list", () -> FriendManager.getInstance().getRefreshTime() != 0);
        backend.stop();
        backend = new Backend().start(); // the socket connects again and is refused (2103)
        waitFor("the sign-out", () -> signedIn() == null);
        // The sign-in screen is started from the application, not from an activity, so it is read
        // from the application's shadow.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
