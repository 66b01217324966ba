/*
 * Butter Knife binding that fills the target's inner and root view fields from two required ids at
 * construction. unbind empties both fields and releases the target, and it may run only once.
 */
package com.galbeto.party.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class PreGoView_ViewBinding<T extends PreGoView> implements Unbinder {
  protected T target;

  @UiThread
  public PreGoView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws when the id is absent, so a layout lacking either view fails at
    // construction.
    target.mInside = Utils.findRequiredView(source, R.id.view_inside, "field 'mInside'");
    target.mRoot = Utils.findRequiredView(source, R.id.view_normal_group, "field 'mRoot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInside = null;
    target.mRoot = null;

    this.target = null;
  }
}
