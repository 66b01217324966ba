/*
 * Butter Knife binding that looks up two required child views in the source at construction and
 * stores them in the target's fields. unbind clears those fields and the target reference.
 */
package com.galbeto.party.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class PreGoViewV2_ViewBinding<T extends PreGoViewV2> implements Unbinder {
  protected T target;

  @UiThread
  public PreGoViewV2_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_text = Utils.findRequiredView(source, R.id.tv_text, "field 'tv_text'");
    target.view_button = Utils.findRequiredView(source, R.id.view_button, "field 'view_button'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_text = null;
    target.view_button = null;

    this.target = null;
  }
}
