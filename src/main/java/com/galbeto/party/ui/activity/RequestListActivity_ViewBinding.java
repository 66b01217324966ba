/*
 * Binds RequestListActivity's view fields and its back-icon click. The constructor finds each
 * required view in source by id and assigns it to the target's package-visible fields; the
 * ButterKnife lookup throws if a view is missing or has the wrong type. The back icon gets a
 * debouncing listener that forwards to onClick. unbind reverses all of this and then drops the
 * target, so calling it a second time throws.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;
import com.galbeto.party.widget.Refresh;

public class RequestListActivity_ViewBinding<T extends RequestListActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener it set.
     */
    private View mIVBackView;

    @UiThread
    public RequestListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRVMeetList = Utils.findRequiredViewAsType(source, R.id.mRVMeetList, "field 'mRVMeetList'", RecyclerView.class);
        target.mRLTitle = Utils.findRequiredViewAsType(source, R.id.mRLTitle, "field 'mRLTitle'", RelativeLayout.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.mRefresh, "field 'mRefresh'", Refresh.class);
        target.mTVFriendList = Utils.findRequiredViewAsType(source, R.id.mTVFriendList, "field 'mTVFriendList'", TextView.class);
        target.mTVEmpty = Utils.findRequiredViewAsType(source, R.id.mTVEmpty, "field 'mTVEmpty'", TextView.class);
        target.mLLEmpty = Utils.findRequiredViewAsType(source, R.id.mLLEmpty, "field 'mLLEmpty'", LinearLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.consume_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.mIVBack, "method 'onClick'");
        mIVBackView = view;
        // The debouncing listener ignores further clicks until it re-enables itself after the
        // current one, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                    target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end of the first unbind, so a repeated call fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // After this the activity's view fields are null, which is why its delayed callbacks check
        // them before use.
        target.mRVMeetList = null;
        target.mRLTitle = null;
        target.mRefresh = null;
        target.mTVFriendList = null;
        target.mTVEmpty = null;
        target.mLLEmpty = null;
        target.mRefreshLayout = null;

        mIVBackView.setOnClickListener(null);
        mIVBackView = null;

        this.target = null;
    }
}
