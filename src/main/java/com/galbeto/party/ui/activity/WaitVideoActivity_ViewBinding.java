/*
 * Binds WaitVideoActivity's image, name and wait labels to views found in the given source, and
 * routes clicks on the mTVSendMail view to the activity's onClick. unbind reverses all of this.
 * The constructor must run on the UI thread before the activity reads those fields. unbind may be
 * called only once, because a second call throws.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class WaitVideoActivity_ViewBinding<T extends WaitVideoActivity> implements Unbinder {
  protected T target;

  private View view2131690094;

  @UiThread
  public WaitVideoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIVImage = Utils.findRequiredViewAsType(source, R.id.mIVImage, "field 'mIVImage'", ImageView.class);
    target.mTVName = Utils.findRequiredViewAsType(source, R.id.mTVName, "field 'mTVName'", TextView.class);
    target.mTVWait = Utils.findRequiredViewAsType(source, R.id.mTVWait, "field 'mTVWait'", TextView.class);
    // This lookup is required, so a layout without mTVSendMail throws at bind time. That is why
    // unbind clears the listener on view2131690094 without a null check.
    view = Utils.findRequiredView(source, R.id.mTVSendMail, "method 'onClick'");
    view2131690094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIVImage = null;
    target.mTVName = null;
    target.mTVWait = null;

    view2131690094.setOnClickListener(null);
    view2131690094 = null;

    this.target = null;
  }
}
