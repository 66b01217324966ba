package com.galbeto.party.ui.activity;

import android.view.View;

import com.galbeto.party.model.UserInfo;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueConsumer;

/**
 * Consumer bound to a view and a UserInfo. Each emitted value must be a Long and becomes the third
 * argument to startExpressionAnimationTask.
 */
final class StartExpressionAnimationTaskLambda implements ValueConsumer {
   private final ChatNewActivity activity;
   private final View view;
   private final UserInfo info;

   private StartExpressionAnimationTaskLambda(ChatNewActivity activity, View view, UserInfo info) {
      this.activity = activity;
      this.view = view;
      this.info = info;
   }

   private static ValueConsumer create(ChatNewActivity activity, View view, UserInfo info) {
      return new StartExpressionAnimationTaskLambda(activity, view, info);
   }

   public static ValueConsumer newInstance(ChatNewActivity activity, View view, UserInfo info) {
      return new StartExpressionAnimationTaskLambda(activity, view, info);
   }

   @Override
   @LambdaForm$Hidden
   public void call(Object value) {
      // Another boxed type such as Integer throws ClassCastException here instead of being
      // converted.
      this.activity.startExpressionAnimationTask(this.view, this.info, (Long)value);
   }
}
