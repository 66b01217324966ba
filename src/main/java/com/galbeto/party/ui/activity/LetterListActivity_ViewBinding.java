/*
 * Connects a LetterListActivity's layout to the activity's fields and sends clicks on the back and
 * error-refresh views to its onClick. The constructor looks up five views by id, and each must
 * exist and have the stated type. The two clickable views are optional: a debouncing listener is
 * attached only where the view is found, and a reference is kept for unbind. unbind nulls the
 * fields, detaches both listeners and clears target, so a second call throws.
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

public class LetterListActivity_ViewBinding<T extends LetterListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the back view's listener; null when that view is absent.
   */
  private View view2131690050;

  /**
   * Kept for the error-refresh view in the same way.
   */
  private View view2131689655;

  @UiThread
  public LetterListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTVFriendList, "field 'mTitle'", TextView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.letter_refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.letter_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mErrorTips = Utils.findRequiredView(source, R.id.letter_error_tips, "field 'mErrorTips'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.letter_empty, "field 'mEmptyView'");
    View view;
    view = source.findViewById(R.id.mIVBack);
    if (view != null) {
      view2131690050 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // A plain lookup, so binding does not fail when the layout lacks this view.
    view = source.findViewById(R.id.letter_errot_refresh);
    if (view != null) {
      view2131689655 = view;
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
    // target is nulled at the end of unbind, so this check rejects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mRefresh = null;
    target.mRecyclerView = null;
    target.mErrorTips = null;
    target.mEmptyView = null;

    if (view2131690050 != null) {
      view2131690050.setOnClickListener(null);
      view2131690050 = null;
    }
    if (view2131689655 != null) {
      view2131689655.setOnClickListener(null);
      view2131689655 = null;
    }

    this.target = null;
  }
}
