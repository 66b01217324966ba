package io.agora.rx;

import io.agora.YuvData;
import io.agora.ex.AudioVideoPreProcessing;
import rx.Observable;


/**
 * Observables over the camera frames the preprocessing hands on.
 */
public final class RxFaceRecognition {

    private RxFaceRecognition() {
    }

    /**
     * The local camera's frames, at most one per AudioVideoPreProcessing.TIME_DELAY.
     */
    public static Observable<YuvData> subscribeLocalYuvData(AudioVideoPreProcessing preProcessing) {
        YuvDataOnSubscribe onSubscribe = new YuvDataOnSubscribe(preProcessing);
        Observable.OnSubscribe<YuvData> call = onSubscribe::call;
        return Observable.create(call);
    }
}
