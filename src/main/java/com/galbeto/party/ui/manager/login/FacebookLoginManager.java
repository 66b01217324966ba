/*
 * Connects a login button to the Facebook login SDK. setFaceBookLoginParams creates a
 * CallbackManager and registers a callback that turns the current Profile into a UserInfo. It also
 * makes the button start a read-permission login. The activity must pass its onActivityResult to
 * this class's onActivityResult so the stored manager can deliver the result. Before any setup,
 * that method does nothing.
 */
package com.galbeto.party.ui.manager.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.ui.manager.login.listener.LogInStateListener;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;

import java.util.Arrays;

/**
 * Facebook sign-in behind the login screen's Facebook button.
 */
public class FacebookLoginManager {

    /**
     * Shared by all callers; each setFaceBookLoginParams call replaces it, so results go through
     * the most recently created manager.
     */
    private static CallbackManager sCallbackManager;

    /**
     * Logs that a screen of the app came to the front, for the promotion's statistics.
     */
    public static void registerPromoteEvent(Activity activity) {
        // The screen's simple class name is logged as the page parameter.
        EventLogUtil.logEvent("App_Activate", "page", activity.getClass().getSimpleName());
    }

    /**
     * A tap on loginButton starts the sign-in; the account, a cancel ("user cancle log in
     * facebook!") or an error goes to listener.
     */
    public static void setFaceBookLoginParams(final Activity activity, View loginButton, final String[] permissions,
                                              final LogInStateListener listener) {
        sCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Progress is shown before the profile check, so it is shown on the no-profile
                // error path too.
                listener.showProgress();
                Profile profile = Profile.getCurrentProfile();
                if (profile == null) {
                    listener.OnLoginError("no facebook profile");
                    return;
                }
                UserInfo userInfo = new UserInfo();
                userInfo.setUniversalId(profile.getId());
                userInfo.setName(profile.getName());
                userInfo.setType(Constants.LOGIN_TYPE_FB);
                // The avatar URL is built by formatting the profile id into
                // FACEBOOK_LARGE_PICKTURE_URL_FORMAT.
                userInfo.setAvatar(String.format(Constants.FACEBOOK_LARGE_PICKTURE_URL_FORMAT, profile.getId()));
                userInfo.setCountry(AppUtils.getCountryCode());
                listener.OnLoginSuccess(userInfo);
            }

            @Override
            public void onCancel() {
                listener.OnLoginError("user cancle log in facebook!");
            }

            @Override
            public void onError(FacebookException error) {
                listener.OnLoginError(error.getMessage());
            }
        });
        loginButton.setOnClickListener(v -> {
            // The listener is told of the tap before the login request starts.
            listener.OnLoginButtonOnCllick(v);
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(permissions));
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sCallbackManager != null) {
            sCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
