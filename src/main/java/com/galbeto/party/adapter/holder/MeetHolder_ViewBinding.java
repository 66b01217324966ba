/*
 * Binds the nine MeetHolder view fields by id and wires four views, the add, mail, video and
 * report controls, to MeetHolder.onClick through debouncing listeners. Each clickable view is also
 * kept in its own field so unbind can remove its listener. unbind nulls every field, detaches the
 * four listeners and clears the target; calling it a second time throws.
 */
package com.galbeto.party.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class MeetHolder_ViewBinding<T extends MeetHolder> implements Unbinder {
  protected T target;

  private View view2131690080;

  private View view2131689790;

  private View view2131690083;

  private View view2131690084;

  @UiThread
  public MeetHolder_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once, cast into its holder field where one
    // exists, stored for unbind, then given a listener.
    View view;
    target.mTVName = Utils.findRequiredViewAsType(source, R.id.mTVName, "field 'mTVName'", TextView.class);
    target.mTVAge = Utils.findRequiredViewAsType(source, R.id.mTVAge, "field 'mTVAge'", TextView.class);
    target.mTVTime = Utils.findRequiredViewAsType(source, R.id.mTVTime, "field 'mTVTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mLLAddUser, "field 'mLLAddUser' and method 'onClick'");
    target.mLLAddUser = Utils.castView(view, R.id.mLLAddUser, "field 'mLLAddUser'", LinearLayout.class);
    view2131690080 = view;
    // ButterKnife's debouncing listener drops further taps until it re-enables itself after the
    // current one, on top of the time check inside onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLLMail, "field 'mLLMail' and method 'onClick'");
    target.mLLMail = Utils.castView(view, R.id.mLLMail, "field 'mLLMail'", LinearLayout.class);
    view2131690083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mLLVideo, "field 'mLLVideo' and method 'onClick'");
    target.mLLVideo = Utils.castView(view, R.id.mLLVideo, "field 'mLLVideo'", LinearLayout.class);
    view2131690084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTVAddRequest = Utils.findRequiredViewAsType(source, R.id.mTVAddRequest, "field 'mTVAddRequest'", TextView.class);
    target.mIVImage = Utils.findRequiredViewAsType(source, R.id.mIVImage, "field 'mIVImage'", ImageView.class);
    target.mIVAddRequest = Utils.findRequiredViewAsType(source, R.id.mIVAddRequest, "field 'mIVAddRequest'", ImageView.class);
    // Report only needs a click handler, so it is found but not cast or stored on the holder.
    view = Utils.findRequiredView(source, R.id.mTVReport, "method 'onClick'");
    view2131689790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTVName = null;
    target.mTVAge = null;
    target.mTVTime = null;
    target.mLLAddUser = null;
    target.mLLMail = null;
    target.mLLVideo = null;
    target.mTVAddRequest = null;
    target.mIVImage = null;
    target.mIVAddRequest = null;

    // Listener removal needs the kept views because the holder fields were just nulled, and
    // mTVReport never had a holder field.
    view2131690080.setOnClickListener(null);
    view2131690080 = null;
    view2131690083.setOnClickListener(null);
    view2131690083 = null;
    view2131690084.setOnClickListener(null);
    view2131690084 = null;
    view2131689790.setOnClickListener(null);
    view2131689790 = null;

    this.target = null;
  }
}
