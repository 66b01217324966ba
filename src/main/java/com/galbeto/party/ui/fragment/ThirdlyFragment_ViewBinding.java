/*
 * Binds a ThirdlyFragment's description, its progress bar and its gender radio group with the
 * group's two buttons, and forwards clicks on the next view to the fragment's onNext. All views
 * are required, so a layout missing one fails at bind time. unbind clears them and the next
 * listener and may be called only once.
 */
package com.galbeto.party.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class ThirdlyFragment_ViewBinding<T extends ThirdlyFragment> implements Unbinder {
    protected T target;

    private View nextView;

    @UiThread
    public ThirdlyFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mDescribe = Utils.findRequiredViewAsType(source, R.id.thirld_describe, "field 'mDescribe'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.thirdly_next, "field 'mNext'");
        target.mNext = view;
        nextView = view;
        // The clicked view is not passed on, because onNext takes no arguments and only this one
        // view triggers it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNext();
            }
        });
        // The radio group and its buttons get no listener here; only the next view is wired for
        // clicks.
        target.genderGroup = Utils.findRequiredViewAsType(source, R.id.thirdly_gender, "field 'genderGroup'", RadioGroup.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.thirdly_progress, "field 'mProgress'", ProgressBar.class);
        target.mBoy = Utils.findRequiredViewAsType(source, R.id.thirdly_gender_boy, "field 'mBoy'", RadioButton.class);
        target.mGirl = Utils.findRequiredViewAsType(source, R.id.thirdly_gender_girl, "field 'mGirl'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mDescribe = null;
        target.mNext = null;
        target.genderGroup = null;
        target.mProgress = null;
        target.mBoy = null;
        target.mGirl = null;

        // The constructor always sets nextView, so no null check is needed before removing its
        // listener.
        nextView.setOnClickListener(null);
        nextView = null;

        this.target = null;
    }
}
