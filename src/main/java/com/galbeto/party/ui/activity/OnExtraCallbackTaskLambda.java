package com.galbeto.party.ui.activity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable carrying an index and an argument array. The array is stored, not copied, so writes
 * made before run are seen by onExtraCallbackTask.
 */
final class OnExtraCallbackTaskLambda implements Runnable {
   private final ChatNewActivity activity;
   private final int index;
   private final Object[] args;

   private OnExtraCallbackTaskLambda(ChatNewActivity activity, int index, Object[] args) {
      this.activity = activity;
      this.index = index;
      this.args = args;
   }

   private static Runnable create(ChatNewActivity activity, int index, Object[] args) {
      return new OnExtraCallbackTaskLambda(activity, index, args);
   }

   public static Runnable newInstance(ChatNewActivity activity, int index, Object[] args) {
      return new OnExtraCallbackTaskLambda(activity, index, args);
   }

   @Override
   @LambdaForm$Hidden
   public void run() {
      this.activity.onExtraCallbackTask(this.index, this.args);
   }
}
