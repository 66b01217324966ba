package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable forwarding to playAnimTaskB. Two newInstance calls give distinct objects that are not
 * equal to each other.
 */
final class PlayAnimTaskBLambda implements Runnable {
   private final ChatNewActivity activity;

   private PlayAnimTaskBLambda(ChatNewActivity activity) {
      this.activity = activity;
   }

   private static Runnable create(ChatNewActivity activity) {
      return new PlayAnimTaskBLambda(activity);
   }

   public static Runnable newInstance(ChatNewActivity activity) {
      return new PlayAnimTaskBLambda(activity);
   }

   @Override
   @LambdaForm$Hidden
   public void run() {
      this.activity.playAnimTaskB();
   }
}
