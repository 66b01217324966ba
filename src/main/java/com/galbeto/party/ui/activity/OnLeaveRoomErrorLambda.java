package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueConsumer;

/**
 * One shared instance for all callers. Each value is cast to Throwable before reaching
 * onLeaveRoomError.
 */
final class OnLeaveRoomErrorLambda implements ValueConsumer {
   private static final OnLeaveRoomErrorLambda instance = new OnLeaveRoomErrorLambda();

   private OnLeaveRoomErrorLambda() {
   }

   public static ValueConsumer newInstance() {
      return instance;
   }

   @Override
   @LambdaForm$Hidden
   public void call(Object value) {
      ChatNewActivity.onLeaveRoomError((Throwable)value);
   }
}
