package com.galbeto.party.ui.activity;

import com.galbeto.party.widget.ExpressionDropView;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Drop-over listener that calls onDropOver on the bound activity. It receives no arguments, so the
 * activity must hold any drop state itself.
 */
final class OnDropOverLambda implements ExpressionDropView.DropOverListener {
   private final ChatNewActivity activity;

   private OnDropOverLambda(ChatNewActivity activity) {
      this.activity = activity;
   }

   private static ExpressionDropView.DropOverListener create(ChatNewActivity activity) {
      return new OnDropOverLambda(activity);
   }

   public static ExpressionDropView.DropOverListener newInstance(ChatNewActivity activity) {
      return new OnDropOverLambda(activity);
   }

   @Override
   @LambdaForm$Hidden
   public void onDropOver() {
      this.activity.onDropOver();
   }
}
