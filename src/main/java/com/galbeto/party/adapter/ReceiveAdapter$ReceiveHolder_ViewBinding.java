/*
 * Attaches a ReceiveHolder's icon and count fields to the views in its row, and clears them again
 * on unbind.
 */
package com.galbeto.party.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class ReceiveAdapter$ReceiveHolder_ViewBinding<T extends ReceiveAdapter.ReceiveHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ReceiveAdapter$ReceiveHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type, and the quoted
    // field name goes into the message.
    target.mIVIccn = Utils.findRequiredViewAsType(source, R.id.mIVIccn, "field 'mIVIccn'", ImageView.class);
    target.mReceiveText = Utils.findRequiredViewAsType(source, R.id.mReceiveText, "field 'mReceiveText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIVIccn = null;
    target.mReceiveText = null;

    this.target = null;
  }
}
