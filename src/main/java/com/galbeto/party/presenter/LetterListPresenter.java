/*
 * Fetches the conversation list, sorts it, hands it to the bound ILetterList view and stores the
 * total unread count through AppSetting. requestList runs on init and again on every onRestart,
 * and it stamps mStartTime. Every outcome (list, empty or failure) goes through delayPost, which
 * holds it back until DELAY_TIME, two seconds, after that stamp. The delay timer is tied to the
 * view's activity lifecycle and stops at its destroy event.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.constant.LetterAPIService;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.model.letter.LetterListModel;
import com.galbeto.party.ui.ILetterList;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.CollectionUtils;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class LetterListPresenter extends Presenter<ILetterList> {

    private LetterAPIService mLetterAPIService;
    /**
     * Written by requestList and read by delayPost to work out how much of the two-second window
     * is left.
     */
    private long mStartTime;
    private static final int DELAY_TIME = 2000;

    public LetterListPresenter(@NonNull ILetterList view) {
        mLetterAPIService = RetrofitManager.getDefault().create(LetterAPIService.class);
        bindView(view);
    }

    @Override
    protected void init() {
        super.init();
        requestList();
    }


    public void requestList() {
        // This is stamped before the token check, so it is updated even when no request is made.
        mStartTime = System.currentTimeMillis();
        String token = UserInfoManager.getInstance().getCurrentUserAuth();
        // With no token, the user is sent to log in again and the view gets no callback.
        if (TextUtils.isEmpty(token)) {
            LogoutManager.reLogin();
            return;
        }
        addSubscription(mLetterAPIService.getChatList(token)
                .compose(RxUtil.<WrapData<List<LetterListModel>>>ioThreadAndMainThread())
                .filter(new Func1<WrapData<List<LetterListModel>>, Boolean>() {
                    @Override
                    public Boolean call(WrapData<List<LetterListModel>> listWrapData) {
                        // A null wrapper, an unsuccessful reply or one with null data throws here,
                        // which RxJava routes to the error handler and so to onListFail.
                        if (!(listWrapData.isSuccessed()
                                && listWrapData.getData() != null)) throw new IllegalStateException("unsuccessful reply");
                        return true;
                    }
                })
                .map(new Func1<WrapData<List<LetterListModel>>, List<LetterListModel>>() {
                    @Override
                    public List<LetterListModel> call(WrapData<List<LetterListModel>> listWrapData) {
                        // This is never null here, because the filter has already rejected replies
                        // with null data.
                        return listWrapData.getData();
                    }
                })
                .subscribe(new Action1<List<LetterListModel>>() {
                    @Override
                    public void call(final List<LetterListModel> list) {
                        // An empty list goes to isLetterEmpty rather than to onListSucc.
                        if (list.isEmpty()) {
                            addSubscription(delayPost().subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    if (view != null) {
                                        view.isLetterEmpty();
                                        //消息为空的时候初始化为0；
                                        AppSetting.putLetterNum(0);
                                    }
                                }
                            }));
                        } else {
                            addSubscription(delayPost().subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    if (view != null) {
                                        //排好序的列表信息
                                        CollectionUtils.sortLetter(list);
                                        view.onListSucc(list);
                                        int unreadCount = 0;
                                        for (LetterListModel model : list) {
                                            // Unread counts are summed over all conversations:
                                            // three with 2, 0 and 3 unread store 5.
                                            unreadCount += model.getUnread();
                                        }
                                        AppSetting.putLetterNum(unreadCount);
                                    }
                                }
                            }));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures, including the IllegalStateException thrown by the filter, wait
                        // out the same window before onListFail.
                        addSubscription(delayPost().subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                if (view != null) {
                                    view.onListFail();
                                }
                            }
                        }));
                    }
                }));
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to the screen reloads the list, so the stored unread count is refreshed each
        // time.
        requestList();
    }

    public Observable delayPost() {
        // For example, a reply 500 ms after the request waits 1500 ms, while one after 2500 ms is
        // clamped to 0.
        long delayTime = DELAY_TIME - (System.currentTimeMillis() - mStartTime);
        delayTime = delayTime >= 0 ? delayTime : 0;
        return Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                .compose(((BaseActivity) view).<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxUtil.ioThreadAndMainThread());
    }
}
