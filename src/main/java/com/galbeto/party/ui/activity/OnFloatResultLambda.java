package com.galbeto.party.ui.activity;

import com.galbeto.party.event.ResultEvent;

import java.lang.invoke.LambdaForm$Hidden;

import unnamed.ValueConsumer;

/**
 * Consumer pairing the ResultEvent fixed at creation with each emitted Float. Both go to
 * onFloatResult, with the event passed first.
 */
final class OnFloatResultLambda implements ValueConsumer {
   private final ChatNewActivity activity;
   private final ResultEvent event;

   private OnFloatResultLambda(ChatNewActivity activity, ResultEvent event) {
      this.activity = activity;
      this.event = event;
   }

   private static ValueConsumer create(ChatNewActivity activity, ResultEvent event) {
      return new OnFloatResultLambda(activity, event);
   }

   public static ValueConsumer newInstance(ChatNewActivity activity, ResultEvent event) {
      return new OnFloatResultLambda(activity, event);
   }

   @Override
   @LambdaForm$Hidden
   public void call(Object value) {
      // A Double or other boxed number fails this cast instead of being converted.
      this.activity.onFloatResult(this.event, (Float)value);
   }
}
