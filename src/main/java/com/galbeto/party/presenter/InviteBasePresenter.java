/*
 * Accepts an invite from a given user and maps the server's reply code onto the bound IInviteView.
 * acceptInvite checks its input and calls the room API with the current auth token. It then routes
 * each outcome: a room on success, a re-login on an auth failure, and a failure or network
 * callback otherwise.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;

import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.RoomAPIService;
import com.galbeto.party.model.RoomModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.IInviteView;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;

import rx.functions.Action1;
import rx.functions.Func1;

public class InviteBasePresenter extends Presenter<IInviteView> {
    /**
     * This is initialized before the constructor body runs, so the service exists by the time the
     * view is bound.
     */
    private RoomAPIService roomAPIService = RetrofitManager.getDefault().create(RoomAPIService.class);

    public InviteBasePresenter(@NonNull IInviteView view) {
        bindView(view);
    }

    public void acceptInvite(UserInfo userInfo) {
        // A missing inviter fails at once, without any network call.
        if (userInfo == null) {
            if (view != null) view.requestFail();
            return;
        }
        String token = UserInfoManager.getInstance().getCurrentUserAuth();
        addSubscription(roomAPIService.acceptInvite(token, userInfo.getUid())
                .compose(RxUtil.<WrapData<RoomModel>>ioThreadAndMainThread())
                .filter(new Func1<WrapData<RoomModel>, Boolean>() {
                    @Override
                    public Boolean call(WrapData<RoomModel> wrapData) {
                        // A null reply is dropped here and produces no view callback at all.
                        return wrapData != null;
                    }
                })
                .subscribe(new Action1<WrapData<RoomModel>>() {
                    @Override
                    public void call(WrapData<RoomModel> roomModel) {
                        // getCode carries the server's result; only CODE_SUCCESS with a non-null
                        // room counts as an acceptance.
                        switch (roomModel.getCode()) {
                            case Constants.CODE_SUCCESS:
                                if (roomModel.getData() != null) {
                                    if (view != null)
                                        view.requestSuccess(roomModel.getData());
                                    break;
                                }
                                // A 200 without a room is a request failure.
                                if (view != null) view.requestFail();
                                break;
                            case Constants.CODE_AUTH_FAIL:
                                // An auth failure restarts login instead of notifying the view.
                                LogoutManager.reLogin();
                                break;
                            default:
                                if (view != null) view.requestFail();
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Transport and parsing errors get their own callback, apart from
                        // server-side refusals, which use requestFail.
                        if (view != null) view.networkError();
                    }
                }));
    }
}
