/*
 * Sends a chat letter and reflects the server's answer in the bound ISendLetter view, updating the
 * stored coin balance when the send succeeds. sendLetter needs a current auth token; without one
 * it triggers a re-login and sends nothing.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.LetterAPIService;
import com.galbeto.party.model.letter.SendModel;
import com.galbeto.party.ui.ISendLetter;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;

public class LetterInputPresenter extends Presenter<ISendLetter> {
    private LetterAPIService mLetterAPIService;
    public LetterInputPresenter(@NonNull ISendLetter view) {
        mLetterAPIService = RetrofitManager.getDefault().create(LetterAPIService.class);
        bindView(view);
    }

    public void sendLetter(String content,String chatId) {
        String token = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(token)) {
            LogoutManager.reLogin();
            return;
        }
        if(view != null)
        {
            // This is called on the view before the request goes out, and only when a view is
            // bound.
            view.getFrom();

        }
        // The content passes through AppUtils.filterEmoji before it is sent.
        addSubscription(mLetterAPIService.sendLetter(token, chatId, AppUtils.filterEmoji(content))
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(wrapData -> (wrapData != null && view != null))
                .subscribe(wrapData -> {
                            switch (wrapData.getCode()) {
                                case Constants.CODE_SUCCESS:
                                    SendModel model = wrapData.getData();
                                    if (model != null) {
                                        // The balance is updated only when the reply carries a
                                        // SendModel, but sendSucc is called either way.
                                        UserInfoManager.getInstance().setBalance(model.getBalance());
                                    }
                                    view.sendSucc();
                                    break;
                                case Constants.CODE_GOLD_COINS_ERROR:
                                    // This code gets its own callback, errorCharge, separate from
                                    // the generic sendError.
                                    view.errorCharge();
                                    break;
                                default:
                                    view.sendError();
                                    break;
                            }
                        }
                        , throwable -> {
                            if (view != null) {
                                view.sendError();
                            }
                        }));
    }
}
