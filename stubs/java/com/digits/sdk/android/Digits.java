// Stand-in for Digits phone sign-in (com.digits.sdk.android.Digits). No sign-in page or SMS here:
// authenticate signs in the phone number that the run's system property standin.digits.phone
// names, or reports a failure (error code -1, cancelled) when it is not set. The answer comes on
// the main thread a second later, as from a sign-in page.
package com.digits.sdk.android;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Digits {

    public static void authenticate(AuthConfig authConfig) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            String phoneNumber = System.getProperty("standin.digits.phone");
            if (TextUtils.isEmpty(phoneNumber)) {
                authConfig.mAuthCallback.failure(new DigitsException("Sign-in cancelled", -1));
            } else {
                authConfig.mAuthCallback.success(new DigitsSession(), phoneNumber);
            }
        }, 1000);
    }
}
