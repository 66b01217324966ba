package com.galbeto.party.ui.activity;

import com.galbeto.party.model.ChatGiftModel;
import com.galbeto.party.model.FriendModel;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueConsumer;

/**
 * Consumer that passes the gift model and each FriendModel to handleUserRemote for effect only,
 * returning nothing. A non-FriendModel value throws ClassCastException.
 */
final class HandleUserRemoteLambda implements ValueConsumer {
    private final ChatGiftModel model;

    private HandleUserRemoteLambda(ChatGiftModel model) {
        this.model = model;
    }

    private static ValueConsumer create(ChatGiftModel model) {
        return new HandleUserRemoteLambda(model);
    }

    public static ValueConsumer newInstance(ChatGiftModel model) {
        return new HandleUserRemoteLambda(model);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object value) {
        com.galbeto.party.ui.activity.ChatNewActivity.handleUserRemote(this.model, (FriendModel) value);
    }
}
