/*
 * Loads the current user's receive list and reports it to the view as a list, an empty state or an
 * error. None of these outcomes is shown sooner than DELAY_TIME milliseconds after the request
 * began. requestReceive records mStartTime, and delayPost reads it to work out how much of that
 * minimum wait is left before each view callback runs.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;

import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.constant.IGIftAPIService;
import com.galbeto.party.ui.IReceiveView;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.concurrent.TimeUnit;
import rx.Observable;


public class ReceivePresenter extends Presenter <IReceiveView> {

    /**
     * Minimum time, in milliseconds, between starting a request and showing its outcome.
     */
    private static final int DELAY_TIME = 2000;

    private IGIftAPIService mReceiveAPIService;
    /**
     * Set at the start of each request. delayPost measures elapsed time from it, so it must be set
     * before delayPost is called.
     */
    private long mStartTime;

    public ReceivePresenter(@NonNull IReceiveView view) {
        mReceiveAPIService = RetrofitManager.getDefault().create(IGIftAPIService.class);
        bindView(view);
    }

    @Override
    protected void init() {
        super.init();
        requestReceive();
    }

    public void requestReceive() {
        mStartTime = System.currentTimeMillis();
            addSubscription(mReceiveAPIService.getReceiveList(UserInfoManager.getInstance().getCurrentUserAuth())
                    .compose(RxUtil.ioThreadAndMainThread())
                    .filter(wrapData -> {
                        // Throwing here sends a null or unsuccessful wrapper to the error handler
                        // below, so it ends in onError and not onEmpty.
                        if (!(wrapData != null && wrapData.isSuccessed())) throw new IllegalStateException("unsuccessful reply");
                        return true;
                    })
                    .map(wrapData -> wrapData.getData())
                    .subscribe(receiveData -> {
                        // A null list and an empty list both count as empty.
                        if ((null == receiveData) || (null != receiveData && receiveData.size() == 0)) {
                            addSubscription(delayPost().subscribe(o -> {
                                if (view != null) {
                                    view.onEmpty();
                                }
                            }));

                        } else {
                            addSubscription(delayPost().subscribe(o -> {
                                if (view != null) {
                                    view.onReceiveList(receiveData);
                                }
                            }));
                        }
                    }, throwable -> {
                        // Errors are held back by the same minimum wait as results, so every
                        // outcome appears at least DELAY_TIME after the start.
                        addSubscription(delayPost().subscribe(o -> {
                            if (view != null) {
                                view.onError();
                            }
                        }));
                    }));

    }

    // Emits once at least DELAY_TIME has passed since the request started.
    public Observable delayPost() {
        // Example: if the reply arrives 500 ms after the start, delay is 2000 - 500 = 1500. After
        // 2600 ms it would be -600, which is clamped to 0 below.
        long delay = DELAY_TIME - (System.currentTimeMillis() - mStartTime);

        if (delay < 0) {
            delay = 0;
        }
        BaseActivity baseActivity  = (BaseActivity)view;
        // A null view gets a plain timer that is not tied to any activity lifecycle.
        if(baseActivity== null){
            return Observable.timer(delay, TimeUnit.MILLISECONDS).compose(RxUtil.ioThreadAndMainThread());
        }
        // Binding until DESTROY ends the timer when the activity is destroyed, so no callback
        // reaches it afterwards.
        return Observable.timer(delay, TimeUnit.MILLISECONDS).
                compose(baseActivity.bindUntilEvent
                        (ActivityEvent.DESTROY)).
                compose(RxUtil.ioThreadAndMainThread());
    }

}
