package com.galbeto.party.ui.activity;

import android.widget.RelativeLayout;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that plays the gift animation in the RelativeLayout given at creation. Both that layout
 * and the activity stay referenced until the task is released.
 */
final class PlayGiftAnimTaskLambda implements Runnable {
   private final ChatNewActivity activity;
   private final RelativeLayout layout;

   private PlayGiftAnimTaskLambda(ChatNewActivity activity, RelativeLayout layout) {
      this.activity = activity;
      this.layout = layout;
   }

   private static Runnable create(ChatNewActivity activity, RelativeLayout layout) {
      return new PlayGiftAnimTaskLambda(activity, layout);
   }

   public static Runnable newInstance(ChatNewActivity activity, RelativeLayout layout) {
      return new PlayGiftAnimTaskLambda(activity, layout);
   }

   @Override
   @LambdaForm$Hidden
   public void run() {
      this.activity.playGiftAnimTask(this.layout);
   }
}
