/*
 * Stores three required text views (report reason, explanation and time) into
 * ForbitInRoomBottomDialog's fields and clears them again in unbind. No listeners are involved, so
 * unbinding only nulls the fields and the target.
 */
package com.galbeto.party.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class ForbitInRoomBottomDialog_ViewBinding<T extends ForbitInRoomBottomDialog> implements Unbinder {
  protected T target;

  @UiThread
  public ForbitInRoomBottomDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not a TextView; the string argument
    // names the field in that error message.
    target.reportReason = Utils.findRequiredViewAsType(source, R.id.report_reason, "field 'reportReason'", TextView.class);
    target.forbitExplain = Utils.findRequiredViewAsType(source, R.id.forbit_explain, "field 'forbitExplain'", TextView.class);
    target.forbitTime = Utils.findRequiredViewAsType(source, R.id.forbit_time, "field 'forbitTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.reportReason = null;
    target.forbitExplain = null;
    target.forbitTime = null;

    this.target = null;
  }
}
