/*
 * Lists a fixed set of five expression images. Tapping one plays a short grow-and-shrink scale
 * animation, and only when that animation ends is the listener told which expression was picked
 * and an analytics event logged. The item count comes straight from the static resource array, so
 * the adapter holds no other data.
 */
package com.galbeto.party.adapter.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.galbeto.party.R;
import com.galbeto.party.utils.EventLogUtil;

public class ExpressionAdapter extends RecyclerView.Adapter<ExpressionAdapter.ExpressionHolder> {

    private static int[] expressionArray = {R.mipmap.expression_0, R.mipmap.expression_1,
        R.mipmap.expression_2, R.mipmap.expression_3, R.mipmap.expression_4};

    private ExpressionOnClickListener mListener;

    public interface ExpressionOnClickListener {
        void onExpressionOnClick(int position);
    }

    public ExpressionAdapter(ExpressionOnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ExpressionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.expression_recycleview_item,
                parent, false);
        return new ExpressionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExpressionHolder holder, int position) {
        // The click lambda captures this bind-time position; because the listener is replaced on
        // every bind, a recycled holder reports its current index.
        final int type = position;
        int resId = expressionArray[position];
        holder.imageView.setImageResource(resId);

        holder.imageView.setOnClickListener(
            v -> startScaleAnimation(holder.imageView, type));

    }

    @Override
    public int getItemCount() {
        // Always 5 here, since the array is initialised statically and not reassigned anywhere in
        // this class.
        return expressionArray == null ? 0 : expressionArray.length;
    }

    public void startScaleAnimation(View smileyForm, final int position) {
        smileyForm.clearAnimation();
        // Scale runs from 1.0 up to 1.5 and back to 1.0 over 300 ms; the overshoot interpolator
        // pushes the fraction past its end, so the view dips slightly below normal size before
        // settling at 1.0.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, 1.5f, 1.0f);
        scaleAnimator.setDuration(300);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.addUpdateListener(valueAnimator -> {
            float value = (Float) valueAnimator.getAnimatedValue();
            smileyForm.setScaleX(value);
            smileyForm.setScaleY(value);
        });
        // Selection is reported only after the animation finishes, so the callback lags the tap by
        // the 300 ms duration; with no listener set, no event is logged either.
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                if (mListener != null) {
                    mListener.onExpressionOnClick(position);
                    EventLogUtil.logEvent("发送一个表情");
                }
            }
        });
        scaleAnimator.start();
    }

    /**
     * Caches the row's ImageView once so binding needs no view lookup.
     */
    static class ExpressionHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ExpressionHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.recycle_view_item_iv);
        }
    }

}
