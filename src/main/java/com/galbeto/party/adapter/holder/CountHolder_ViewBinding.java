/*
 * Looks up the three CountHolder views in the row by id and assigns them to the holder's fields,
 * and unbind clears them again. A missing id makes the required-view lookup throw, and unbind may
 * run only once, since it nulls its target and throws if called again.
 */
package com.galbeto.party.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class CountHolder_ViewBinding<T extends CountHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CountHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTVCount = Utils.findRequiredViewAsType(source, R.id.mTVCount, "field 'mTVCount'", TextView.class);
    target.mViewLine = Utils.findRequiredView(source, R.id.mViewLine, "field 'mViewLine'");
    target.mRLRoot = Utils.findRequiredViewAsType(source, R.id.mRLRoot, "field 'mRLRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTVCount = null;
    target.mViewLine = null;
    target.mRLRoot = null;

    this.target = null;
  }
}
