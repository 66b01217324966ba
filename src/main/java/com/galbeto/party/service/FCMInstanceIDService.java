/*
 * When Firebase issues a new registration token, stores it locally. If a user is signed in, it
 * also reports the token to the server with the user's auth token and the platform constant. The
 * call runs on the io scheduler and delivers on the main thread, and both its result and any error
 * are consumed without further action.
 */
package com.galbeto.party.service;

import android.text.TextUtils;

import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.TokenAPIService;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.http.RetrofitManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;


public class FCMInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // A null or empty token is ignored entirely: nothing is saved, logged or sent.
        if (refreshedToken != null && !refreshedToken.isEmpty()) {
            AppSetting.saveRegistrationId(refreshedToken);
            EventLogUtil.logEvent("Token获取成功");
            String token = UserInfoManager.getInstance().getCurrentUserAuth();
            // With no signed-in user, the token is only saved here and no request is made.
            if (!TextUtils.isEmpty(token)) {
                // The filter drops null responses, so the success callback never receives null.
                RetrofitManager.getDefault().create(TokenAPIService.class).sendFCM(token, refreshedToken, Constants.ANDROID)
                        .filter(wrapData -> wrapData != null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(wrapData -> {
                            if (wrapData.getCode() == Constants.CODE_SUCCESS) {

                            }
                        }, throwable -> {

                        });
            }
        }
    }
}
