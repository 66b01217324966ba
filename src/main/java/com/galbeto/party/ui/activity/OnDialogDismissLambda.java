package com.galbeto.party.ui.activity;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Dismiss listener that forwards the dialog that fired to onDialogDismiss. Because of this, the
 * same listener may be set on more than one dialog.
 */
final class OnDialogDismissLambda implements DialogInterface.OnDismissListener {
   private final ChatNewActivity activity;

   private OnDialogDismissLambda(ChatNewActivity activity) {
      this.activity = activity;
   }

   private static DialogInterface.OnDismissListener create(ChatNewActivity activity) {
      return new OnDialogDismissLambda(activity);
   }

   public static DialogInterface.OnDismissListener newInstance(ChatNewActivity activity) {
      return new OnDialogDismissLambda(activity);
   }

   @Override
   @LambdaForm$Hidden
   public void onDismiss(DialogInterface dialog) {
      this.activity.onDialogDismiss(dialog);
   }
}
