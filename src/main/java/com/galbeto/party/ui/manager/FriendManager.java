/*
 * Holds one in-memory friend list, kept current in two ways. updateFriendList replaces the whole
 * list from the server and records the server's timestamp. addFriend, removeFriend and
 * updateFriend change single entries and post the matching RxBus event. Matching entries relies on
 * FriendModel's equals. setHandler gives a socket Handler its first-load message. onDestroy
 * cancels the pending request and resets the list, the handler and the timestamp.
 */
package com.galbeto.party.ui.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.FriendAPIService;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.FriendModel;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;

import java.util.ArrayList;
import java.util.List;
import rx.Subscription;


/**
 * The friend list shared by the screens. It is loaded from friendsV3 and then kept in step with
 * the socket's friend pushes; every change is posted on RxBus (769 list, 770 update, 771 add,
 * 772 remove).
 */
public class FriendManager {

    private static FriendManager sInstance;

    /**
     * getFriendList always returns this same list object. It is cleared and refilled in place,
     * never replaced, so a caller holding it sees later changes.
     */
    private final List<FriendModel> mFriendList = new ArrayList<>();
    /**
     * The ts value sent with the last full list; it is 0 before any load and after onDestroy.
     */
    private long mRefreshTime;
    private Handler mHandler;
    private Subscription mSubscription;

    public static synchronized FriendManager getInstance() {
        if (sInstance == null) {
            sInstance = new FriendManager();
        }
        return sInstance;
    }

    public List<FriendModel> getFriendList() {
        return mFriendList;
    }

    public long getRefreshTime() {
        return mRefreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        mRefreshTime = refreshTime;
    }

    /**
     * The socket service's handler; the first list load goes through it as its friend-list
     * message.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
        // A null handler is stored, and no message is sent.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(Constants.SOCKET_INIT_FRIEND_LIST);
        }
    }

    public void updateFriendList() {
        String auth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(auth)) {
            return;
        }
        // An earlier pending load is cancelled so that its response cannot arrive after this one
        // and overwrite the newer list.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = RetrofitManager.getDefault().create(FriendAPIService.class)
                .getFriendList(auth)
                .compose(RxUtil.ioThreadAndMainThread())
                .subscribe(data -> {
                    if (data == null) {
                        return;
                    }
                    if (data.getCode() == Constants.CODE_SUCCESS && data.getData() != null) {
                        // The list is cleared even when the friends array is null, so a successful
                        // response with no friends empties the list.
                        mFriendList.clear();
                        if (data.getData().getFriends() != null) {
                            mFriendList.addAll(data.getData().getFriends());
                        }
                        mRefreshTime = data.getData().getTs();
                        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_FRIEND_UPDATE_LIST));
                    } else if (data.getCode() == Constants.CODE_AUTH_FAIL) {
                        LogoutManager.reLogin();
                    }
                }, throwable -> {
                });
    }

    public void addFriend(FriendModel friend) {
        if (friend == null) {
            return;
        }
        // Removing before inserting at index 0 moves an existing friend to the top without a
        // duplicate. For example, [A, B, C] with B added becomes [B, A, C].
        mFriendList.remove(friend);
        mFriendList.add(0, friend);
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_FRIEND_ADD, friend));
    }

    public void removeFriend(FriendModel friend) {
        // The remove event is posted only when an entry was actually removed.
        if (friend != null && mFriendList.remove(friend)) {
            RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_FRIEND_REMOVE, friend));
        }
    }

    public void updateFriend(FriendModel friend) {
        // A friend not in the list is ignored. A known one is replaced in place, keeping its
        // position.
        int index = mFriendList.indexOf(friend);
        if (index >= 0) {
            mFriendList.set(index, friend);
            RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_FRIEND_UPDATE_FRIEND, friend));
        }
    }

    public void onDestroy() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
        mHandler = null;
        mFriendList.clear();
        mRefreshTime = 0;
    }
}
