package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable forwarding to disMissListTask. It keeps the activity strongly referenced until the task
 * is released.
 */
final class DisMissListTaskLambda implements Runnable {
   private final ChatNewActivity activity;

   private DisMissListTaskLambda(ChatNewActivity activity) {
      this.activity = activity;
   }

   private static Runnable create(ChatNewActivity activity) {
      return new DisMissListTaskLambda(activity);
   }

   public static Runnable newInstance(ChatNewActivity activity) {
      return new DisMissListTaskLambda(activity);
   }

   @Override
   @LambdaForm$Hidden
   public void run() {
      this.activity.disMissListTask();
   }
}
