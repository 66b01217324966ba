/*
 * The animator is built lazily on the first show. It runs while the view and all its ancestors are
 * visible and is canceled when they are not. After onDestroy it never starts again.
 */
package com.galbeto.party.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.galbeto.party.R;

/**
 * Loading mark: four blocks lit one after another, clockwise, while the view is shown.
 */
public class PreLoadView extends FrameLayout {
    View mLoadBottom;
    View mLoadRight;
    View mLoadLeft;
    View mLoadTop;

    private ValueAnimator mAnimator;
    private boolean mDestroyed;

    public PreLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_pre_load, this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown checks this view and every ancestor, so hiding a parent also stops the
        // animation.
        if (isShown() && !mDestroyed) {
            start();
        } else if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private void start() {
        if (mAnimator == null) {
            View[] blocks = {mLoadTop, mLoadRight, mLoadBottom, mLoadLeft};
            // The value runs from 0 to 4 over 800 ms, so each block stays lit about 200 ms. The
            // end value 4 maps back to block 0 through the modulo.
            mAnimator = ValueAnimator.ofInt(0, blocks.length);
            mAnimator.setDuration(800);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(animation -> {
                int lit = (int) animation.getAnimatedValue() % blocks.length;
                for (int i = 0; i < blocks.length; i++) {
                    // A value of 2 lights mLoadBottom at full alpha and dims the other three to
                    // 0.3.
                    blocks[i].setAlpha(i == lit ? 1f : 0.3f);
                }
            });
        }
        // Prevents a restart, which would jump back to the first block, when visibility changes
        // while the animation runs.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void onDestroy() {
        mDestroyed = true;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
