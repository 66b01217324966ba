package com.galbeto.party.ui.activity;

import com.galbeto.party.model.FriendModel;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.tk;

final /* synthetic */ class ChatNewActivity$$Lambda$7 implements tk {
    /**
     * This captures nothing, so every factory call returns this one shared instance.
     */
    private static final ChatNewActivity$$Lambda$7 instance = new ChatNewActivity$$Lambda$7();

    private ChatNewActivity$$Lambda$7() {
    }

    public static tk lambdaFactory$() {
        return instance;
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        // Null passes this cast, but any non-FriendModel throws ClassCastException.
        ChatNewActivity._lambda$preLeaveRoom$6((FriendModel) obj);
    }
}
