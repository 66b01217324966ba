package io.agora.rx;

import io.agora.YuvData;
import io.agora.ex.AudioVideoPreProcessing;

import unnamed.sv;

/**
 * Observables over the camera frames the preprocessing hands on.
 */
public final class RxFaceRecognition {

    private RxFaceRecognition() {
    }

    /**
     * The local camera's frames, at most one per AudioVideoPreProcessing.TIME_DELAY.
     */
    public static sv<YuvData> subscribeLocalYuvData(AudioVideoPreProcessing preProcessing) {
        YuvDataOnSubscribe onSubscribe = new YuvDataOnSubscribe(preProcessing);
        sv.a<YuvData> call = onSubscribe::call;
        return sv.a(call);
    }
}
