/*
 * Vertical layout around one content view that takes a downward drag while the content is at its
 * top, or an upward one while it is at its bottom. onInterceptTouchEvent decides on each move
 * whether to take the gesture from the content. onTouchEvent then moves the content by half the
 * finger's travel and reports that distance to the matching listener. On a release past mTrigger
 * it shows the header or footer and asks for a refresh or more rows. While either runs no gesture
 * is taken, so the owner must clear it with setRefreshing(false) or setLoadMore(false).
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Wraps one scrolling list: pulling it down at its top refreshes, pushing it up at its bottom
 * loads more. The header and footer views show while either is running.
 */
public class Refresh extends LinearLayout {
    private static final float TRIGGER_DP = 60;

    private View mHeader;
    private View mFooter;
    private OnPullRefreshListener mPullListener;
    private OnPushLoadMoreListener mPushListener;
    private final int mTouchSlop;
    /**
     * Trigger distance in pixels, compared with the halved drag: at density 2 it is 120 px, which
     * takes 240 px of finger travel.
     */
    private final int mTrigger;
    private float mDownY;
    private int mDistance;
    private boolean mPull;
    private boolean mPush;
    private boolean mRefreshing;
    private boolean mLoading;

    public Refresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (TRIGGER_DP * getResources().getDisplayMetrics().density);
    }

    public void setHeaderView(View header) {
        removeView(mHeader);
        mHeader = header;
        header.setVisibility(mRefreshing ? VISIBLE : GONE);
        addView(header, 0);
    }

    public void setFooterView(View footer) {
        removeView(mFooter);
        mFooter = footer;
        footer.setVisibility(mLoading ? VISIBLE : GONE);
        addView(footer);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        if (mHeader != null) {
            mHeader.setVisibility(refreshing ? VISIBLE : GONE);
        }
    }

    public void setLoadMore(boolean loadMore) {
        mLoading = loadMore;
        if (mFooter != null) {
            mFooter.setVisibility(loadMore ? VISIBLE : GONE);
        }
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View target = getTarget();
        if (target != null) {
            // Zero height with weight 1 lets the content fill whatever the visible header and
            // footer leave; any layout parameters from XML are replaced.
            target.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null || mRefreshing || mLoading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = mPush = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // With a slop of 16 px, a finger 20 px below its down point on a list already at
                // its top starts a pull, and the gesture is then taken from the list.
                mPull = dy > mTouchSlop && mPullListener != null && !target.canScrollVertically(-1);
                mPush = dy < -mTouchSlop && mPushListener != null && !target.canScrollVertically(1);
                break;
        }
        return mPull || mPush;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null || !(mPull || mPush)) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the travel in the gesture's direction, floored at 0: a pull with the finger
                // 300 px down gives 150, and one moved back above the down point gives 0.
                mDistance = (int) Math.max(0, (mPull ? 1 : -1) * (ev.getY() - mDownY) / 2);
                target.setTranslationY(mPull ? mDistance : -mDistance);
                if (mPull) {
                    mPullListener.onPullDistance(mDistance);
                    mPullListener.onPullEnable(mDistance >= mTrigger);
                } else {
                    mPushListener.onPushDistance(mDistance);
                    mPushListener.onPushEnable(mDistance >= mTrigger);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                target.setTranslationY(0);
                // Only a release past the trigger starts work; a cancel just snaps the content
                // back.
                if (mDistance >= mTrigger && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mPull) {
                        // The flag is set before the listener runs, so a listener that ends at
                        // once with setRefreshing(false) leaves the header hidden.
                        setRefreshing(true);
                        mPullListener.onRefresh();
                    } else {
                        setLoadMore(true);
                        mPushListener.onLoadMore();
                    }
                }
                mDistance = 0;
                mPull = mPush = false;
                break;
        }
        return true;
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
