package com.galbeto.party.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;
import com.haipq.android.flagkit.FlagImageView;

/**
 * Butter Knife binding whose constructor fills eleven required, type-checked view fields on the
 * target. It also wires up to six optional views, each found only if present, so that their clicks
 * pass through a debouncing listener to the target's onClick. unbind may be called once: it nulls
 * the view fields, removes the listeners it attached and drops the target.
 */
public class PreRightNav_ViewBinding<T extends PreRightNav> implements Unbinder {
  protected T target;

  /**
   * Each of these six fields is non-null only if its id was found at bind time, and it is kept so
   * unbind can remove that view's listener.
   */
  private View viewNavUserSet;

  private View viewNavUserSecurity;

  private View viewNavUserLogout;

  private View viewNavUserShare;

  private View viewNavUserAccount;

  private View viewNavUserReceive;

  @UiThread
  public PreRightNav_ViewBinding(final T target, View source) {
    this.target = target;

    // Holder reused for each optional lookup.
    View view;
    // These eleven lookups are required and type-checked, so a missing id or a view of another
    // class makes construction fail.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.nav_user_avatar, "field 'mAvatar'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.nav_user_name, "field 'mUserName'", TextView.class);
    target.mAge = Utils.findRequiredViewAsType(source, R.id.nav_user_age, "field 'mAge'", TextView.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.nav_account, "field 'mAccount'", TextView.class);
    target.flagImageView = Utils.findRequiredViewAsType(source, R.id.flagView, "field 'flagImageView'", FlagImageView.class);
    target.navUserCountry = Utils.findRequiredViewAsType(source, R.id.nav_user_country, "field 'navUserCountry'", TextView.class);
    target.mPraise = Utils.findRequiredViewAsType(source, R.id.nav_user_praise, "field 'mPraise'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.mUserGift1 = Utils.findRequiredViewAsType(source, R.id.mUserGift1, "field 'mUserGift1'", ImageView.class);
    target.mUserGift2 = Utils.findRequiredViewAsType(source, R.id.mUserGift2, "field 'mUserGift2'", ImageView.class);
    target.mUserGift3 = Utils.findRequiredViewAsType(source, R.id.mUserGift3, "field 'mUserGift3'", ImageView.class);
    // A plain findViewById makes this view optional: when the id is absent, no listener is set and
    // the field stays null.
    view = source.findViewById(R.id.nav_user_set);
    if (view != null) {
      viewNavUserSet = view;
      // The debouncing listener drops rapid repeated clicks, then passes the clicked view to the
      // target's single onClick, so one handler serves all six views.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }
    // Each remaining block repeats the same optional lookup and click forwarding for its own id.
    view = source.findViewById(R.id.nav_user_security);
    if (view != null) {
      viewNavUserSecurity = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }
    view = source.findViewById(R.id.nav_user_logout);
    if (view != null) {
      viewNavUserLogout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }
    view = source.findViewById(R.id.nav_user_share);
    if (view != null) {
      viewNavUserShare = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }
    view = source.findViewById(R.id.nav_user_account);
    if (view != null) {
      viewNavUserAccount = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }
    view = source.findViewById(R.id.nav_user_receive);
    if (view != null) {
      viewNavUserReceive = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The field references are dropped first, so the target no longer holds these views.
    target.mAvatar = null;
    target.mUserName = null;
    target.mAge = null;
    target.mAccount = null;
    target.flagImageView = null;
    target.navUserCountry = null;
    target.mPraise = null;
    target.ivAvatar = null;
    target.mUserGift1 = null;
    target.mUserGift2 = null;
    target.mUserGift3 = null;

    // Only views found at bind time have a listener to remove. Clearing it stops later clicks from
    // reaching the target after unbind.
    if (viewNavUserSet != null) {
      viewNavUserSet.setOnClickListener(null);
      viewNavUserSet = null;
    }
    if (viewNavUserSecurity != null) {
      viewNavUserSecurity.setOnClickListener(null);
      viewNavUserSecurity = null;
    }
    if (viewNavUserLogout != null) {
      viewNavUserLogout.setOnClickListener(null);
      viewNavUserLogout = null;
    }
    if (viewNavUserShare != null) {
      viewNavUserShare.setOnClickListener(null);
      viewNavUserShare = null;
    }
    if (viewNavUserAccount != null) {
      viewNavUserAccount.setOnClickListener(null);
      viewNavUserAccount = null;
    }
    if (viewNavUserReceive != null) {
      viewNavUserReceive.setOnClickListener(null);
      viewNavUserReceive = null;
    }

    // Cleared last; this null is what the check at the top of unbind detects on a repeated call.
    this.target = null;
  }
}
