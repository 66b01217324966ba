/*
 * Connects a LetterInputActivity's layout to the activity's fields and sends clicks on two
 * optional views to the activity's onClick. The constructor looks up eight views by id. Each must
 * exist and have the stated type, or binding fails at once. It then attaches debouncing click
 * listeners to the back and charge views, but only where the layout contains them, and keeps a
 * reference to each. unbind undoes this: it nulls the fields, detaches the listeners and clears
 * target, so calling it a second time throws.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class LetterInputActivity_ViewBinding<T extends LetterInputActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back view only so unbind can detach its listener; it stays null when the layout has
   * no such view.
   */
  private View view2131690050;

  /**
   * Holds the charge view for the same reason; it is null when that view is absent.
   */
  private View view2131689649;

  @UiThread
  public LetterInputActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTVFriendList, "field 'mTitle'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.letter_send_tips, "field 'mTips'", TextView.class);
    target.mChargeRoot = Utils.findRequiredView(source, R.id.letter_mode_charge, "field 'mChargeRoot'");
    target.mContentRoot = Utils.findRequiredView(source, R.id.letter_content_root, "field 'mContentRoot'");
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.left_title_icon, "field 'mAvatar'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.left_title_progress, "field 'mProgress'", ProgressBar.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.letter_right_content, "field 'mContent'", TextView.class);
    target.mContentAvatar = Utils.findRequiredViewAsType(source, R.id.letter_right_icon, "field 'mContentAvatar'", ImageView.class);
    View view;
    // Uses a plain lookup rather than a required one, so a layout without this view still binds.
    view = source.findViewById(R.id.mIVBack);
    if (view != null) {
      view2131690050 = view;
      // A debouncing listener ignores extra clicks that follow the first one too closely.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.letter_charge);
    if (view != null) {
      view2131689649 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so this check rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mTips = null;
    target.mChargeRoot = null;
    target.mContentRoot = null;
    target.mAvatar = null;
    target.mProgress = null;
    target.mContent = null;
    target.mContentAvatar = null;

    if (view2131690050 != null) {
      view2131690050.setOnClickListener(null);
      view2131690050 = null;
    }
    if (view2131689649 != null) {
      view2131689649.setOnClickListener(null);
      view2131689649 = null;
    }

    this.target = null;
  }
}
