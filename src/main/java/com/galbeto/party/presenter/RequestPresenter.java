/*
 * Loads pages of incoming friend requests, fetches the pending-request count and sends accept or
 * reject answers, reporting each outcome to the bound IFriendRequestView. Each call reads the
 * current user's auth token, runs the request on the IO scheduler and handles the response code on
 * the main thread. Paging state lives in mSkip, mLimit and mIsLoadEnd and is updated only by
 * getRequestList. delayPost uses the time recorded by getRequestList to pad the wait so it ends no
 * sooner than two seconds after that request started.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.MeetService;
import com.galbeto.party.ui.IFriendRequestView;
import com.galbeto.party.ui.activity.RequestListActivity;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;


/**
 * 好友请求
 */

public class RequestPresenter extends Presenter<IFriendRequestView> {

    /**
     * Minimum time in milliseconds, counted from the start of the last list request, before the
     * timer from delayPost fires.
     */
    private static final int DELAY_TIME = 2000;

    MeetService meetService = RetrofitManager.getDefault().create(MeetService.class);


    /**
     * Offset sent with the next list request; it starts at 0 and after each successful page is
     * replaced by the mixid the server returns.
     */
    private int mSkip = 0;
    /**
     * Page size sent to the server, and also the threshold for deciding that the last page has
     * arrived.
     */
    private int mLimit = 20;
    /**
     * Set when a list request starts and read by delayPost.
     */
    private long mStartTime;
    /**
     * Becomes true once a page shorter than mLimit arrives; nothing in this class sets it back to
     * false.
     */
    private boolean mIsLoadEnd;

    public RequestPresenter(@NonNull IFriendRequestView view) {
        bindView(view);
    }

    /**
     * Does nothing when no auth token is stored; otherwise it requests mLimit items from offset
     * mSkip.
     */
    public void getRequestList() {
        String userAuth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (!TextUtils.isEmpty(userAuth)) {
            mStartTime = System.currentTimeMillis();
            meetService.getFriendRequestList(userAuth, mLimit, mSkip)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(data -> data != null)
                    .subscribe(data -> {
                        switch (data.getCode()) {
                            case Constants.CODE_SUCCESS:
                                // With a limit of 20, a page of 12 marks the end; a full page of
                                // 20 does not, so one more call may return an empty list, which
                                // then marks the end.
                                if (data.getData().getList().size() < mLimit) {
                                    mIsLoadEnd = true;
                                }
                                if (view != null) {
                                    view.getFriendRequestListSuc(data.getData().getList());
                                }
                                // The offset is advanced after the view has the items, so the next
                                // call continues from the server's value.
                                mSkip = data.getData().getMixid();
                                break;
                            // An auth failure does not notify the view; the user is sent to log in
                            // again.
                            case Constants.CODE_AUTH_FAIL:
                                LogoutManager.reLogin();
                                break;
                            default:
                                if (view != null) {
                                    view.getFriendRequestListError();
                                }
                        }
                    }, (Throwable throwable) -> {
                        if (view != null) {
                            view.getFriendRequestListError();
                        }
                    });

        }
    }

    /**
     * Codes other than success and auth failure, and any thrown error, leave the view untouched.
     */
    public void getRequestNum() {
        String userAuth = UserInfoManager.getInstance().getCurrentUserAuth();
        meetService.getRequestNum(userAuth)
                .compose(RxUtil.ioThreadAndMainThread())
                .subscribe(data -> {
                    switch (data.getCode()) {
                        case Constants.CODE_SUCCESS:
                            if (view != null) {
                                view.getRequestNumSuc(data.getData().getCount());
                            }
                            break;
                        case Constants.CODE_AUTH_FAIL:
                            LogoutManager.reLogin();
                            break;
                    }
                }, throwable -> {
                });
    }

    /**
     * 发送请求结果
     */
    public void sendResult(String userId, int location, boolean accept, String uniId) {
        String userAuth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (!TextUtils.isEmpty(userAuth)) {
            // The server receives 1 for accept and 2 for reject. The location is passed back
            // unchanged so the view can update the matching row.
            meetService.sendResult(userAuth, uniId, userId, accept ? 1 : 2)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(data -> data != null)
                    .subscribe(data -> {
                        switch (data.getCode()) {
                            case Constants.CODE_SUCCESS:
                                if (view != null) {
                                    view.sendResultSuc(location, accept);
                                }
                                break;
                            case Constants.CODE_AUTH_FAIL:
                                LogoutManager.reLogin();
                                break;
                            default:
                                if (view != null) {
                                    view.sendResultError();
                                }
                        }
                    }, throwable -> {
                        if (view != null) {
                            view.sendResultError();
                        }
                    });

        }
    }

    public boolean isLoadEnd() {
        return mIsLoadEnd;
    }

    public Observable delayPost() {
        // For example, if the request started 500 ms ago the timer waits 1500 ms; after 2500 ms
        // the result is -500, which is clamped to 0.
        long delayTime = DELAY_TIME - (System.currentTimeMillis() - mStartTime);//毫秒
        // The bound view must be a RequestListActivity because it is cast to one, and the timer is
        // tied to that activity's DESTROY event.
        return Observable.timer(delayTime < 0 ? 0 : delayTime, TimeUnit.MILLISECONDS)
                .compose(((RequestListActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.ioThreadAndMainThread());

    }
}
