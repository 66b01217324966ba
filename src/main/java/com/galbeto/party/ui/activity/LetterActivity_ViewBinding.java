/*
 * Binds a LetterActivity to its layout. The constructor looks up each view by resource id in
 * source, stores it in the target's fields, and attaches debounced click listeners that all
 * forward to target.onClick. Views fetched through Utils.findRequiredView or
 * findRequiredViewAsType must exist, or the lookup throws. Views fetched with plain findViewById
 * are optional and are wired only when present. Each view that gets a listener is kept in its own
 * field, so unbind can detach exactly those listeners and null the target's fields; a binding can
 * be unbound only once.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class LetterActivity_ViewBinding<T extends LetterActivity> implements Unbinder {
  /**
   * Held until unbind and set to null there, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * Holds a view whose click listener the constructor installed, so unbind can remove it; the four
   * fields filled from optional lookups stay null when the view is absent.
   */
  private View view2131690055;

  private View view2131689651;

  private View view2131689649;

  private View view2131690050;

  private View view2131689655;

  private View view2131690051;

  private View view2131689648;

  @UiThread
  public LetterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch reference reused for every clickable lookup, so each view must be copied into its
    // listener field before the next lookup overwrites it.
    View view;
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.letter_refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.letter_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mTVFriendList, "field 'mTitle'", TextView.class);
    target.mChargeRoot = Utils.findRequiredView(source, R.id.letter_mode_charge, "field 'mChargeRoot'");
    target.mTitleRoot = Utils.findRequiredView(source, R.id.mRLTitle, "field 'mTitleRoot'");
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.left_title_icon, "field 'mAvatar'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.left_title_progress, "field 'mProgress'", ProgressBar.class);
    // mChat is both a field and a click target: the raw view is found first, cast to ImageView for
    // the field, then kept untyped for listener removal.
    view = Utils.findRequiredView(source, R.id.left_title_chat, "field 'mChat'");
    target.mChat = Utils.castView(view, R.id.left_title_chat, "field 'mChat'", ImageView.class);
    view2131690055 = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the previous one
    // has been processed, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mErrorTips = Utils.findRequiredView(source, R.id.letter_error_tips, "field 'mErrorTips'");
    target.mRootView = Utils.findRequiredView(source, R.id.letter_root, "field 'mRootView'");
    target.mEmptySend = Utils.findRequiredView(source, R.id.mEmptySend, "field 'mEmptySend'");
    view = Utils.findRequiredView(source, R.id.mLetterSend, "field 'mLetterSend'");
    target.mLetterSend = view;
    view2131689651 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.letter_charge, "field 'mEditLetter'");
    target.mEditLetter = Utils.castView(view, R.id.letter_charge, "field 'mEditLetter'", EditText.class);
    view2131689649 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findViewById returns null when the id is not in this layout, so the listener and its field
    // are set only if the view exists; unbind null-checks these four.
    view = source.findViewById(R.id.mIVBack);
    if (view != null) {
      view2131690050 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.letter_errot_refresh);
    if (view != null) {
      view2131689655 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.mLettPersonal);
    if (view != null) {
      view2131690051 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.mSendGift);
    if (view != null) {
      view2131689648 = view;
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
    // A local copy lets the check and the clears use one reference; throwing makes a repeated
    // unbind fail at once rather than touch released views.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefresh = null;
    target.mRecyclerView = null;
    target.mTitle = null;
    target.mChargeRoot = null;
    target.mTitleRoot = null;
    target.mAvatar = null;
    target.mProgress = null;
    target.mChat = null;
    target.mErrorTips = null;
    target.mRootView = null;
    target.mEmptySend = null;
    target.mLetterSend = null;
    target.mEditLetter = null;

    // The three required views are non-null after construction, so they are cleared without a
    // check, unlike the optional ones below.
    view2131690055.setOnClickListener(null);
    view2131690055 = null;
    view2131689651.setOnClickListener(null);
    view2131689651 = null;
    view2131689649.setOnClickListener(null);
    view2131689649 = null;
    if (view2131690050 != null) {
      view2131690050.setOnClickListener(null);
      view2131690050 = null;
    }
    if (view2131689655 != null) {
      view2131689655.setOnClickListener(null);
      view2131689655 = null;
    }
    if (view2131690051 != null) {
      view2131690051.setOnClickListener(null);
      view2131690051 = null;
    }
    if (view2131689648 != null) {
      view2131689648.setOnClickListener(null);
      view2131689648 = null;
    }

    // Cleared last so the guard at the top rejects any later call.
    this.target = null;
  }
}
