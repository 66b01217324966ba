/*
 * Assigns the gift row's count text and icon views to the GiftHolder fields by id, throwing if
 * either is missing from the layout. unbind nulls them and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.galbeto.party.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class GiftHolder_ViewBinding<T extends GiftHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GiftHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTVCount = Utils.findRequiredViewAsType(source, R.id.mTVCount, "field 'mTVCount'", TextView.class);
    target.mIVGiftItem = Utils.findRequiredViewAsType(source, R.id.mIVGiftItem, "field 'mIVGiftItem'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTVCount = null;
    target.mIVGiftItem = null;

    this.target = null;
  }
}
