package com.galbeto.party.ui.activity;

import com.galbeto.party.model.WrapData;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueConsumer;

/**
 * One shared stateless instance. Each value must be a WrapData, or the cast throws
 * ClassCastException.
 */
final class OnLeaveRoomResultLambda implements ValueConsumer {
   private static final OnLeaveRoomResultLambda instance = new OnLeaveRoomResultLambda();

   private OnLeaveRoomResultLambda() {
   }

   public static ValueConsumer newInstance() {
      return instance;
   }

   @Override
   @LambdaForm$Hidden
   public void call(Object value) {
      ChatNewActivity.onLeaveRoomResult((WrapData)value);
   }
}
