package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable forwarding to playAnimTaskA. Each newInstance call makes a new object, so removing a
 * posted copy needs the exact reference returned.
 */
final class PlayAnimTaskALambda implements Runnable {
   private final ChatNewActivity activity;

   private PlayAnimTaskALambda(ChatNewActivity activity) {
      this.activity = activity;
   }

   private static Runnable create(ChatNewActivity activity) {
      return new PlayAnimTaskALambda(activity);
   }

   public static Runnable newInstance(ChatNewActivity activity) {
      return new PlayAnimTaskALambda(activity);
   }

   @Override
   @LambdaForm$Hidden
   public void run() {
      this.activity.playAnimTaskA();
   }
}
