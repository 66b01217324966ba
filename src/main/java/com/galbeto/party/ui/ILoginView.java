/*
 * Callbacks a login screen implements to learn whether login succeeded or failed.
 */
package com.galbeto.party.ui;

public interface ILoginView extends IView {


    void loginSuccess();

    void loginFail();


}
