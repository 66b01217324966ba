package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.tk;

final /* synthetic */ class ChatNewActivity$$Lambda$5 implements tk {
    /**
     * This captures nothing, so every factory call returns this one shared instance.
     */
    private static final ChatNewActivity$$Lambda$5 instance = new ChatNewActivity$$Lambda$5();

    private ChatNewActivity$$Lambda$5() {
    }

    public static tk lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        // Null passes this cast, but any non-Throwable throws ClassCastException.
        ChatNewActivity._lambda$preFinish$4((Throwable) obj);
    }
}
