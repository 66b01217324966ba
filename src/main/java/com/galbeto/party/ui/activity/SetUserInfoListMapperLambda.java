package com.galbeto.party.ui.activity;

import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.UserInfo;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueMapper;

/**
 * Mapper binding one UserInfo and calling the static setUserInfoListMapper with each FriendModel.
 * It keeps no activity reachable.
 */
final class SetUserInfoListMapperLambda implements ValueMapper {
   private final UserInfo info;

   private SetUserInfoListMapperLambda(UserInfo info) {
      this.info = info;
   }

   private static ValueMapper create(UserInfo info) {
      return new SetUserInfoListMapperLambda(info);
   }

   public static ValueMapper newInstance(UserInfo info) {
      return new SetUserInfoListMapperLambda(info);
   }

   @Override
   @LambdaForm$Hidden
   public Object call(Object value) {
      return ChatNewActivity.setUserInfoListMapper(this.info, (FriendModel)value);
   }
}
