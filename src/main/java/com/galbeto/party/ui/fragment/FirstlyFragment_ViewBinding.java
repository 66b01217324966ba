/*
 * Binds a FirstlyFragment's views and sends clicks on four of them to the fragment's single
 * onClick: the edit box, the root, the result image and the edit root. Every view here is looked
 * up as required, so a layout missing any of them fails at bind time. The four clicked views are
 * also kept in their own fields so that unbind can remove their listeners after nulling the
 * fragment's fields. unbind may run once; a second call throws.
 */
package com.galbeto.party.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class FirstlyFragment_ViewBinding<T extends FirstlyFragment> implements Unbinder {
    protected T target;

    /**
     * The constructor always sets these four clickable views to non-null values, which is why
     * unbind removes their listeners without null checks.
     */
    private View editView;
    private View rootView;
    private View resultView;
    private View keyBoardView;

    @UiThread
    public FirstlyFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.firstly_edit, "field 'editText'");
        target.editText = Utils.castView(view, R.id.firstly_edit, "field 'editText'", EditText.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The local view is reused for each clickable lookup, and each value is copied into its
        // own field before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.firstly_root, "field 'mRoot'");
        target.mRoot = view;
        rootView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views that take no clicks are assigned straight to the fragment and need no listener
        // cleanup.
        target.mSoftGroup = Utils.findRequiredView(source, R.id.first_softGroup, "field 'mSoftGroup'");
        view = Utils.findRequiredView(source, R.id.firstly_result, "field 'mResult'");
        target.mResult = Utils.castView(view, R.id.firstly_result, "field 'mResult'", ImageView.class);
        resultView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mWelcome = Utils.findRequiredView(source, R.id.firstly_welcome, "field 'mWelcome'");
        target.mDescript = Utils.findRequiredView(source, R.id.firstly_descript, "field 'mDescript'");
        target.mInput = Utils.findRequiredView(source, R.id.firstly_input, "field 'mInput'");
        view = Utils.findRequiredView(source, R.id.firstly_edit_root, "field 'mKeyBoard'");
        target.mKeyBoard = view;
        keyBoardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.editText = null;
        target.mRoot = null;
        target.mSoftGroup = null;
        target.mResult = null;
        target.mWelcome = null;
        target.mDescript = null;
        target.mInput = null;
        target.mKeyBoard = null;

        // Each listener reaches the fragment through its captured target, so removing it breaks
        // the link from view to fragment.
        editView.setOnClickListener(null);
        editView = null;
        rootView.setOnClickListener(null);
        rootView = null;
        resultView.setOnClickListener(null);
        resultView = null;
        keyBoardView.setOnClickListener(null);
        keyBoardView = null;

        this.target = null;
    }
}
