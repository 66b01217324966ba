/*
 * Wires AccountDialog to its layout: six required views are looked up and stored in the dialog's
 * fields. Two optional views, the error-refresh button and the return button, get debounced click
 * listeners that call the dialog's onClick. The required lookups throw if the layout lacks them,
 * while the optional ones are skipped silently when absent. unbind clears the fields, then the
 * listeners, then the target, so it succeeds only once.
 */
package com.galbeto.party.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class AccountDialog_ViewBinding<T extends AccountDialog> implements Unbinder {
  protected T target;

  private View view2131689878;

  private View view2131689871;

  @UiThread
  public AccountDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.consume_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mGoogleView = Utils.findRequiredView(source, R.id.consume_google_tips, "field 'mGoogleView'");
    target.mErrorView = Utils.findRequiredView(source, R.id.consume_error_tips, "field 'mErrorView'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.consume_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mConsumeDiamond = Utils.findRequiredViewAsType(source, R.id.consume_account, "field 'mConsumeDiamond'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.consume_avatar, "field 'mAvatar'", ImageView.class);
    // This uses findViewById rather than a required lookup, so a layout without
    // consume_error_refresh still binds and view2131689878 stays null.
    view = source.findViewById(R.id.consume_error_refresh);
    if (view != null) {
      view2131689878 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.consume_return);
    if (view != null) {
      view2131689871 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecycler = null;
    target.mGoogleView = null;
    target.mErrorView = null;
    target.mRefreshLayout = null;
    target.mConsumeDiamond = null;
    target.mAvatar = null;

    // These null checks mirror the optional lookups in the constructor, so a listener is only
    // detached from a view that was actually found.
    if (view2131689878 != null) {
      view2131689878.setOnClickListener(null);
      view2131689878 = null;
    }
    if (view2131689871 != null) {
      view2131689871.setOnClickListener(null);
      view2131689871 = null;
    }

    // Clearing target last makes any later unbind call hit the IllegalStateException at the top.
    this.target = null;
  }
}
