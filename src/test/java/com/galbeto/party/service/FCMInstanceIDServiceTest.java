/*
 * Signs ann in, sets a new Firebase instance ID token, calls the service's onTokenRefresh, and
 * waits until ann's backend record holds that token. It then checks that AppSetting keeps the same
 * value locally.
 */
package com.galbeto.party.service;

import static org.junit.Assert.assertEquals;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.utils.AppSetting;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

/** J9: a new push token is kept and sent to the backend as user/setRegistrationId. */
public class FCMInstanceIDServiceTest extends AppTestCase {

    @Test
    public void newTokenReachesTheBackend() {
        Store.User ann = signIn("ann");
        FirebaseInstanceId.getInstance().setToken("token-2");
        Robolectric.buildService(FCMInstanceIDService.class).create().get().onTokenRefresh();
        // The backend updates ann's record object itself, so the lambda polls a field of the same
        // instance.
        waitFor("the token on the backend", () -> "token-2".equals(ann.registrationId));
        assertEquals("token-2", AppSetting.getRegistrationId());
    }
}
