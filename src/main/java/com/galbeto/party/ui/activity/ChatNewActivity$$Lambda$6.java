package com.galbeto.party.ui.activity;

import com.galbeto.party.model.FriendModel;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.to;

final /* synthetic */ class ChatNewActivity$$Lambda$6 implements to {
    /**
     * This captures nothing, so every factory call returns this one shared instance.
     */
    private static final ChatNewActivity$$Lambda$6 instance = new ChatNewActivity$$Lambda$6();

    private ChatNewActivity$$Lambda$6() {
    }

    public static to lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public Object call(Object obj) {
        // The handler's result is returned unchanged. A non-FriendModel argument throws
        // ClassCastException.
        return ChatNewActivity._lambda$preLeaveRoom$5((FriendModel) obj);
    }
}
