package com.galbeto.party.ui.activity;

import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.UserInfo;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueConsumer;

/**
 * Consumer that calls setUserInfoListConsumer on the activity with the bound UserInfo and each
 * FriendModel. Unlike the mapper over the same UserInfo, it keeps the activity reachable.
 */
final class SetUserInfoListConsumerLambda implements ValueConsumer {
   private final ChatNewActivity activity;
   private final UserInfo info;

   private SetUserInfoListConsumerLambda(ChatNewActivity activity, UserInfo info) {
      this.activity = activity;
      this.info = info;
   }

   private static ValueConsumer create(ChatNewActivity activity, UserInfo info) {
      return new SetUserInfoListConsumerLambda(activity, info);
   }

   public static ValueConsumer newInstance(ChatNewActivity activity, UserInfo info) {
      return new SetUserInfoListConsumerLambda(activity, info);
   }

   @Override
   @LambdaForm$Hidden
   public void call(Object value) {
      this.activity.setUserInfoListConsumer(this.info, (FriendModel)value);
   }
}
