package com.galbeto.party.ui.activity;

import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.UserInfo;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueMapper;

/**
 * Mapper binding one UserInfo and calling the static mapFriendToUserInfo with each FriendModel. It
 * references no activity, and a non-FriendModel value throws ClassCastException.
 */
final class MapFriendToUserInfoLambda implements ValueMapper {
   private final UserInfo info;

   private MapFriendToUserInfoLambda(UserInfo info) {
      this.info = info;
   }

   private static ValueMapper create(UserInfo info) {
      return new MapFriendToUserInfoLambda(info);
   }

   public static ValueMapper newInstance(UserInfo info) {
      return new MapFriendToUserInfoLambda(info);
   }

   @Override
   @LambdaForm$Hidden
   public Object call(Object value) {
      return ChatNewActivity.mapFriendToUserInfo(this.info, (FriendModel)value);
   }
}
