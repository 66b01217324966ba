/*
 * Runs the splash-screen startup: it loads app settings and then tries to log the stored user back
 * in, sending the bound ILoginView to success or failure. init starts the settings request before
 * login, but both run asynchronously, so login does not wait for the settings. login only calls
 * the server when the local login status is valid, a universal id is stored and the network is up.
 * In every other case it reports failure to the view or shows a network toast. getSwSignKey is
 * separate: it fetches a signing key for the current user and hands it to SwSignManager.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.R;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.LoginAPIService;
import com.galbeto.party.ui.ILoginView;
import com.galbeto.party.ui.manager.SwSignManager;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.http.RetrofitManager;

public class SplashPresenter extends Presenter<ILoginView> {

    private LoginAPIService mLoginApi = RetrofitManager.getDefault().create(LoginAPIService.class);

    public SplashPresenter(@NonNull ILoginView view) {
        bindView(view);
    }

    /**
     * Runs the base initialisation first, then starts both requests.
     */
    @Override
    protected void init() {
        super.init();
        initSetting();
        login();
    }


    /**
     * Local status is checked before any network call. A user who is not logged in, or who has no
     * universal id, is sent straight to the login screen without a request.
     */
    public void login() {
        if (UserInfoManager.getInstance().checkLoginStatus()) {
            if (UserInfoManager.getInstance().getCurrentUserUniversalId() == null && view != null) {
                EventLogUtil.logEvent("SP界面加载出问题跳转到登录界面", "type", "universalId为空");
                view.loginFail();
            } else if (AppUtils.checkNetWork(getContext())) {
                addSubscription(
                        mLoginApi.login("Android", UserInfoManager.getInstance().getCurrentUserUniversalId(), UserInfoManager.getInstance().getCurrentUserType(),
                                AppUtils.getDeviceInfo(), AppUtils.getTimeZone(),
                                AppSetting.getRegistrationId(), AppSetting.getAvatar())
                                .compose(RxUtil.ioThreadAndMainThread())
                                .filter(loginResult -> loginResult != null)
                                .subscribe(loginResult -> {
                                    switch (loginResult.getCode()) {
                                        case Constants.CODE_SUCCESS:
                                            // When the data is null no break is reached, so
                                            // control falls into the auth-failure case and the
                                            // view is told login failed.
                                            if (loginResult.getData() != null) {
                                                UserInfoManager.getInstance().setCurrentUser(loginResult.getData());
                                                if (view != null) {
                                                    view.loginSuccess();
                                                }
                                                break;
                                            }
                                        case Constants.CODE_AUTH_FAIL:
                                            if (view != null) {
                                                EventLogUtil.logEvent("SP界面加载出问题跳转到登录界面", "type", "服务器返回 " + loginResult.getCode());
                                                view.loginFail();

                                            }
                                            break;
                                        case Constants.CODE_NO_REGISTER_MYSELF_SERVER:
                                            if (view != null) {
                                                EventLogUtil.logEvent("SP界面加载出问题跳转到登录界面", "type", "服务器返回 " + loginResult.getCode());
                                                view.loginFail();
                                            }
                                            break;
                                        // Any other code keeps the user on the splash screen and
                                        // only shows the network-failure message.
                                        default:
                                            //网络故障等
                                            ToastUtils.showToast(getContext().getString(R.string.network_fail));
                                    }
                                    // Every response that gets past the null filter is logged with
                                    // its code, whichever branch ran.
                                    EventLogUtil.logEvent("启动页登录接口", "result", "code" + loginResult.getCode());
                                }, throwable -> {
                                    // A thrown error shows the same network message as an unknown
                                    // code and logs the throwable text, or a fixed marker when it
                                    // is null.
                                    ToastUtils.showToast(getContext().getString(R.string.network_fail));
                                    if (throwable == null) {
                                        EventLogUtil.logEvent("启动页登录接口", "result", "失败null");
                                    } else {
                                        EventLogUtil.logEvent("启动页登录接口", "result", "失败" + throwable.toString());
                                    }
                                }));
            } else {
                ToastUtils.showToast(getContext().getString(R.string.network_fail));
            }
        } else {
            if (view != null) {
                EventLogUtil.logEvent("SP界面加载出问题跳转到登录界面", "type", "checkLoginStatus-false");
                view.loginFail();
            }
        }
    }


    /**
     * 获取配置
     */
    private void initSetting() {
        // The catch covers only errors thrown while building and subscribing to the stream. Stream
        // errors go to the empty error handler, and responses that are unsuccessful or carry no
        // data are filtered out, so the previous settings stay in place.
        try {
            mLoginApi.getSetting().compose(RxUtil.ioThreadAndMainThread())
                    .filter(data -> data != null && data.isSuccessed() && data.getData() != null)
                    .map(data -> data.getData())
                    .subscribe(settingModel -> {
                        AppSetting.setSetting(settingModel);
                    }, throwable -> {
                    });
        } catch (NoSuchMethodError | UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no auth token the user is sent to log in again and no request is made.
     */
    public void getSwSignKey() {
        String userAuth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(userAuth)) {
            LogoutManager.reLogin();
        } else {
            mLoginApi.getSwSignKey(userAuth)
                    .compose(RxUtil.ioThreadAndMainThread())
                    .subscribe(loginResult -> {
                        switch (loginResult.getCode()) {
                            case Constants.CODE_SUCCESS:
                                // Only a success response passes the key on; other codes and
                                // errors are ignored.
                                SwSignManager.create().loginSign(loginResult.getData().getKey());
                                break;
                        }
                    }, throwable -> {
                    });
        }
    }
}
