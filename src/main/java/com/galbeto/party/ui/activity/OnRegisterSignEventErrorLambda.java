package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueConsumer;

/**
 * One shared instance. The error value is forwarded uncast, unlike the handlers here that cast to
 * Throwable.
 */
final class OnRegisterSignEventErrorLambda implements ValueConsumer {
   private static final OnRegisterSignEventErrorLambda instance = new OnRegisterSignEventErrorLambda();

   private OnRegisterSignEventErrorLambda() {
   }

   public static ValueConsumer newInstance() {
      return instance;
   }

   @Override
   @LambdaForm$Hidden
   public void call(Object value) {
      ChatNewActivity.onRegisterSignEventError(value);
   }
}
