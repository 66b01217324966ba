package com.galbeto.party.ui.activity;

import com.galbeto.party.model.ChatGiftModel;
import com.galbeto.party.model.FriendModel;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueMapper;

/**
 * Mapper binding one gift model and mapping each FriendModel through handleUserWithGift. Any other
 * value type throws ClassCastException, while null passes the cast.
 */
final class HandleUserWithGiftLambda implements ValueMapper {
   private final ChatGiftModel model;

   private HandleUserWithGiftLambda(ChatGiftModel model) {
      this.model = model;
   }

   private static ValueMapper create(ChatGiftModel model) {
      return new HandleUserWithGiftLambda(model);
   }

   public static ValueMapper newInstance(ChatGiftModel model) {
      return new HandleUserWithGiftLambda(model);
   }

   @Override
   @LambdaForm$Hidden
   public Object call(Object value) {
      return ChatNewActivity.handleUserWithGift(this.model, (FriendModel)value);
   }
}
