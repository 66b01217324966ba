/*
 * Binds CardDialog to its layout, storing nineteen views in the dialog's fields. Five of the
 * required ones also receive debounced click listeners. Three optional views (mTVReport, mRLGift,
 * mIVTipBack) get click listeners only when present. Every click goes to the dialog's one
 * onClick(View), so the dialog distinguishes them by the clicked view. mRLPraise also forwards raw
 * touch events to the dialog's onTouch. unbind clears the fields, then the listeners, then the
 * target, and throws if called a second time.
 */
package com.galbeto.party.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;
import com.haipq.android.flagkit.FlagImageView;
import com.makeramen.roundedimageview.RoundedImageView;

public class CardDialog_ViewBinding<T extends CardDialog> implements Unbinder {
  protected T target;

  /**
   * view2131689739 through view2131689802 keep the views that received listeners so that unbind
   * can detach them. The first five are always set once the constructor completes; the last three
   * may stay null.
   */
  private View view2131689739;

  private View view2131689791;

  private View view2131689784;

  private View view2131689781;

  private View view2131689796;

  private View view2131689790;

  private View view2131689795;

  private View view2131689802;

  @UiThread
  public CardDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTVName = Utils.findRequiredViewAsType(source, R.id.mTVName, "field 'mTVName'", TextView.class);
    target.mTVAge = Utils.findRequiredViewAsType(source, R.id.mTVAge, "field 'mTVAge'", TextView.class);
    target.mTVCountry = Utils.findRequiredViewAsType(source, R.id.mTVCountry, "field 'mTVCountry'", TextView.class);
    target.mTVPraise = Utils.findRequiredViewAsType(source, R.id.mTVPraise, "field 'mTVPraise'", TextView.class);
    target.mTVGifts = Utils.findRequiredViewAsType(source, R.id.mTVGifts, "field 'mTVGifts'", TextView.class);
    // The view is looked up once as a plain View and then cast, so the same reference serves as
    // the field value, the click target and the touch target. castView throws if the view is not a
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.mRLPraise, "field 'mRLPraise'");
    target.mRLPraise = Utils.castView(view, R.id.mRLPraise, "field 'mRLPraise'", RelativeLayout.class);
    view2131689739 = view;
    // DebouncingOnClickListener drops a further click that arrives before the main thread
    // re-enables clicks, so a fast double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The touch listener returns whatever the dialog's onTouch returns. If that is true, the event
    // counts as consumed and the view's own click handling, including the listener above, does not
    // receive it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mIVFull, "field 'mIVFull'");
    target.mIVFull = Utils.castView(view, R.id.mIVFull, "field 'mIVFull'", ImageView.class);
    view2131689791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mIVPraise is bound as a field only; this class routes none of its clicks to the dialog.
    target.mIVPraise = Utils.findRequiredViewAsType(source, R.id.mIVPraise, "field 'mIVPraise'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mIVAddFriend, "field 'mIVAddFriend'");
    target.mIVAddFriend = Utils.castView(view, R.id.mIVAddFriend, "field 'mIVAddFriend'", ImageView.class);
    view2131689784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRIVImage = Utils.findRequiredViewAsType(source, R.id.mRIVImage, "field 'mRIVImage'", RoundedImageView.class);
    target.mIVGender = Utils.findRequiredViewAsType(source, R.id.mIVGender, "field 'mIVGender'", ImageView.class);
    target.mFIVCountry = Utils.findRequiredViewAsType(source, R.id.mFIVCountry, "field 'mFIVCountry'", FlagImageView.class);
    target.mRVExpression = Utils.findRequiredViewAsType(source, R.id.mRVExpression, "field 'mRVExpression'", RecyclerView.class);
    target.mRLGiftMore = Utils.findRequiredViewAsType(source, R.id.mRLGiftMore, "field 'mRLGiftMore'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.mRoodView, "field 'mRoodView'");
    target.mRoodView = Utils.castView(view, R.id.mRoodView, "field 'mRoodView'", RelativeLayout.class);
    view2131689781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Same pattern as mRLPraise: the required view is cast to RecyclerView and stored, and the
    // uncast reference gets the listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.mRVGift, "field 'mRVGift'");
    target.mRVGift = Utils.castView(view, R.id.mRVGift, "field 'mRVGift'", RecyclerView.class);
    view2131689796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRVGiftMore = Utils.findRequiredViewAsType(source, R.id.mRVGiftMore, "field 'mRVGiftMore'", RecyclerView.class);
    target.mIVEmpty = Utils.findRequiredViewAsType(source, R.id.mIVEmpty, "field 'mIVEmpty'", ImageView.class);
    target.mIVTip = Utils.findRequiredViewAsType(source, R.id.mIVTip, "field 'mIVTip'", ImageView.class);
    // The three lookups below use findViewById, so layouts without mTVReport, mRLGift or
    // mIVTipBack still bind, and the matching view fields stay null.
    view = source.findViewById(R.id.mTVReport);
    if (view != null) {
      view2131689790 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.mRLGift);
    if (view != null) {
      view2131689795 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.mIVTipBack);
    if (view != null) {
      view2131689802 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTVName = null;
    target.mTVAge = null;
    target.mTVCountry = null;
    target.mTVPraise = null;
    target.mTVGifts = null;
    target.mRLPraise = null;
    target.mIVFull = null;
    target.mIVPraise = null;
    target.mIVAddFriend = null;
    target.mRIVImage = null;
    target.mIVGender = null;
    target.mFIVCountry = null;
    target.mRVExpression = null;
    target.mRLGiftMore = null;
    target.mRoodView = null;
    target.mRVGift = null;
    target.mRVGiftMore = null;
    target.mIVEmpty = null;
    target.mIVTip = null;

    // The five required listener views are detached without null checks because the constructor
    // would have thrown had any been missing.
    view2131689739.setOnClickListener(null);
    // mRLPraise is the only view that also holds a touch listener, so both listeners are removed
    // before the reference is dropped.
    view2131689739.setOnTouchListener(null);
    view2131689739 = null;
    view2131689791.setOnClickListener(null);
    view2131689791 = null;
    view2131689784.setOnClickListener(null);
    view2131689784 = null;
    view2131689781.setOnClickListener(null);
    view2131689781 = null;
    view2131689796.setOnClickListener(null);
    view2131689796 = null;
    // Optional views are detached only if the constructor found them.
    if (view2131689790 != null) {
      view2131689790.setOnClickListener(null);
      view2131689790 = null;
    }
    if (view2131689795 != null) {
      view2131689795.setOnClickListener(null);
      view2131689795 = null;
    }
    if (view2131689802 != null) {
      view2131689802.setOnClickListener(null);
      view2131689802 = null;
    }

    // Set last so that a repeated unbind fails at the check at the top instead of working on
    // cleared views.
    this.target = null;
  }
}
