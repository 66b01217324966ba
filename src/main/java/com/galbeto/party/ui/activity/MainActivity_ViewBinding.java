/*
 * Attaches the views of a MainActivity layout to the activity's fields and sends clicks on
 * thirteen of those views to the activity's single onClick method. The constructor resolves each
 * required id with ButterKnife's Utils helpers, which throw if the id is absent or the view has
 * the wrong type. Six clickable views are optional: they are looked up with findViewById and wired
 * only when present. Every view that gets a listener is also kept in a private field, so unbind
 * can later detach the listener. The calls must go in order: construct once on the UI thread, then
 * unbind once; clearing target makes any second unbind throw.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.galbeto.party.R;
import com.galbeto.party.widget.DrawerLayout;
import com.galbeto.party.widget.MainMatchHistoryView;
import com.galbeto.party.widget.PreGoViewV2;
import com.galbeto.party.widget.PreLeftNav;
import com.galbeto.party.widget.PreLoadView;
import com.galbeto.party.widget.PreRightNav;
import com.galbeto.party.widget.PreTopView;
import com.galbeto.party.widget.camera.PreCamera;
import com.haipq.android.flagkit.FlagImageView;

/**
 * T is bounded by MainActivity, so any subclass instance can be passed in and the same field
 * assignments apply.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind's null check relies on this field to detect a
   * repeated call.
   */
  protected T target;

  /**
   * Each *ClickView field keeps the exact view a listener was set on, so unbind can remove that
   * listener without searching the tree again.
   */
  private View goClickView;

  private View centerClickView;

  private View moveLeftClickView;

  private View moveRightClickView;

  private View closeClickView;

  private View consumeRootClickView;

  private View matchHistoryClickView;

  /**
   * The six fields from here down hold optional views and stay null when the layout does not
   * contain them; unbind must null-check them.
   */
  private View guideGoClickView;

  private View okClickView;

  private View notClickView;

  private View chooseGenderClickView;

  private View consumeGroupClickView;

  private View chooseModeClickView;

  /**
   * Precondition: source must contain every required id with a compatible type, otherwise
   * construction stops with an exception and target is left partly bound.
   */
  @UiThread
  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mPreCamera = Utils.findRequiredViewAsType(source, R.id.main_camera, "field 'mPreCamera'", PreCamera.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.main_name, "field 'mName'", TextView.class);
    View view;
    // The lookup and the cast are done separately because the untyped view is still needed
    // afterwards to store it and attach the listener.
    view = Utils.findRequiredView(source, R.id.main_go, "field 'goViewV2'");
    // The quoted field name in each call is used only for the exception message when the view is
    // missing or its type does not match.
    target.goViewV2 = Utils.castView(view, R.id.main_go, "field 'goViewV2'", PreGoViewV2.class);
    goClickView = view;
    // The debouncing listener drops a click that comes in while an earlier debounced click is
    // still being handled, which guards onClick against rapid double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onClick, so that method must tell the views apart by
        // id.
        target.onClick(p0);
      }
    });
    target.mDescript = Utils.findRequiredViewAsType(source, R.id.main_destript, "field 'mDescript'", TextView.class);
    target.mLoadView = Utils.findRequiredViewAsType(source, R.id.main_loading, "field 'mLoadView'", PreLoadView.class);
    target.mLeftNav = Utils.findRequiredViewAsType(source, R.id.main_nav_left, "field 'mLeftNav'", PreLeftNav.class);
    target.mRightNav = Utils.findRequiredViewAsType(source, R.id.main_nav_right, "field 'mRightNav'", PreRightNav.class);
    target.mGoRoot = Utils.findRequiredViewAsType(source, R.id.main_go_root, "field 'mGoRoot'", LinearLayout.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    // mRootGroup is kept as a plain View, so no cast check is done on it.
    target.mRootGroup = Utils.findRequiredView(source, R.id.main_root_group, "field 'mRootGroup'");
    target.mLeftView = Utils.findRequiredViewAsType(source, R.id.nav_left_button, "field 'mLeftView'", RadioButton.class);
    target.mRightView = Utils.findRequiredViewAsType(source, R.id.nav_right_button, "field 'mRightView'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.nav_center_button, "field 'mCenterView'");
    target.mCenterView = Utils.castView(view, R.id.nav_center_button, "field 'mCenterView'", RadioButton.class);
    centerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mMoveLeft and mMoveRight are stored as plain Views and are clickable groups rather than the
    // radio buttons bound just above.
    view = Utils.findRequiredView(source, R.id.nav_left_group, "field 'mMoveLeft'");
    target.mMoveLeft = view;
    moveLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_right_group, "field 'mMoveRight'");
    target.mMoveRight = view;
    moveRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRLmsg = Utils.findRequiredViewAsType(source, R.id.mRLmsg, "field 'mRLmsg'", RelativeLayout.class);
    target.mIVMsggender = Utils.findRequiredViewAsType(source, R.id.mIVMsggender, "field 'mIVMsggender'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.main_close, "field 'mClose'");
    target.mClose = Utils.castView(view, R.id.main_close, "field 'mClose'", ImageView.class);
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTVMsguser = Utils.findRequiredViewAsType(source, R.id.mTVMsguser, "field 'mTVMsguser'", TextView.class);
    target.mLoadControl = Utils.findRequiredView(source, R.id.main_load_control, "field 'mLoadControl'");
    view = Utils.findRequiredView(source, R.id.consume_root, "field 'mConsumeRoot'");
    target.mConsumeRoot = view;
    consumeRootClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.main_load, "field 'mLottieAnimationView'", LottieAnimationView.class);
    // mDot is also left untyped, so any view type in the layout is accepted.
    target.mDot = Utils.findRequiredView(source, R.id.nav_left_dot, "field 'mDot'");
    view = Utils.findRequiredView(source, R.id.panel_match_history, "field 'panel_match_history'");
    target.panel_match_history = view;
    matchHistoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view_match_history = Utils.findRequiredViewAsType(source, R.id.view_match_history, "field 'view_match_history'", MainMatchHistoryView.class);
    target.iv_avatar1 = Utils.findRequiredViewAsType(source, R.id.iv_avatar1, "field 'iv_avatar1'", ImageView.class);
    target.iv_avatar2 = Utils.findRequiredViewAsType(source, R.id.iv_avatar2, "field 'iv_avatar2'", ImageView.class);
    target.iv_avatar3 = Utils.findRequiredViewAsType(source, R.id.iv_avatar3, "field 'iv_avatar3'", ImageView.class);
    target.iv_avatar4 = Utils.findRequiredViewAsType(source, R.id.iv_avatar4, "field 'iv_avatar4'", ImageView.class);
    target.iv_avatar5 = Utils.findRequiredViewAsType(source, R.id.iv_avatar5, "field 'iv_avatar5'", ImageView.class);
    target.iv_user_avatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'iv_user_avatar'", ImageView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.country_flag = Utils.findRequiredViewAsType(source, R.id.country_flag, "field 'country_flag'", FlagImageView.class);
    target.tv_country = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tv_country'", TextView.class);
    target.tv_good_count = Utils.findRequiredViewAsType(source, R.id.tv_good_count, "field 'tv_good_count'", TextView.class);
    target.activity_main = Utils.findRequiredView(source, R.id.activity_main, "field 'activity_main'");
    target.mGuideRoot = Utils.findRequiredView(source, R.id.mGuideRoot, "field 'mGuideRoot'");
    target.mPreTopView = Utils.findRequiredViewAsType(source, R.id.mPreTopView, "field 'mPreTopView'", PreTopView.class);
    // findViewById returns null instead of throwing, so a layout without this id simply leaves
    // guideGoClickView null and the activity gets no clicks for it.
    view = source.findViewById(R.id.mGuideGo);
    if (view != null) {
      guideGoClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // The same optional pattern repeats for the next five ids. None of these views is assigned to
    // a target field; only their clicks reach the activity.
    view = source.findViewById(R.id.mTVok);
    if (view != null) {
      okClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.mTVnot);
    if (view != null) {
      notClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.mChooseGender);
    if (view != null) {
      chooseGenderClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.mConsumeGroup);
    if (view != null) {
      consumeGroupClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.mChooseMode);
    if (view != null) {
      chooseModeClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  /**
   * Subclasses that override this must call super, or the activity keeps its view references and
   * the listeners stay attached.
   */
  @CallSuper
  @Override
  public void unbind() {
    // The field is copied to a local before the check and before it is cleared at the end of the
    // method.
    T target = this.target;
    // A second call finds target already null and fails here, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field drops the activity's references into the view tree; code in
    // MainActivity that runs after unbind will see these fields as null.
    target.mPreCamera = null;
    target.mName = null;
    target.goViewV2 = null;
    target.mDescript = null;
    target.mLoadView = null;
    target.mLeftNav = null;
    target.mRightNav = null;
    target.mGoRoot = null;
    target.mDrawerLayout = null;
    target.mRootGroup = null;
    target.mLeftView = null;
    target.mRightView = null;
    target.mCenterView = null;
    target.mMoveLeft = null;
    target.mMoveRight = null;
    target.mRLmsg = null;
    target.mIVMsggender = null;
    target.mClose = null;
    target.mTVMsguser = null;
    target.mLoadControl = null;
    target.mConsumeRoot = null;
    target.mLottieAnimationView = null;
    target.mDot = null;
    target.panel_match_history = null;
    target.view_match_history = null;
    target.iv_avatar1 = null;
    target.iv_avatar2 = null;
    target.iv_avatar3 = null;
    target.iv_avatar4 = null;
    target.iv_avatar5 = null;
    target.iv_user_avatar = null;
    target.tv_username = null;
    target.country_flag = null;
    target.tv_country = null;
    target.tv_good_count = null;
    target.activity_main = null;
    target.mGuideRoot = null;
    target.mPreTopView = null;

    // The seven required click views cannot be null here, because the constructor would have
    // thrown before finishing if any of them were missing.
    goClickView.setOnClickListener(null);
    goClickView = null;
    centerClickView.setOnClickListener(null);
    centerClickView = null;
    moveLeftClickView.setOnClickListener(null);
    moveLeftClickView = null;
    moveRightClickView.setOnClickListener(null);
    moveRightClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
    consumeRootClickView.setOnClickListener(null);
    consumeRootClickView = null;
    matchHistoryClickView.setOnClickListener(null);
    matchHistoryClickView = null;
    // The optional click views are checked first because they were never set when their ids were
    // absent from the layout.
    if (guideGoClickView != null) {
      guideGoClickView.setOnClickListener(null);
      guideGoClickView = null;
    }
    if (okClickView != null) {
      okClickView.setOnClickListener(null);
      okClickView = null;
    }
    if (notClickView != null) {
      notClickView.setOnClickListener(null);
      notClickView = null;
    }
    if (chooseGenderClickView != null) {
      chooseGenderClickView.setOnClickListener(null);
      chooseGenderClickView = null;
    }
    if (consumeGroupClickView != null) {
      consumeGroupClickView.setOnClickListener(null);
      consumeGroupClickView = null;
    }
    if (chooseModeClickView != null) {
      chooseModeClickView.setOnClickListener(null);
      chooseModeClickView = null;
    }

    // This is done last so that the guard at the top rejects any further unbind call.
    this.target = null;
  }
}
