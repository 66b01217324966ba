/*
 * Each call to startDropAnimation fills the frame with fresh image views of one expression. It
 * gives each view its own falling animation and plays them all together in one AnimatorSet. When
 * the set ends, it empties the frame and tells the listener. Views are cleared at the start and at
 * the end of a run.
 */
package com.galbeto.party.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galbeto.party.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Rains copies of an expression down over a video tile after it has hit that tile.
 */
public class ExpressionDropView extends FrameLayout {
    private static final int[] EXPRESSIONS = {R.mipmap.expression_0, R.mipmap.expression_1,
            R.mipmap.expression_2, R.mipmap.expression_3, R.mipmap.expression_4};
    private static final int DROP_COUNT = 6;
    private static final int DROP_TIME = 1200;

    private final Random mRandom = new Random();

    public ExpressionDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startDropAnimation(int type, DropOverListener listener) {
        removeAllViews();
        // Each drop is a square a fifth of the frame's width, so a 500 px wide frame gives 100 px
        // drops.
        int size = getWidth() / 5;
        List<Animator> drops = new ArrayList<>();
        for (int i = 0; i < DROP_COUNT; i++) {
            ImageView view = new ImageView(getContext());
            // The type wraps round the five images, so type 7 shows expression_2.
            view.setImageResource(EXPRESSIONS[type % EXPRESSIONS.length]);
            addView(view, new LayoutParams(size, size));
            // Math.max keeps the bound passed to nextInt at least 1 when the frame is no wider
            // than a drop, such as a width of 0 before layout.
            view.setTranslationX(mRandom.nextInt(Math.max(1, getWidth() - size)));
            // Each drop falls from just above the top edge to just past the bottom edge.
            ObjectAnimator drop = ObjectAnimator.ofFloat(view, "translationY", -size, getHeight());
            drop.setDuration(DROP_TIME);
            // Start delays fall between 0 and 599 ms, so the last drop can end about 1.8 s after
            // start.
            drop.setStartDelay(mRandom.nextInt(DROP_TIME / 2));
            drops.add(drop);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(drops);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeAllViews();
                if (listener != null) {
                    listener.onDropOver();
                }
            }
        });
        set.start();
    }

    public interface DropOverListener {
        void onDropOver();
    }
}
