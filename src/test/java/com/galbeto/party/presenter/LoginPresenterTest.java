/*
 * Exercises LoginPresenter's phone sign-in against the test backend. The fake view plays the login
 * screen: when the presenter asks it to register, it stores the platform profile and calls login()
 * again. This loop is why mPresenter must be set before the first sign-in. The first sign-in with
 * an unknown number must register exactly once and end in loginSuccess, leaving an account whose
 * auth matches the server's. After the current user is cleared, the same number must sign in again
 * without a second registration and return the same uid.
 */
package com.galbeto.party.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.ui.manager.ILoginActivityView;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** Signing in with an account the server does not know registers it; later sign-ins find it. */
public class LoginPresenterTest extends AppTestCase {
    private LoginPresenter mPresenter;
    /**
     * Calls counted on the fake view, read by the waitFor conditions and the assertions.
     */
    private int mRegistered, mSucceeded;

    /** Registers as the login screen does: keeps the platform's profile, then presenter.login(). */
    private final ILoginActivityView mView = new ILoginActivityView() {
        @Override
        public void registerMyselfServer(UserInfo userInfo) {
            // Counted before login() runs, so a success reached through registration always
            // follows its count.
            mRegistered++;
            AppSetting.putUserInfo(userInfo);
            mPresenter.login();
        }

        @Override
        public void loginSuccess() {
            mSucceeded++;
        }

        @Override
        public void loginFail() {
            // A login failure becomes an assertion error instead of going unnoticed.
            throw new AssertionError("login failed");
        }

        @Override
        public void loginCancel() {
        }

        @Override
        public void OnLoginButtonOnClick(View view) {
        }

        @Override
        public void showProgress() {
        }

        @Override
        public Context context() {
            return RuntimeEnvironment.getApplication();
        }
    };

    @Test
    public void unknownAccountIsRegisteredThenLogsIn() {
        mPresenter = new LoginPresenter(mView);
        mPresenter.phoneLoginMyServer("5550001");
        waitFor("register", () -> mSucceeded == 1);
        assertEquals(1, mRegistered);
        String uid = UserInfoManager.getInstance().getCurrentUserUid();
        // backend is the test server from AppTestCase, and its store holds the account under the
        // uid the app now keeps.
        Store.User user = backend.store.user(uid);
        assertNotNull(user);
        assertEquals(UserInfoManager.getInstance().getCurrentUserAuth(), user.auth);

        // Forgetting the current user makes the next call go through a full sign-in again.
        UserInfoManager.getInstance().clearCurrentUser();
        mPresenter.phoneLoginMyServer("5550001");
        waitFor("login", () -> mSucceeded == 2);
        // Still 1: the account the server now knows is found rather than registered twice.
        assertEquals(1, mRegistered);
        assertEquals(uid, UserInfoManager.getInstance().getCurrentUserUid());
    }
}
