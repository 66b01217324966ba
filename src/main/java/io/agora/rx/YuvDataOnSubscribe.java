/*
 * Turns AudioVideoPreProcessing's throttled video frames into an Rx stream. Subscribing adds a
 * listener and starts native preprocessing, each frame goes to onNext on the preprocessing worker
 * thread, and unsubscribing deregisters.
 */
package io.agora.rx;

import io.agora.YuvData;
import io.agora.ex.AudioVideoPreProcessing;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

final class YuvDataOnSubscribe implements Observable.OnSubscribe<YuvData> {

    private AudioVideoPreProcessing mPreProcessing;

    public YuvDataOnSubscribe(AudioVideoPreProcessing preProcessing) {
        mPreProcessing = preProcessing;
    }

    @Override
    public void call(final Subscriber<? super YuvData> subscriber) {
        mPreProcessing.setListener(new AudioVideoPreProcessing.Listener() {
            @Override
            public void onSendVideoData(YuvData data) {
                // Frames that arrive after unsubscribing but before deregistration finishes are
                // dropped here.
                if (subscriber.isUnsubscribed() || data == null) {
                    return;
                }
                subscriber.onNext(data);
            }

            @Override
            public void onSendPCMData(byte[] data) {

            }
        });
        mPreProcessing.registerPreProcessing();

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                if (mPreProcessing != null) {
                    mPreProcessing.deregisterPreProcessing();
                    // Clearing the field makes a repeated unsubscribe callback skip a second
                    // deregistration.
                    mPreProcessing = null;
                }
            }
        });
    }
}
