/*
 * Attaches the share dialog's confirm click to ShareDialog.onClick, if that view exists in the
 * layout, and detaches it on unbind.
 */
package com.galbeto.party.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.galbeto.party.R;

public class ShareDialog_ViewBinding<T extends ShareDialog> implements Unbinder {
    protected T target;

    private View allowView;

    @UiThread
    public ShareDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The view is looked up without the required-view check, so a missing view leaves
        // allowView null and unbind skips it.
        view = source.findViewById(R.id.permission_allow);
        if (view != null) {
            allowView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick();
                }
            });

        }
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        if (allowView != null) {
            allowView.setOnClickListener(null);
            allowView = null;
        }

        this.target = null;
    }
}
