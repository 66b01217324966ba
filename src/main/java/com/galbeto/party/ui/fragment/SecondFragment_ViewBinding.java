/*
 * Binds a SecondFragment's views, including its WheelView, and sends clicks on the next button,
 * the age input root, the done view and the root view to the fragment's onClick. The next button
 * and the age root are required and always wired. The done and root views are optional, looked up
 * with plain findViewById and wired only if present. unbind nulls the fragment's fields, removes
 * every listener it attached and may run only once.
 */
package com.galbeto.party.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;
import com.galbeto.party.widget.WheelView;

public class SecondFragment_ViewBinding<T extends SecondFragment> implements Unbinder {
    protected T target;

    /**
     * The constructor always sets nextView and inputRootView, but doneView and rootView may stay
     * null.
     */
    private View nextView;
    private View inputRootView;
    private View doneView;
    private View rootView;

    @UiThread
    public SecondFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mDescribe = Utils.findRequiredViewAsType(source, R.id.second_describe, "field 'mDescribe'", TextView.class);
        target.mAge = Utils.findRequiredViewAsType(source, R.id.second_age, "field 'mAge'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.second_next, "field 'mNext'");
        target.mNext = Utils.castView(view, R.id.second_next, "field 'mNext'", Button.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views that take no clicks go straight onto the fragment and are not tracked here.
        target.mTitle = Utils.findRequiredView(source, R.id.second_title, "field 'mTitle'");
        target.mIm = Utils.findRequiredView(source, R.id.second_iam, "field 'mIm'");
        target.mYearOld = Utils.findRequiredView(source, R.id.second_yearold, "field 'mYearOld'");
        target.mNumberView = Utils.findRequiredViewAsType(source, R.id.second_view, "field 'mNumberView'", WheelView.class);
        target.mWheelRoot = Utils.findRequiredView(source, R.id.second_wheel_root, "field 'mWheelRoot'");
        view = Utils.findRequiredView(source, R.id.second_age_root, "field 'mInputRoot'");
        target.mInputRoot = view;
        inputRootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These views are optional: a layout without second_done or second_root binds without
        // error and leaves them unwired.
        view = source.findViewById(R.id.second_done);
        if (view != null) {
            doneView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }
        view = source.findViewById(R.id.second_root);
        if (view != null) {
            rootView = view;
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
        // A second unbind throws because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Only fields that were bound onto the fragment are cleared here; the optional done and
        // root views were never assigned to it.
        target.mDescribe = null;
        target.mAge = null;
        target.mNext = null;
        target.mTitle = null;
        target.mIm = null;
        target.mYearOld = null;
        target.mNumberView = null;
        target.mWheelRoot = null;
        target.mInputRoot = null;

        // The required views are unwired without null checks, relying on the constructor having
        // set them, while the optional ones are checked first.
        nextView.setOnClickListener(null);
        nextView = null;
        inputRootView.setOnClickListener(null);
        inputRootView = null;
        if (doneView != null) {
            doneView.setOnClickListener(null);
            doneView = null;
        }
        if (rootView != null) {
            rootView.setOnClickListener(null);
            rootView = null;
        }

        this.target = null;
    }
}
