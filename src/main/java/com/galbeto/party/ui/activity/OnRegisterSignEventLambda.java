package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueConsumer;

/**
 * Consumer forwarding each value uncast to onRegisterSignEvent on the bound activity. Any type
 * check happens there rather than here.
 */
final class OnRegisterSignEventLambda implements ValueConsumer {
   private final ChatNewActivity activity;

   private OnRegisterSignEventLambda(ChatNewActivity activity) {
      this.activity = activity;
   }

   private static ValueConsumer create(ChatNewActivity activity) {
      return new OnRegisterSignEventLambda(activity);
   }

   public static ValueConsumer newInstance(ChatNewActivity activity) {
      return new OnRegisterSignEventLambda(activity);
   }

   @Override
   @LambdaForm$Hidden
   public void call(Object value) {
      this.activity.onRegisterSignEvent(value);
   }
}
