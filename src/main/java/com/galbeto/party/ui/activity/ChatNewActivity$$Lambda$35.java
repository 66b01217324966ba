package com.galbeto.party.ui.activity;

import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.UserInfo;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.tk;

/**
 * Holds one UserInfo. Each factory call makes a new instance, so different users never share a
 * holder.
 */
final /* synthetic */ class ChatNewActivity$$Lambda$35 implements tk {
    private final UserInfo arg$1;

    private ChatNewActivity$$Lambda$35(UserInfo userInfo) {
        this.arg$1 = userInfo;
    }

    private static tk get$Lambda(UserInfo userInfo) {
        return new ChatNewActivity$$Lambda$35(userInfo);
    }

    public static tk lambdaFactory$(UserInfo userInfo) {
        return new ChatNewActivity$$Lambda$35(userInfo);
    }

    @LambdaForm$Hidden
    public void call(Object obj) {
        // The argument must be a FriendModel, or null. Any other type throws ClassCastException
        // before the handler runs.
        ChatNewActivity._lambda$null$15(this.arg$1, (FriendModel) obj);
    }
}
