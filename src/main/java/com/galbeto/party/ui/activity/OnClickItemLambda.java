package com.galbeto.party.ui.activity;

import android.view.View;
import android.widget.ImageView;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener bound to one ImageView. onClickItem receives that fixed image first and the view
 * reported as clicked second.
 */
final class OnClickItemLambda implements View.OnClickListener {
   private final ChatNewActivity activity;
   private final ImageView imageView;

   private OnClickItemLambda(ChatNewActivity activity, ImageView imageView) {
      this.activity = activity;
      this.imageView = imageView;
   }

   private static View.OnClickListener create(ChatNewActivity activity, ImageView imageView) {
      return new OnClickItemLambda(activity, imageView);
   }

   public static View.OnClickListener newInstance(ChatNewActivity activity, ImageView imageView) {
      return new OnClickItemLambda(activity, imageView);
   }

   @Override
   @LambdaForm$Hidden
   public void onClick(View view) {
      this.activity.onClickItem(this.imageView, view);
   }
}
