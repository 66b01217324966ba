package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable forwarding to playAnimTaskC. It holds the activity strongly, and each newInstance call
 * yields a separate object.
 */
final class PlayAnimTaskCLambda implements Runnable {
   private final ChatNewActivity activity;

   private PlayAnimTaskCLambda(ChatNewActivity activity) {
      this.activity = activity;
   }

   private static Runnable create(ChatNewActivity activity) {
      return new PlayAnimTaskCLambda(activity);
   }

   public static Runnable newInstance(ChatNewActivity activity) {
      return new PlayAnimTaskCLambda(activity);
   }

   @Override
   @LambdaForm$Hidden
   public void run() {
      this.activity.playAnimTaskC();
   }
}
