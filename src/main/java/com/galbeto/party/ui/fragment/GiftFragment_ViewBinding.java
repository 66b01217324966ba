/*
 * Attaches GiftFragment's mFrgGift field to the RecyclerView with id mFrgGift inside the given
 * view, and clears the field on unbind. unbind works only once: it sets target to null, so a
 * second call throws.
 */
package com.galbeto.party.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class GiftFragment_ViewBinding<T extends GiftFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GiftFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the view is missing or is not
    // a RecyclerView.
    target.mFrgGift = Utils.findRequiredViewAsType(source, R.id.mFrgGift, "field 'mFrgGift'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFrgGift = null;

    this.target = null;
  }
}
