package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueConsumer;

/**
 * Shared stateless error handler. Values must be Throwable, or the cast throws ClassCastException.
 */
final class OnFloatErrorLambda implements ValueConsumer {
   private static final OnFloatErrorLambda instance = new OnFloatErrorLambda();

   private OnFloatErrorLambda() {
   }

   public static ValueConsumer newInstance() {
      return instance;
   }

   @Override
   @LambdaForm$Hidden
   public void call(Object value) {
      ChatNewActivity.onFloatError((Throwable)value);
   }
}
