package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.PreFinishEvent;
import unnamed.ResultListener;

/**
 * Result listener that casts each value to PreFinishEvent before calling onPreFinish. A value of
 * another type throws ClassCastException here.
 */
final class OnPreFinishLambda implements ResultListener {
   private final ChatNewActivity activity;

   private OnPreFinishLambda(ChatNewActivity activity) {
      this.activity = activity;
   }

   private static ResultListener create(ChatNewActivity activity) {
      return new OnPreFinishLambda(activity);
   }

   public static ResultListener newInstance(ChatNewActivity activity) {
      return new OnPreFinishLambda(activity);
   }

   @Override
   @LambdaForm$Hidden
   public void call(Object value) {
      this.activity.onPreFinish((PreFinishEvent)value);
   }
}
