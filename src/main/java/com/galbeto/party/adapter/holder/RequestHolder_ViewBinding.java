/*
 * Butter Knife binding for a request row holder: the constructor looks up five views in the row
 * layout, stores them in the holder's fields and routes clicks on the reject and send-request
 * views to the holder's onClick. unbind reverses this by clearing the fields and detaching both
 * listeners, and it can run only once per binding.
 */
package com.galbeto.party.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class RequestHolder_ViewBinding<T extends RequestHolder> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener. The holder field holds the same view cast
     * to TextView.
     */
    private View mTVRejectView;
    private View mTVSendRequestView;

    @UiThread
    public RequestHolder_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent from source, so a layout missing any of
        // these views fails at bind time rather than on first use.
        target.mTVName = Utils.findRequiredViewAsType(source, R.id.mTVName, "field 'mTVName'", TextView.class);
        target.mTVAge = Utils.findRequiredViewAsType(source, R.id.mTVAge, "field 'mTVAge'", TextView.class);
        View mTVRejectView = Utils.findRequiredView(source, R.id.mTVReject, "field 'mTVReject' and method 'onClick'");
        target.mTVReject = Utils.castView(mTVRejectView, R.id.mTVReject, "field 'mTVReject'", TextView.class);
        this.mTVRejectView = mTVRejectView;
        // The debouncing listener ignores a further click that arrives before its posted reset
        // runs on the main thread, so a quick double tap reaches onClick once.
        mTVRejectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View mTVSendRequestView = Utils.findRequiredView(source, R.id.mTVSendRequest, "field 'mTVSendRequest' and method 'onClick'");
        target.mTVSendRequest = Utils.castView(mTVSendRequestView, R.id.mTVSendRequest, "field 'mTVSendRequest'", TextView.class);
        this.mTVSendRequestView = mTVSendRequestView;
        mTVSendRequestView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mIVImage = Utils.findRequiredViewAsType(source, R.id.mIVImage, "field 'mIVImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target doubles as the bound flag: it is nulled at the end, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTVName = null;
        target.mTVAge = null;
        target.mTVReject = null;
        target.mTVSendRequest = null;
        target.mIVImage = null;

        mTVRejectView.setOnClickListener(null);
        mTVRejectView = null;
        mTVSendRequestView.setOnClickListener(null);
        mTVSendRequestView = null;

        this.target = null;
    }
}
