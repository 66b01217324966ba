/*
 * Butter Knife binding that fills seven view fields on the target from required ids in the source
 * view. Four of them are also checked against a class, and the other three are kept as plain
 * views. unbind nulls all seven fields, then drops the target, and throws if it is called again
 * after that.
 */
package com.galbeto.party.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class PreLeftNav_ViewBinding<T extends PreLeftNav> implements Unbinder {
  protected T target;

  @UiThread
  public PreLeftNav_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks the found view's class, so these ids must be a
    // PreRecyclerView, a ProgressBar and TextViews in the layout.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.nav_left_list, "field 'mRecyclerView'", PreRecyclerView.class);
    target.mEmpty = Utils.findRequiredView(source, R.id.nav_left_empty, "field 'mEmpty'");
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.nav_left_progress, "field 'mProgress'", ProgressBar.class);
    target.top_bar = Utils.findRequiredView(source, R.id.top_bar, "field 'top_bar'");
    target.empty_tips = Utils.findRequiredViewAsType(source, R.id.empty_tips, "field 'empty_tips'", TextView.class);
    target.btn_new_friend = Utils.findRequiredView(source, R.id.btn_new_friend, "field 'btn_new_friend'");
    target.tv_top_count = Utils.findRequiredViewAsType(source, R.id.tv_top_count, "field 'tv_top_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the same seven fields set in the constructor, so the target no longer refers to the
    // layout's views.
    target.mRecyclerView = null;
    target.mEmpty = null;
    target.mProgress = null;
    target.top_bar = null;
    target.empty_tips = null;
    target.btn_new_friend = null;
    target.tv_top_count = null;

    this.target = null;
  }
}
