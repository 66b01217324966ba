/*
 * Attaches ExitDialog to its title, message and two buttons, and sends clicks on both buttons
 * through debounced listeners to the dialog's onClick(View). All four views are required, so
 * binding throws on a layout lacking any of them. For the same reason, unbind can detach both
 * listeners without null checks. unbind may run only once.
 */
package com.galbeto.party.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class ExitDialog_ViewBinding<T extends ExitDialog> implements Unbinder {
  protected T target;

  private View view2131689967;

  private View view2131689968;

  @UiThread
  public ExitDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTVtitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTVtitle'", TextView.class);
    target.mTVmessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mTVmessage'", TextView.class);
    // The field mTVCancel is filled from R.id.positiveButton and mTVConfirm from
    // R.id.negativeButton. Any code in onClick that compares ids or fields has to follow this
    // pairing.
    view = Utils.findRequiredView(source, R.id.positiveButton, "field 'mTVCancel'");
    target.mTVCancel = Utils.castView(view, R.id.positiveButton, "field 'mTVCancel'", Button.class);
    view2131689967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.negativeButton, "field 'mTVConfirm'");
    target.mTVConfirm = Utils.castView(view, R.id.negativeButton, "field 'mTVConfirm'", Button.class);
    view2131689968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTVtitle = null;
    target.mTVmessage = null;
    target.mTVCancel = null;
    target.mTVConfirm = null;

    // Removing the listeners drops the anonymous classes that capture the dialog, so the buttons
    // no longer reference it.
    view2131689967.setOnClickListener(null);
    view2131689967 = null;
    view2131689968.setOnClickListener(null);
    view2131689968 = null;

    this.target = null;
  }
}
