/*
 * Binds EditAgeDialog's age wheel and its root view. If the layout has a permission_allow view,
 * that view's clicks are sent to the dialog's no-argument onClick. unbind clears these bindings
 * once and throws on a second call.
 */
package com.galbeto.party.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;
import com.galbeto.party.widget.WheelViewAge;

public class EditAgeDialog_ViewBinding<T extends EditAgeDialog> implements Unbinder {
  protected T target;

  private View view2131689884;

  @UiThread
  public EditAgeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The wheel must be a WheelViewAge; the lookup throws if the view is missing or of another
    // type.
    target.mNumberView = Utils.findRequiredViewAsType(source, R.id.second_view, "field 'mNumberView'", WheelViewAge.class);
    target.mWheelRoot = Utils.findRequiredView(source, R.id.second_wheel_root, "field 'mWheelRoot'");
    view = source.findViewById(R.id.permission_allow);
    if (view != null) {
      view2131689884 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // The clicked view is not passed on, so onClick receives no information about which view
          // triggered it.
          target.onClick();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNumberView = null;
    target.mWheelRoot = null;

    if (view2131689884 != null) {
      view2131689884.setOnClickListener(null);
      view2131689884 = null;
    }

    this.target = null;
  }
}
