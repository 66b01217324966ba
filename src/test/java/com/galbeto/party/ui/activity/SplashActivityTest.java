/*
 * Checks where SplashActivity sends the user. A saved sign-in the backend knows leads to
 * MainActivity. A saved sign-in the backend does not know, or no saved sign-in at all, leads to
 * LoginActivity.
 */
package com.galbeto.party.ui.activity;

import static org.junit.Assert.assertTrue;

import com.galbeto.party.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: the launcher signs in again with the saved sign-in, or sends to the login screen. */
public class SplashActivityTest extends AppTestCase {

    @Test
    public void savedSignInReachesMainScreen() {
        signIn("ann");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(next(splash) instanceof MainActivity);
    }

    @Test
    public void signInTheBackendDoesNotKnowReachesLoginScreen() throws Exception {
        signIn("bob");
        backend.stop();
        // A fresh backend replaces the stopped one, so bob's saved sign-in refers to a user it
        // never created.
        backend = new backend.Backend().start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(next(splash) instanceof LoginActivity);
    }

    @Test
    public void noSavedSignInReachesLoginScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(next(splash) instanceof LoginActivity);
    }
}
