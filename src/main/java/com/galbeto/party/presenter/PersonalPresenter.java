/*
 * Drives friend actions on a personal profile screen: turning reminders on or off, removing a
 * friend and tagging a like. Each action goes through a Retrofit FriendAPIService built once in
 * the constructor. Every action first reads the current user's auth token and calls
 * LogoutManager.reLogin instead of sending a request when it is empty. Requests go through
 * RxUtil.ioThreadAndMainThread. Replies whose code is not Constants.CODE_SUCCESS are either
 * filtered out or turned into errors before the bound view is told. removeFriend records
 * mStartTime so that delayPost can hold its outcome until DELAY_TIME has passed since the call.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.FriendAPIService;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.IPersonalView;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.http.RetrofitManager;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;


public class PersonalPresenter extends Presenter<IPersonalView> {

    private FriendAPIService mFriendAPIService;
    /**
     * Written at the start of every removeFriend call and read only by delayPost. remind, unRemind
     * and tagLikes leave it unchanged.
     */
    private long mStartTime;
    /**
     * Minimum time in milliseconds between a removeFriend call and the view receiving its result.
     */
    private static final int DELAY_TIME = 2000;

    public PersonalPresenter(@NonNull IPersonalView view) {
        mFriendAPIService = RetrofitManager.getDefault().create(FriendAPIService.class);
        bindView(view);
    }

    @Override
    public void bindView(@NonNull IPersonalView view) {
        super.bindView(view);
    }

    public void remind(String friendId) {
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getCurrentUserAuth())) {
            LogoutManager.reLogin();
        } else {
            // The "add" argument turns the reminder on. unRemind sends "remove" to the same
            // remindState endpoint. The subscription is registered through addSubscription.
            addSubscription(mFriendAPIService.remindState(
                    UserInfoManager.getInstance().getCurrentUserAuth(), friendId, "add")
                    .compose(RxUtil.ioThreadAndMainThread())
                    .filter(new Func1<WrapData, Boolean>() {
                        @Override
                        public Boolean call(WrapData wrapData) {
                            // A null reply or a non-success code makes the filter return false.
                            // Neither callback then runs, so no failure toast appears. Only errors
                            // raised by the request itself reach the error action.
                            return (wrapData != null && wrapData.getCode() == Constants.CODE_SUCCESS);
                        }
                    })
                    .subscribe(new Action1<WrapData>() {
                        @Override
                        public void call(WrapData wrapData) {
                            // The view is checked because the reply can arrive after it has been
                            // unbound.
                            if (view != null) {
                                view.remindSucc();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ToastUtils.showToast(getContext().getString(R.string.remind_fail), getContext());
                        }
                    }));
        }
    }

    public void unRemind(String friendId) {
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getCurrentUserAuth())) {
            LogoutManager.reLogin();
        } else {
            addSubscription(mFriendAPIService.remindState(UserInfoManager.getInstance().getCurrentUserAuth(), friendId, "remove")
                    .compose(RxUtil.ioThreadAndMainThread())
                    .filter(new Func1<WrapData, Boolean>() {
                        @Override
                        public Boolean call(WrapData wrapData) {
                            // As in remind, an unsuccessful reply is dropped silently rather than
                            // reported as a failure.
                            return (wrapData != null && wrapData.getCode() == Constants.CODE_SUCCESS);
                        }
                    })
                    .subscribe(new Action1<WrapData>() {
                        @Override
                        public void call(WrapData wrapData) {
                            if (view != null) {
                                view.unRemindSucc();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            ToastUtils.showToast(getContext().getString(R.string.unremind_fail), getContext());
                        }
                    }));
        }
    }

    public void removeFriend(String friendId) {
        // The time is stamped before the auth check, so delayPost measures from the moment of this
        // call, request time included.
        mStartTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getCurrentUserAuth())) {
            LogoutManager.reLogin();
        } else {
            mFriendAPIService.deleteFriend(
                    UserInfoManager.getInstance().getCurrentUserAuth(), friendId)
                    .compose(RxUtil.ioThreadAndMainThread())
                    .filter(new Func1<WrapData, Boolean>() {
                        @Override
                        public Boolean call(WrapData wrapData) {
                            // Any other reply throws, so it ends in deleteFail.
                            if (!(wrapData != null && wrapData.getCode() == Constants.CODE_SUCCESS)) throw new IllegalStateException("unsuccessful reply");
                            return true;
                        }
                    })
                    .subscribe(new Action1<WrapData>() {
                        @Override
                        public void call(WrapData wrapData) {
                            if (view != null) {
                                // Success is held back by delayPost. The view is checked again
                                // inside because it may be unbound during the wait.
                                addSubscription(delayPost().subscribe(new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        if (view != null) {
                                            view.deleteSucc();
                                        }
                                    }
                                }));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (view != null) {
                                addSubscription(delayPost().subscribe(new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        if (view != null) {
                                            view.deleteFail();
                                        }
                                        // The toast sits outside the inner view check, so it is
                                        // still shown once the delay ends even if the view has
                                        // since gone.
                                        ToastUtils.showToast(getContext().getString(R.string.delete_fail), getContext());
                                    }
                                }));
                            }
                        }
                    });
        }
    }

    public void tagLikes(String userId) {
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getCurrentUserAuth())) {
            LogoutManager.reLogin();
        } else {
            mFriendAPIService.tagLikes(UserInfoManager.getInstance().getCurrentUserAuth(), userId)
                    .compose(RxUtil.ioThreadAndMainThread())
                    .filter(new Func1<WrapData, Boolean>() {
                        @Override
                        public Boolean call(WrapData wrapData) {
                            // The result is filtered but not used, since the success action is
                            // empty.
                            return (wrapData != null && wrapData.getCode() == Constants.CODE_SUCCESS);
                        }
                    })
                    .subscribe(new Action1<WrapData>() {
                        @Override
                        public void call(WrapData wrapData) {

                        }
                    }, new Action1<Throwable>() {
                        // The error action is empty, yet supplying it stops RxJava 1 from raising
                        // OnErrorNotImplementedException when the request fails.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    // Emits once the rest of DELAY_TIME since mStartTime has passed, bound to the activity's lifetime.
    public Observable delayPost() {
        // Example: if the delete reply comes 500 ms after removeFriend, the timer waits 2000 - 500
        // = 1500 ms, so deleteSucc fires about 2 s after the call. The cast requires the bound
        // view to be a BaseActivity, otherwise a ClassCastException is thrown.
        // bindUntilEvent(DESTROY) ends the timer when that activity is destroyed, so no callback
        // runs afterwards.
        return (Observable.timer((DELAY_TIME - (System.currentTimeMillis() - mStartTime)), TimeUnit.MILLISECONDS))
                .compose(((BaseActivity) view).bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.ioThreadAndMainThread());
    }
}
