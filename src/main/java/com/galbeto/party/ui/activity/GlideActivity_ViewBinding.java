/*
 * Finds GlideActivity's view pager by its id under the given root view, stores it in the activity,
 * and clears the field again on unbind(); one binding serves one bind and unbind pair.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class GlideActivity_ViewBinding<T extends GlideActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GlideActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.glide_viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;

    // Nulling the target makes any later unbind() fail the check above.
    this.target = null;
  }
}
