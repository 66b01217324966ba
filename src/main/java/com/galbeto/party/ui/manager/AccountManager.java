/*
 * Fetches the signed-in user's consumption record from the server and copies its balance into
 * UserInfoManager, which saves it. queryList cancels any request it started earlier before it
 * starts a new one, so this manager holds at most one pending request. onDestroy cancels that
 * request and drops it.
 */
package com.galbeto.party.ui.manager;

import android.text.TextUtils;

import com.galbeto.party.constant.ConsumeAPIService;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;
import rx.Subscription;


/**
 * Keeps the signed-in user's coin balance in step with the server.
 */
public class AccountManager {

    private static AccountManager sInstance;

    private Subscription mSubscription;

    public static synchronized AccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountManager();
        }
        return sInstance;
    }

    /**
     * Does nothing when nobody is signed in, because getCurrentUserAuth then returns an empty
     * string.
     */
    public void queryList() {
        String auth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(auth)) {
            return;
        }
        onDestroy();
        mSubscription = RetrofitManager.getDefault().create(ConsumeAPIService.class)
                .getConsumeList(auth)
                .compose(RxUtil.ioThreadAndMainThread())
                .subscribe(data -> {
                    // The balance is written only when the response is flagged successful and
                    // carries data. Any other response, or an error passed to the empty error
                    // handler, leaves the stored balance as it was.
                    if (data != null && data.isSuccessed() && data.getData() != null) {
                        UserInfoManager.getInstance().setBalance(data.getData().getBalance());
                    }
                }, throwable -> {
                });
    }

    public void onDestroy() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
    }
}
