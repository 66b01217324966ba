package com.galbeto.party.ui.manager;

import android.view.View;

import com.galbeto.party.model.UserInfo;
import com.galbeto.party.ui.IView;

/**
 * The login screen as the login presenters see it.
 */
public interface ILoginActivityView extends IView {

    void loginSuccess();

    void loginFail();

    void loginCancel();

    /**
     * The platform account is unknown to the server, so it is registered first.
     */
    void registerMyselfServer(UserInfo userInfo);

    void OnLoginButtonOnClick(View view);

    void showProgress();
}
