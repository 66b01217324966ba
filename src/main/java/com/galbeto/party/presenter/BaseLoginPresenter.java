/*
 * Presenter for login screens that creates the login API in init and fetches a signing key for the
 * current user. getSwSignKey needs a stored auth token: with none it sends the user to log in
 * again, otherwise a successful reply hands the key to SwSignManager.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.LoginAPIService;
import com.galbeto.party.model.SwKey;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.manager.ILoginActivityView;
import com.galbeto.party.ui.manager.SwSignManager;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;

public class BaseLoginPresenter extends Presenter<ILoginActivityView>{
    protected LoginAPIService mLoginApi;

    public BaseLoginPresenter(@NonNull ILoginActivityView view) {
        bindView(view);
    }
    @Override
    protected void init() {
        // The API is created here rather than in the constructor, so getSwSignKey must not run
        // before init.
        mLoginApi = RetrofitManager.getDefault().create(LoginAPIService.class);
        super.init();
    }


    /**
     * 获取验签key
     */
    public void getSwSignKey(){
        String currentUserAuth = UserInfoManager.getInstance().getCurrentUserAuth();
        // An empty or null token triggers reLogin and no request is made.
        if (TextUtils.isEmpty(currentUserAuth)) {
            LogoutManager.reLogin();
            return;
        }
        mLoginApi.getSwSignKey(currentUserAuth)
                .compose(RxUtil.ioThreadAndMainThread())
                .subscribe((WrapData wrapData) -> {
                    // Only CODE_SUCCESS, whose data is a SwKey, has an effect; other codes and
                    // request errors are ignored.
                    switch (wrapData.getCode()) {
                        case Constants.CODE_SUCCESS:
                            SwSignManager.create().loginSign(((SwKey) wrapData.getData()).getKey());
                            break;
                        default:
                            break;
                    }
                }, throwable -> {
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
