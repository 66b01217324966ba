/*
 * Binds ReceiveActivity's list, title, empty, error and refresh views to its fields. It sends
 * clicks on the return and try-again views to the activity's onClick. Every lookup is required, so
 * the constructor fails if the layout lacks any of these views. unbind clears the fields, detaches
 * both listeners and drops the target, so it can run only once.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class ReceiveActivity_ViewBinding<T extends ReceiveActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the return view, which gets a click listener but has no matching field in the activity,
   * so unbind can detach it.
   */
  private View view2131689963;

  /**
   * Keeps the try-again view for the same reason.
   */
  private View view2131689770;

  @UiThread
  public ReceiveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The field name and the resource id differ here: mTitle is bound to edit_title.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'mTitle'", TextView.class);
    target.mReceiveEmpty = Utils.findRequiredView(source, R.id.mReceiveEmpty, "field 'mReceiveEmpty'");
    target.mReceiveRefresh = Utils.findRequiredViewAsType(source, R.id.mReceiveRefresh, "field 'mReceiveRefresh'", SwipeRefreshLayout.class);
    target.mReceiveError = Utils.findRequiredView(source, R.id.mReceiveError, "field 'mReceiveError'");
    // The text "method 'onClick'" appears only in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.edit_return, "method 'onClick'");
    view2131689963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mReceiveTry, "method 'onClick'");
    view2131689770 = view;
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
    // The target is set to null at the end of this method, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mTitle = null;
    target.mReceiveEmpty = null;
    target.mReceiveRefresh = null;
    target.mReceiveError = null;

    // Both click views were found with required lookups, so they are detached without null checks.
    view2131689963.setOnClickListener(null);
    view2131689963 = null;
    view2131689770.setOnClickListener(null);
    view2131689770 = null;

    this.target = null;
  }
}
