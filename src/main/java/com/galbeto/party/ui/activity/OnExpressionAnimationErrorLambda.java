package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueConsumer;

/**
 * Stateless error handler kept as one shared instance. Every newInstance call returns that same
 * object.
 */
final class OnExpressionAnimationErrorLambda implements ValueConsumer {
   private static final OnExpressionAnimationErrorLambda instance = new OnExpressionAnimationErrorLambda();

   private OnExpressionAnimationErrorLambda() {
   }

   public static ValueConsumer newInstance() {
      return instance;
   }

   @Override
   @LambdaForm$Hidden
   public void call(Object value) {
      ChatNewActivity.onExpressionAnimationError((Throwable)value);
   }
}
