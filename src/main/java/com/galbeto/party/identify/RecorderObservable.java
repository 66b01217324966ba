/*
 * Adapts RecorderManager to an RxJava Observable of Doubles: a subscription registers a listener
 * that forwards the decibel reading as onNext, then starts recording to /dev/null. All
 * subscriptions share one RecorderManager.
 */
package com.galbeto.party.identify;
import rx.Observable;
import rx.Subscriber;


public class RecorderObservable implements Observable.OnSubscribe<Double> {
    private RecorderManager mRecorderManager;

    public RecorderObservable() {
        mRecorderManager = new RecorderManager();
    }

    @Override
    public void call(Subscriber<? super Double> subscriber) {
        if(subscriber.isUnsubscribed()) {
            subscriber.onCompleted();
        }
        mRecorderManager.addOnMicStatusListener(aDouble -> subscriber.onNext((Double) aDouble));
        mRecorderManager.startRecord();
    }
}
