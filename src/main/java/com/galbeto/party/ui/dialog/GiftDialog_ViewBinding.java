/*
 * Wires GiftDialog to its layout, storing eleven views in the dialog's fields. Five required views
 * get debounced click listeners that all call the dialog's onClick(View). Three of those listener
 * views (mGiftError, mGiftNumber, mRoodViewGift) are also dialog fields. mGiftSend and
 * mGiftAccount are kept only in this class's view fields, for later detaching. Every lookup is
 * required, so a completed constructor leaves every listener view non-null, which unbind relies
 * on. A second unbind call throws.
 */
package com.galbeto.party.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class GiftDialog_ViewBinding<T extends GiftDialog> implements Unbinder {
  protected T target;

  private View view2131689921;

  private View view2131689925;

  private View view2131689918;

  private View view2131689928;

  private View view2131689923;

  @UiThread
  public GiftDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mConsumeBalance = Utils.findRequiredViewAsType(source, R.id.mConsumeBalance, "field 'mConsumeBalance'", TextView.class);
    target.mTVCount = Utils.findRequiredViewAsType(source, R.id.mTVCount, "field 'mTVCount'", TextView.class);
    target.mGiftRefresh = Utils.findRequiredViewAsType(source, R.id.mGiftRefresh, "field 'mGiftRefresh'", ProgressBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    // mGiftEmpty and mGiftError are bound as plain View with no cast, so any view type in the
    // layout is accepted.
    target.mGiftEmpty = Utils.findRequiredView(source, R.id.mGiftEmpty, "field 'mGiftEmpty'");
    // The description string names both the field and the onClick method, so a missing-view error
    // reports both uses.
    view = Utils.findRequiredView(source, R.id.mGiftError, "field 'mGiftError' and method 'onClick'");
    target.mGiftError = view;
    view2131689921 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mGiftNumber, "field 'mGiftNumber' and method 'onClick'");
    // The cast happens after the required lookup; the uncast reference is what gets the listener
    // and is kept for unbind.
    target.mGiftNumber = Utils.castView(view, R.id.mGiftNumber, "field 'mGiftNumber'", RelativeLayout.class);
    view2131689925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mRoodViewGift, "field 'mRoodViewGift' and method 'onClick'");
    target.mRoodViewGift = Utils.castView(view, R.id.mRoodViewGift, "field 'mRoodViewGift'", RelativeLayout.class);
    view2131689918 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIVCount = Utils.findRequiredViewAsType(source, R.id.mIVCount, "field 'mIVCount'", ImageView.class);
    target.mRLChatTop = Utils.findRequiredViewAsType(source, R.id.mRLChatTop, "field 'mRLChatTop'", RelativeLayout.class);
    target.mRVExpression = Utils.findRequiredViewAsType(source, R.id.mRVExpression, "field 'mRVExpression'", RecyclerView.class);
    // mGiftSend and mGiftAccount have no field in the dialog; their only binding is the click
    // listener.
    view = Utils.findRequiredView(source, R.id.mGiftSend, "method 'onClick'");
    view2131689928 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mGiftAccount, "method 'onClick'");
    view2131689923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mConsumeBalance = null;
    target.mTVCount = null;
    target.mGiftRefresh = null;
    target.mViewPager = null;
    target.mGiftEmpty = null;
    target.mGiftError = null;
    target.mGiftNumber = null;
    target.mRoodViewGift = null;
    target.mIVCount = null;
    target.mRLChatTop = null;
    target.mRVExpression = null;

    // No null checks are needed here because each of these views was found by a required lookup in
    // the constructor.
    view2131689921.setOnClickListener(null);
    view2131689921 = null;
    view2131689925.setOnClickListener(null);
    view2131689925 = null;
    view2131689918.setOnClickListener(null);
    view2131689918 = null;
    view2131689928.setOnClickListener(null);
    view2131689928 = null;
    view2131689923.setOnClickListener(null);
    view2131689923 = null;

    // Clearing the target last is what makes a second unbind call throw at the top.
    this.target = null;
  }
}
