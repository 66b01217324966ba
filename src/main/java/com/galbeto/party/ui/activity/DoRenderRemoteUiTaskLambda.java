package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that renders remote UI at an index copied at creation. Running it later still uses that
 * original value.
 */
final class DoRenderRemoteUiTaskLambda implements Runnable {
   private final ChatNewActivity activity;
   private final int index;

   private DoRenderRemoteUiTaskLambda(ChatNewActivity activity, int index) {
      this.activity = activity;
      this.index = index;
   }

   private static Runnable create(ChatNewActivity activity, int index) {
      return new DoRenderRemoteUiTaskLambda(activity, index);
   }

   public static Runnable newInstance(ChatNewActivity activity, int index) {
      return new DoRenderRemoteUiTaskLambda(activity, index);
   }

   @Override
   @LambdaForm$Hidden
   public void run() {
      this.activity.doRenderRemoteUiTask(this.index);
   }
}
