/*
 * Adapts LightManager to an RxJava Observable of floats: each subscription registers a listener
 * that forwards every reported value to the subscriber as onNext, then starts LightManager's
 * identification.
 */
package com.galbeto.party.identify;

import android.content.Context;
import rx.Observable;
import rx.Subscriber;


public class LightObservable implements Observable.OnSubscribe<Float>{
    private LightManager mLightManager;

    public LightObservable(Context context) {
        mLightManager = new LightManager(context);
    }

    @Override
    public void call(Subscriber<? super Float> subscriber) {
        if(subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
        }
        mLightManager.addOnStatusListener(aFloat -> subscriber.onNext((float) aFloat));
        mLightManager.startIdentify();
    }
}
