package com.galbeto.party.ui.manager.login.listener;

import android.view.View;

import com.galbeto.party.model.UserInfo;

/**
 * What a sign-in platform reports back to the login screen.
 */
public interface LogInStateListener {

    void OnLoginSuccess(UserInfo userInfo);

    void OnLoginError(String message);

    void OnLoginButtonOnCllick(View view);

    void showProgress();
}
