/*
 * Starts InstagramLoginActivity for result, passing it the client id, the secret and the redirect
 * URL as extras. The result comes back to the activity given to the constructor.
 */
package com.galbeto.party.ui.manager.login;

import android.app.Activity;
import android.content.Intent;

import com.galbeto.party.constant.Api;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.ui.activity.InstagramLoginActivity;

/**
 * Opens the Instagram sign-in page; its result comes back to the activity with
 * Constants.INSTAGRAM_LOGIN_RUESTCODE.
 */
public class InstagramLoginUtil {

    private static final String CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_INSTAGRAM_CLIENT_SECRET";
    /**
     * Computed once when the class loads: the base URL with "instagram" appended. A later change
     * to Api.getBaseUrl is not seen.
     */
    private static final String REDIRECT_URL = Api.getBaseUrl() + "instagram";

    /**
     * Must still be a live activity when login is called, since it starts the activity for result.
     */
    private Activity mActivity;

    public InstagramLoginUtil(Activity activity) {
        mActivity = activity;
    }

    public void login() {
        Intent intent = new Intent(mActivity, InstagramLoginActivity.class);
        intent.putExtra(Constants.CLIENT_ID_KEY, CLIENT_ID);
        intent.putExtra(Constants.CLIENT_SECRET_KEY, CLIENT_SECRET);
        intent.putExtra(Constants.CLIENT_REDIRECT_URL, REDIRECT_URL);
        mActivity.startActivityForResult(intent, Constants.INSTAGRAM_LOGIN_RUESTCODE);
    }
}
