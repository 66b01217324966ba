/*
 * Butter Knife binding that stores four required views, one per side (bottom, right, left, top),
 * in the target at construction. unbind reverses this by nulling the four fields and the target,
 * and it throws when the target is already null.
 */
package com.galbeto.party.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class PreLoadView_ViewBinding<T extends PreLoadView> implements Unbinder {
  protected T target;

  @UiThread
  public PreLoadView_ViewBinding(T target, View source) {
    this.target = target;

    target.mLoadBottom = Utils.findRequiredView(source, R.id.load_bottom, "field 'mLoadBottom'");
    target.mLoadRight = Utils.findRequiredView(source, R.id.load_right, "field 'mLoadRight'");
    target.mLoadLeft = Utils.findRequiredView(source, R.id.load_left, "field 'mLoadLeft'");
    target.mLoadTop = Utils.findRequiredView(source, R.id.load_top, "field 'mLoadTop'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the same four fields assigned in the constructor, in the same order.
    target.mLoadBottom = null;
    target.mLoadRight = null;
    target.mLoadLeft = null;
    target.mLoadTop = null;

    this.target = null;
  }
}
