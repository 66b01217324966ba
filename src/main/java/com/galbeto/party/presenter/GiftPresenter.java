/*
 * Loads the current user's gift list and reports it to the bound IGiftView as success, empty or
 * error, never sooner than DELAY_TIME milliseconds after the request started. requestData stamps
 * mStartTime and starts the call. Each outcome then goes through delayPost, which reads that stamp
 * and waits out whatever is left of the one-second window before calling the view.
 * getReceiveObservable exposes a second query with no threading or handling applied, so its caller
 * must add them.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;

import com.galbeto.party.constant.IGIftAPIService;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.IGiftView;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.LogUtils;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class GiftPresenter extends Presenter<IGiftView> {

    /**
     * Built once in the constructor from the shared Retrofit instance and used by both requests.
     */
    private IGIftAPIService mIGIftAPIService;
    /**
     * Set by requestData and read by delayPost, so it must be stamped before any reply is
     * delivered.
     */
    protected long mStartTime;
    private static final int DELAY_TIME = 1000;

    public GiftPresenter(@NonNull IGiftView view) {
        mIGIftAPIService = RetrofitManager.getDefault().create(IGIftAPIService.class);
        bindView(view);
    }

    @Override
    protected void init() {
        super.init();
    }

    public void requestData() {
        mStartTime = System.currentTimeMillis();
        mIGIftAPIService.getGiftList(UserInfoManager.getInstance().getCurrentUserAuth())
                .compose(RxUtil.<WrapData<List<GiftModel>>>ioThreadAndMainThread())
                .filter(new Func1<WrapData<List<GiftModel>>, Boolean>() {
                    @Override
                    public Boolean call(WrapData<List<GiftModel>> listWrapData) {
                        // Null or unsuccessful responses throw here, so they end in onError.
                        if (!(listWrapData != null && listWrapData.isSuccessed())) throw new IllegalStateException("unsuccessful reply");
                        return true;
                    }
                })
                .map(new Func1<WrapData<List<GiftModel>>, List<GiftModel>>() {
                    @Override
                    public List<GiftModel> call(WrapData<List<GiftModel>> data) {
                        // The payload may still be null here; the subscriber treats that the same
                        // as an empty list.
                        return data.getData();
                    }
                })
                .subscribe(new Action1<List<GiftModel>>() {
                    @Override
                    public void call(final List<GiftModel> list) {
                        // A null list and an empty list both end in onEmpty; only a list with at
                        // least one gift reaches onSuccess.
                        if (list != null && list.size() > 0) {
                            addSubscription(delayPost().subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    // The view is checked when the timer fires, not when the reply
                                    // arrives, because it may have been unbound during the wait.
                                    if (view != null){
                                        view.onSuccess(list);
                                    }
                                }
                            }));
                        } else {
                            addSubscription(delayPost().subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    if(view != null) {
                                        view.onEmpty();
                                    }
                                }
                            }));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure, including the IllegalStateException thrown by the filter,
                        // is logged and then reported as onError after the same delay.
                        LogUtils.i("==================礼物==" + throwable.toString());
                        addSubscription(delayPost().subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                if (view != null) {
                                    view.onError();
                                }
                            }
                        }));
                    }
                });
    }

    private Observable delayPost() {
        // This is the time left in the minimum window. A reply 300 ms after the request waits 700
        // ms; one after 1500 ms gives -500, which is clamped to 0 so it fires at once.
        long delayTime = DELAY_TIME - (System.currentTimeMillis() - mStartTime);
        delayTime = delayTime >= 0 ? delayTime : 0;
        return Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                .compose(RxUtil.ioThreadAndMainThread());
    }

    public Observable<WrapData<List<GiftModel>>> getReceiveObservable(){
        return mIGIftAPIService.getReceiveList(UserInfoManager.getInstance().getCurrentUserAuth());
    }
}
