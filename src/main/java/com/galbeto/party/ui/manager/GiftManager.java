/*
 * Loads the gift catalogue from the server into a single list that getGiftsList hands out. A
 * successful response with data replaces the whole list. A failed response or an error keeps the
 * previous contents.
 */
package com.galbeto.party.ui.manager;

import android.text.TextUtils;

import com.galbeto.party.constant.IGIftAPIService;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift catalogue, loaded once the socket service starts.
 */
public class GiftManager {

    private static GiftManager sInstance;

    /**
     * The same list object is always returned; it is cleared and refilled in place.
     */
    private final List<GiftModel> mGiftsList = new ArrayList<>();

    public static synchronized GiftManager getInstance() {
        if (sInstance == null) {
            sInstance = new GiftManager();
        }
        return sInstance;
    }

    public List<GiftModel> getGiftsList() {
        return mGiftsList;
    }

    /**
     * Nothing is requested without auth. No subscription is kept, so a call cannot be cancelled
     * from here.
     */
    public void queryList() {
        String auth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(auth)) {
            return;
        }
        RetrofitManager.getDefault().create(IGIftAPIService.class)
                .getGiftList(auth)
                .compose(RxUtil.ioThreadAndMainThread())
                .subscribe(data -> {
                    if (data != null && data.isSuccessed() && data.getData() != null) {
                        mGiftsList.clear();
                        mGiftsList.addAll(data.getData());
                    }
                }, throwable -> {
                });
    }
}
