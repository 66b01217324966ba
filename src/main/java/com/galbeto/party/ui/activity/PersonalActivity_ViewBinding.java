/*
 * Binds PersonalActivity's views to its fields and sends clicks on the delete, like, reminder and
 * back views to the activity's onClick. Views found with the required lookups make the constructor
 * fail if they are missing. The reminder and back views are looked up with findViewById and
 * connected only when they exist, which matches the @Optional on onClick. unbind clears the
 * fields, detaches every listener that was set and drops the target, so it can run only once.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;
import com.haipq.android.flagkit.FlagImageView;

public class PersonalActivity_ViewBinding<T extends PersonalActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these four fields keeps a view that got a click listener, so unbind can detach it.
   */
  private View view2131689764;

  private View view2131689758;

  private View view2131689760;

  private View view2131689750;

  @UiThread
  public PersonalActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.mUserAvatar, "field 'mUserAvatar'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.mUserName, "field 'mUserName'", TextView.class);
    target.mUserAge = Utils.findRequiredViewAsType(source, R.id.mUserAge, "field 'mUserAge'", TextView.class);
    target.mUserCountry = Utils.findRequiredViewAsType(source, R.id.mUserCountry, "field 'mUserCountry'", TextView.class);
    target.mUserSwitch = Utils.findRequiredViewAsType(source, R.id.mUserSwitch, "field 'mUserSwitch'", SwitchCompat.class);
    target.mUserProgress = Utils.findRequiredViewAsType(source, R.id.mUserProgress, "field 'mUserProgress'", ProgressBar.class);
    // The delete view is both stored in the activity's field and given a click listener, so the
    // same view is referenced twice.
    view = Utils.findRequiredView(source, R.id.mUserDelete, "field 'mUserDelete'");
    target.mUserDelete = view;
    view2131689764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUserFlag = Utils.findRequiredViewAsType(source, R.id.mUserFlag, "field 'mUserFlag'", FlagImageView.class);
    target.mUserGroup = Utils.findRequiredViewAsType(source, R.id.mUserGroup, "field 'mUserGroup'", RelativeLayout.class);
    target.mCountryGroup = Utils.findRequiredView(source, R.id.mCountryGroup, "field 'mCountryGroup'");
    target.mUserGender = Utils.findRequiredView(source, R.id.mUserGender, "field 'mUserGender'");
    // No click listener is set on mUserDiable here. The only listener it gets in these files is
    // the touch listener set in init.
    target.mUserDiable = Utils.findRequiredView(source, R.id.mUserDiable, "field 'mUserDiable'");
    view = Utils.findRequiredView(source, R.id.mUserLike, "field 'mUserLike'");
    target.mUserLike = view;
    view2131689758 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPraiseText = Utils.findRequiredViewAsType(source, R.id.mPraiseText, "field 'mPraiseText'", TextView.class);
    // The reminder view may be absent from the layout. In that case its field stays null and no
    // listener is set.
    view = source.findViewById(R.id.mUserReminder);
    if (view != null) {
      view2131689760 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.mUserBack);
    if (view != null) {
      view2131689750 = view;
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
    // The target is set to null at the end of this method, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mUserAvatar = null;
    target.mUserName = null;
    target.mUserAge = null;
    target.mUserCountry = null;
    target.mUserSwitch = null;
    target.mUserProgress = null;
    target.mUserDelete = null;
    target.mUserFlag = null;
    target.mUserGroup = null;
    target.mCountryGroup = null;
    target.mUserGender = null;
    target.mUserDiable = null;
    target.mUserLike = null;
    target.mPraiseText = null;

    // The delete and like views are always found in the constructor, so these two fields need no
    // null check.
    view2131689764.setOnClickListener(null);
    view2131689764 = null;
    view2131689758.setOnClickListener(null);
    view2131689758 = null;

      // The reminder and back fields are set only when findViewById found the view, so each one is
      // checked before detaching.
      if (view2131689760!=null) {
          view2131689760.setOnClickListener(null);
          view2131689760 = null;
      }
      if (view2131689750!=null) {
          view2131689750.setOnClickListener(null);
          view2131689750 = null;
      }

    this.target = null;
  }
}
