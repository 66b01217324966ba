package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueConsumer;

/**
 * Shared stateless instance. The value goes to onRegisterEventError uncast, so it need not be a
 * Throwable.
 */
final class OnRegisterEventErrorLambda implements ValueConsumer {
   private static final OnRegisterEventErrorLambda instance = new OnRegisterEventErrorLambda();

   private OnRegisterEventErrorLambda() {
   }

   public static ValueConsumer newInstance() {
      return instance;
   }

   @Override
   @LambdaForm$Hidden
   public void call(Object value) {
      ChatNewActivity.onRegisterEventError(value);
   }
}
