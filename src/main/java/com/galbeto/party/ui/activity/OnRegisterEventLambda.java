package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueConsumer;

/**
 * Consumer that passes each value to onRegisterEvent unchanged and uncast. Any type, and null,
 * reaches the activity.
 */
final class OnRegisterEventLambda implements ValueConsumer {
   private final ChatNewActivity activity;

   private OnRegisterEventLambda(ChatNewActivity activity) {
      this.activity = activity;
   }

   private static ValueConsumer create(ChatNewActivity activity) {
      return new OnRegisterEventLambda(activity);
   }

   public static ValueConsumer newInstance(ChatNewActivity activity) {
      return new OnRegisterEventLambda(activity);
   }

   @Override
   @LambdaForm$Hidden
   public void call(Object value) {
      this.activity.onRegisterEvent(value);
   }
}
