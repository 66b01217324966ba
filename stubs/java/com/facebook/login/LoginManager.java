// Stand-in for the Facebook SDK (com.facebook.login.LoginManager). No Facebook page here: a sign-in
// signs in the account that the run's system properties standin.facebook.id and
// standin.facebook.name (default: the id) name, or reports a cancel when standin.facebook.id is
// not set. The answer comes on the main thread a second later, as from a sign-in page.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();
    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            String id = System.getProperty("standin.facebook.id");
            if (mCallback == null) {
                return;
            }
            if (TextUtils.isEmpty(id)) {
                mCallback.onCancel();
            } else {
                Profile.setCurrentProfile(new Profile(id, System.getProperty("standin.facebook.name", id)));
                mCallback.onSuccess(new LoginResult());
            }
        }, 1000);
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
