/*
 * Connects AddPayDialog to its layout by storing the select icon and the pay-info label in the
 * dialog. Clicks on the optional mRLAdd and mRLNoTip views go to the dialog's single onClick,
 * which must tell them apart by the view it receives. unbind undoes this and may run only once.
 */
package com.galbeto.party.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class AddPayDialog_ViewBinding<T extends AddPayDialog> implements Unbinder {
  protected T target;

  private View view2131689777;

  private View view2131689779;

  @UiThread
  public AddPayDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mIVSelect = Utils.findRequiredViewAsType(source, R.id.mIVSelect, "field 'mIVSelect'", ImageView.class);
    target.mTVPayInfo = Utils.findRequiredViewAsType(source, R.id.mTVPayInfo, "field 'mTVPayInfo'", TextView.class);
    // This view is optional: if the layout has no mRLAdd view, no listener is set and
    // view2131689777 stays null, which unbind checks before detaching.
    view = source.findViewById(R.id.mRLAdd);
    if (view != null) {
      view2131689777 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.mRLNoTip);
    if (view != null) {
      view2131689779 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the dialog's fields stops it from holding or touching views of a torn-down layout.
    target.mIVSelect = null;
    target.mTVPayInfo = null;

    if (view2131689777 != null) {
      view2131689777.setOnClickListener(null);
      view2131689777 = null;
    }
    if (view2131689779 != null) {
      view2131689779.setOnClickListener(null);
      view2131689779 = null;
    }

    this.target = null;
  }
}
