package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that removes remote UI at an index fixed when the task is built. A later change to the
 * caller's variable is not seen.
 */
final class DoRemoveRemoteUiTaskLambda implements Runnable {
   private final ChatNewActivity activity;
   private final int index;

   private DoRemoveRemoteUiTaskLambda(ChatNewActivity activity, int index) {
      this.activity = activity;
      this.index = index;
   }

   private static Runnable create(ChatNewActivity activity, int index) {
      return new DoRemoveRemoteUiTaskLambda(activity, index);
   }

   public static Runnable newInstance(ChatNewActivity activity, int index) {
      return new DoRemoveRemoteUiTaskLambda(activity, index);
   }

   @Override
   @LambdaForm$Hidden
   public void run() {
      this.activity.doRemoveRemoteUiTask(this.index);
   }
}
