/*
 * Looks up the views of a MeetListActivity layout, stores them in the activity's fields, and sends
 * clicks on the back button to the activity's onClick. The constructor must run on the UI thread
 * and fails if any required view is missing or has the wrong type. unbind reverses the binding: it
 * clears the fields, detaches the click listener and drops the target, so it can run only once.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;
import com.galbeto.party.widget.Refresh;

public class MeetListActivity_ViewBinding<T extends MeetListActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the back button that gets a click listener, because the activity has no field for it and
   * unbind still has to detach the listener.
   */
  private View view2131690050;

  @UiThread
  public MeetListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRVMeetList = Utils.findRequiredViewAsType(source, R.id.mRVMeetList, "field 'mRVMeetList'", RecyclerView.class);
    target.mRLTitle = Utils.findRequiredViewAsType(source, R.id.mRLTitle, "field 'mRLTitle'", RelativeLayout.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.mRefresh, "field 'mRefresh'", Refresh.class);
    target.mTVFriendList = Utils.findRequiredViewAsType(source, R.id.mTVFriendList, "field 'mTVFriendList'", TextView.class);
    target.mTVEmpty = Utils.findRequiredViewAsType(source, R.id.mTVEmpty, "field 'mTVEmpty'", TextView.class);
    target.mLLEmpty = Utils.findRequiredViewAsType(source, R.id.mLLEmpty, "field 'mLLEmpty'", LinearLayout.class);
    // The field name and the resource id differ here: mRefreshLayout is bound to consume_refresh.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.consume_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.mIVBack, "method 'onClick'");
    view2131690050 = view;
    // ButterKnife's debouncing listener drops a second click that arrives while the first one is
    // still being posted, so a fast double tap calls onClick once.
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
    // target is set to null at the end of this method, so a second unbind call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRVMeetList = null;
    target.mRLTitle = null;
    target.mRefresh = null;
    target.mTVFriendList = null;
    target.mTVEmpty = null;
    target.mLLEmpty = null;
    target.mRefreshLayout = null;

    // Detaching the listener removes the anonymous class's reference to target, so the back button
    // no longer keeps the activity reachable.
    view2131690050.setOnClickListener(null);
    view2131690050 = null;

    this.target = null;
  }
}
