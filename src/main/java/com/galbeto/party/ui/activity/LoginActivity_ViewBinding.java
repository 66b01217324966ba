/*
 * Finds each of LoginActivity's bound views by id in the source view and assigns it to the
 * activity's field. findRequiredView fails at once if an id is missing. It also connects the
 * Instagram and phone buttons to target.onClick through debouncing listeners. unbind reverses all
 * of this, and calling it a second time throws IllegalStateException.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;
import com.galbeto.party.widget.TextureVideoView;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener; the same applies to the phone button view
   * below.
   */
  private View instagramLoginButtonView;

  private View phoneLoginButtonView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.fbLoginButton = Utils.findRequiredView(source, R.id.fb_login_button, "field 'fbLoginButton'");
    View view;
    // The description names both the field and the method, so the error for a missing view says
    // what depends on it.
    view = Utils.findRequiredView(source, R.id.instagram_login_button, "field 'instagramLoginButton' and method 'onClick'");
    target.instagramLoginButton = Utils.castView(view, R.id.instagram_login_button, "field 'instagramLoginButton'", ImageView.class);
    instagramLoginButtonView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap triggers at most one login
    // attempt.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_login_button, "field 'phoneLoginButton' and method 'onClick'");
    target.phoneLoginButton = view;
    phoneLoginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.splashLogo = Utils.findRequiredViewAsType(source, R.id.splash_logo, "field 'splashLogo'", ImageView.class);
    target.splashText = Utils.findRequiredViewAsType(source, R.id.splash_text, "field 'splashText'", TextView.class);
    target.mTVGuide = Utils.findRequiredViewAsType(source, R.id.mTVGuide, "field 'mTVGuide'", TextView.class);
    target.videoview = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoview'", TextureVideoView.class);
    target.videoOne = Utils.findRequiredView(source, R.id.video_one, "field 'videoOne'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fbLoginButton = null;
    target.instagramLoginButton = null;
    target.phoneLoginButton = null;
    target.splashLogo = null;
    target.splashText = null;
    target.mTVGuide = null;
    target.videoview = null;
    target.videoOne = null;

    // Clearing the listeners stops the views from holding references to the target after
    // unbinding.
    instagramLoginButtonView.setOnClickListener(null);
    instagramLoginButtonView = null;
    phoneLoginButtonView.setOnClickListener(null);
    phoneLoginButtonView = null;

    this.target = null;
  }
}
