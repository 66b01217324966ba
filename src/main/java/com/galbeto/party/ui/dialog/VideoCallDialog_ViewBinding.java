/*
 * Binds a VideoCallDialog's name text and image, and sends clicks on its agree and reject views to
 * the dialog's single onClick, which tells them apart by the view passed in. The name and image
 * must be present in the layout. Agree and reject are optional and are wired only when found.
 * unbind clears all of this and may be called only once.
 */
package com.galbeto.party.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class VideoCallDialog_ViewBinding<T extends VideoCallDialog> implements Unbinder {
    protected T target;

    private View agreeView;
    private View rejectView;

    @UiThread
    public VideoCallDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTVName = Utils.findRequiredViewAsType(source, R.id.mTVName, "field 'mTVName'", TextView.class);
        target.mIVImage = Utils.findRequiredViewAsType(source, R.id.mIVImage, "field 'mIVImage'", ImageView.class);
        View view;
        // A missing agree or reject view is tolerated: its field stays null and the null checks in
        // unbind skip it.
        view = source.findViewById(R.id.mTVAgree);
        if (view != null) {
            agreeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });

        }
        view = source.findViewById(R.id.mTVReject);
        if (view != null) {
            rejectView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });

        }
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTVName = null;
        target.mIVImage = null;

        // Only listeners that were actually attached are removed, and each reference is then
        // nulled so the binding no longer holds the view.
        if (agreeView != null) {
            agreeView.setOnClickListener(null);
            agreeView = null;
        }
        if (rejectView != null) {
            rejectView.setOnClickListener(null);
            rejectView = null;
        }

        this.target = null;
    }
}
