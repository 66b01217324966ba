/*
 * Registers the user with the server using stored profile settings and an optional device
 * location. It then records the returned user and reports success or failure to the view.
 * forRegister only starts a location request through a LocationPresenter bound to the same view.
 * register takes the resulting location, or null, and sends the request. Each outcome also logs an
 * analytics event, and onDestroy tears down the location helper together with this presenter.
 */
package com.galbeto.party.presenter;

import android.location.Location;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.LoginAPIService;
import com.galbeto.party.ui.IRegisterView;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.TCommUtil;
import com.galbeto.party.utils.http.RetrofitManager;

import java.util.HashMap;

public class RegisterPresenter extends Presenter<IRegisterView> {

    private LoginAPIService mApiService;
    private LocationPresenter mLocationPresenter;

    public RegisterPresenter(IRegisterView view) {
        mApiService = RetrofitManager.getDefault().create(LoginAPIService.class);
        bindView(view);
        // Shares this presenter's view, so location results go to the same view.
        mLocationPresenter = LocationPresenter.getInstance(view);
    }

    public void forRegister() {
        // Does not register by itself. Registration happens only when register is called with a
        // location or null.
        mLocationPresenter.requestLocation();
    }

    public void register(Location location) {

        // Emoji are stripped from the stored name before it is sent.
        String name = AppUtils.filterEmoji(AppSetting.getName());

        // Every profile field is read from AppSetting or AppUtils at call time.
        addSubscription(mApiService.register(
                "Android",
                AppSetting.getUniversalId(),
                AppSetting.getType(),
                name,
                AppSetting.getAvatar(),
                AppSetting.getAge(),
                AppSetting.getGender(),
                AppUtils.getCountryCode(),
                AppUtils.getLocalLan(),
                String.valueOf(location == null ? "" : location.getLatitude()),
                String.valueOf(location == null ? "" : location.getLongitude()),
                AppUtils.getTimeZone(),
                AppSetting.getRegistrationId())
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(wrapData -> {
                    // A reply counts as success only with code CODE_SUCCESS and non-null data.
                    // Anything else is thrown, so the error handler below runs.
                    if (!(wrapData != null
                            && wrapData.getCode() == Constants.CODE_SUCCESS
                            && wrapData.getData() != null)) throw new IllegalStateException("unsuccessful reply");
                    return true;
                })
                .subscribe(wrapData -> {
                            // The user is stored before the view is notified, so it is already
                            // current when registerSuccess runs.
                            UserInfoManager
                                    .getInstance()
                                    .setCurrentUser(wrapData.getData());
                            if (view != null) {
                                view.registerSuccess();
                            }
                            HashMap<String, String> params = new HashMap<>();
                            params.put("第三方平台类型", wrapData.getData().getType() + "");
                            EventLogUtil.logEvent("注册成功", params);
                        }
                        ,
                        error -> {
                            if (view != null) {
                                view.registerFail();
                            }
                            HashMap<String, String> params = new HashMap<>();
                            // Records whether a network connection existed when registration
                            // failed, together with the platform type from settings.
                            params.put("是否有网络", TCommUtil.checkNetWorkConnection(PartyApp.getContext()) ? "true" : "false");
                            params.put("第三方平台类型", AppSetting.getType() + "");

                            EventLogUtil.logEvent("注册失败", params);
                        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mLocationPresenter) {
            mLocationPresenter.onDestroy();
            // Cleared after teardown, so forRegister must not be called once onDestroy has run.
            mLocationPresenter = null;
        }
    }
}
