/*
 * Binds the ChatNewActivity's views to its fields and routes clicks on ten of them to its onClick,
 * then tears the binding down on request. The constructor resolves every view under source by id,
 * checking each against its field's declared type, and fails immediately with
 * IllegalStateException if one is missing or of the wrong class. Six clickable views are also
 * stored on the activity; four are bound only for their click. Each clickable view is remembered
 * in a field here so unbind can remove its listener. unbind clears all twenty-four activity
 * fields, detaches the ten listeners and then drops target, after which any further unbind call
 * throws.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.galbeto.party.R;
import com.galbeto.party.widget.PreLoadView;
import com.galbeto.party.widget.PreTopView;

public class ChatNewActivity_ViewBinding<T extends ChatNewActivity> implements Unbinder {
    /**
     * Set in the constructor and nulled only at the end of unbind; its null state is how unbind
     * recognises a repeated call.
     */
    protected T target;
    /**
     * The ten fields below each hold one view that received a click listener; they exist only so
     * unbind can detach those listeners, and for the four click-only views they are the sole
     * reference kept.
     */
    private View view2131689736;
    private View view2131689735;
    private View view2131689737;
    private View view2131689745;
    private View view2131689733;
    private View view2131689720;
    private View view2131689711;
    private View view2131689732;
    private View view2131689715;
    private View view2131689717;

    @UiThread
    public ChatNewActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // The description passed here appears in the exception that findRequiredView throws when
        // source has no view with this id, naming both the field and the method that need it.
        View view = Utils.findRequiredView(source, R.id.mIVLeave, "field 'mIVLeave' and method 'onClick'");
        // castView checks that the found view is an ImageView and throws IllegalStateException
        // naming the field if it is not.
        target.mIVLeave = (ImageView) Utils.castView(view, R.id.mIVLeave, "field 'mIVLeave'", ImageView.class);
        this.view2131689735 = view;
        // All ten click listeners share the debouncing base class, so after one click any other
        // debounced click is dropped until the runnable it posts has run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // Every bound view forwards to the same target.onClick, which receives the clicked
                // view as its argument.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mIVInvited, "field 'mIVInvited' and method 'onClick'");
        target.mIVInvited = (ImageView) Utils.castView(view, R.id.mIVInvited, "field 'mIVInvited'", ImageView.class);
        this.view2131689736 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mIvClose, "field 'mIvClose' and method 'onClick'");
        target.mIvClose = (ImageView) Utils.castView(view, R.id.mIvClose, "field 'mIvClose'", ImageView.class);
        this.view2131689745 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // findRequiredViewAsType does the lookup and type check in one call for views that need no
        // listener; they are not kept in this binding.
        target.mIVMsgGender = (ImageView) Utils.findRequiredViewAsType(source, R.id.mIVMsgGender, "field 'mIVMsgGender'", ImageView.class);
        target.mIVExpression = (ImageView) Utils.findRequiredViewAsType(source, R.id.mIVExpression, "field 'mIVExpression'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.mTVok, "field 'mTVok' and method 'onClick'");
        target.mTVok = (TextView) Utils.castView(view, R.id.mTVok, "field 'mTVok'", TextView.class);
        this.view2131689732 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The loading, empty-list and message views are only assigned to the activity; showing and
        // hiding them is left to the activity.
        target.mTVLoading = (TextView) Utils.findRequiredViewAsType(source, R.id.mTVLoading, "field 'mTVLoading'", TextView.class);
        target.mTVUserEmpty = (TextView) Utils.findRequiredViewAsType(source, R.id.mTVUserEmpty, "field 'mTVUserEmpty'", TextView.class);
        target.mTVMsgUser = (TextView) Utils.findRequiredViewAsType(source, R.id.mTVMsgUser, "field 'mTVMsgUser'", TextView.class);
        target.mTVContent = (TextView) Utils.findRequiredViewAsType(source, R.id.mTVContent, "field 'mTVContent'", TextView.class);
        target.mTVPraiseInfo = (TextView) Utils.findRequiredViewAsType(source, R.id.mTVPraiseInfo, "field 'mTVPraiseInfo'", TextView.class);
        target.mRLMsg = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.mRLMsg, "field 'mRLMsg'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.mIVCGRoomBtn, "field 'mIVCGRoomBtn' and method 'onClick'");
        target.mIVCGRoomBtn = (RelativeLayout) Utils.castView(view, R.id.mIVCGRoomBtn, "field 'mIVCGRoomBtn'", RelativeLayout.class);
        this.view2131689737 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRLPraise = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.mRLPraise, "field 'mRLPraise'", RelativeLayout.class);
        // The layout must declare mLLInvited as a RelativeLayout or a subclass;
        // findRequiredViewAsType throws otherwise, whatever the field's name suggests.
        target.mLLInvited = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.mLLInvited, "field 'mLLInvited'", RelativeLayout.class);
        target.mRLChangeRoom = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.mRLChangeRoom, "field 'mRLChangeRoom'", RelativeLayout.class);
        target.mRlChangeLoading = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.mRlChangeLoading, "field 'mRlChangeLoading'", RelativeLayout.class);
        // The whole video container is clickable, so taps on it reach onClick as well as taps on
        // its child controls.
        view = Utils.findRequiredView(source, R.id.mRootVideo, "field 'mRootVideo' and method 'onClick'");
        target.mRootVideo = (FrameLayout) Utils.castView(view, R.id.mRootVideo, "field 'mRootVideo'", FrameLayout.class);
        this.view2131689720 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLLGift = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.mLLGift, "field 'mLLGift'", LinearLayout.class);
        // The view must be a LottieAnimationView for this cast to pass, and the activity depends
        // on that library type through this field.
        target.mIVPraise = (LottieAnimationView) Utils.findRequiredViewAsType(source, R.id.mIVPraise, "field 'mIVPraise'", LottieAnimationView.class);
        target.mPreTopView = (PreTopView) Utils.findRequiredViewAsType(source, R.id.mPreTopView, "field 'mPreTopView'", PreTopView.class);
        target.mChangeLoading = (PreLoadView) Utils.findRequiredViewAsType(source, R.id.mChangeLoading, "field 'mChangeLoading'", PreLoadView.class);
        target.mRVUserList = (RecyclerView) Utils.findRequiredViewAsType(source, R.id.mRVUserList, "field 'mRVUserList'", RecyclerView.class);
        // mViewTop is bound as a plain View, so no cast is checked and any widget under this id is
        // accepted.
        target.mViewTop = Utils.findRequiredView(source, R.id.mViewTop, "field 'mViewTop'");
        (this.view2131689733 = Utils.findRequiredView(source, R.id.mTVNot, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // mTVNot is bound only for its click; the activity gets no field for it, and
            // view2131689733 is the single reference.
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        (this.view2131689711 = Utils.findRequiredView(source, R.id.mChooseGender, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // mChooseGender, mChooseMode and mConsumeGroup follow the same click-only pattern,
            // each kept in its own field of this binding.
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        (this.view2131689715 = Utils.findRequiredView(source, R.id.mChooseMode, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        (this.view2131689717 = Utils.findRequiredView(source, R.id.mConsumeGroup, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    public void unbind() {
        // Without this check a second unbind would fail on a null listener field rather than with
        // this clear message.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        T t = this.target;
        // Nulling the activity's fields lets the view tree be released while the activity object
        // is still referenced elsewhere.
        t.mIVLeave = null;
        t.mIVInvited = null;
        t.mIvClose = null;
        t.mIVMsgGender = null;
        t.mIVExpression = null;
        t.mTVok = null;
        t.mTVLoading = null;
        t.mTVUserEmpty = null;
        t.mTVMsgUser = null;
        t.mTVContent = null;
        t.mTVPraiseInfo = null;
        t.mRLMsg = null;
        t.mIVCGRoomBtn = null;
        t.mRLPraise = null;
        t.mLLInvited = null;
        t.mRLChangeRoom = null;
        t.mRlChangeLoading = null;
        t.mRootVideo = null;
        t.mLLGift = null;
        t.mIVPraise = null;
        t.mPreTopView = null;
        t.mChangeLoading = null;
        t.mRVUserList = null;
        t.mViewTop = null;
        // Each listener holds the activity through its captured target, so it is detached before
        // the field pointing at its view is cleared.
        this.view2131689735.setOnClickListener(null);
        this.view2131689735 = null;
        this.view2131689736.setOnClickListener(null);
        this.view2131689736 = null;
        this.view2131689745.setOnClickListener(null);
        this.view2131689745 = null;
        this.view2131689732.setOnClickListener(null);
        this.view2131689732 = null;
        this.view2131689737.setOnClickListener(null);
        this.view2131689737 = null;
        this.view2131689720.setOnClickListener(null);
        this.view2131689720 = null;
        this.view2131689733.setOnClickListener(null);
        this.view2131689733 = null;
        this.view2131689711.setOnClickListener(null);
        this.view2131689711 = null;
        this.view2131689715.setOnClickListener(null);
        this.view2131689715 = null;
        this.view2131689717.setOnClickListener(null);
        this.view2131689717 = null;
        // Cleared last so that the state check at the top of unbind only passes once.
        this.target = null;
    }
}
