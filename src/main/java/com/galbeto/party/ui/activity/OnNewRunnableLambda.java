package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that forwards to onNewRunnable. It holds the activity strongly until the task itself is
 * released.
 */
final class OnNewRunnableLambda implements Runnable {
   private final ChatNewActivity activity;

   private OnNewRunnableLambda(ChatNewActivity activity) {
      this.activity = activity;
   }

   private static Runnable create(ChatNewActivity activity) {
      return new OnNewRunnableLambda(activity);
   }

   public static Runnable newInstance(ChatNewActivity activity) {
      return new OnNewRunnableLambda(activity);
   }

   @Override
   @LambdaForm$Hidden
   public void run() {
      this.activity.onNewRunnable();
   }
}
