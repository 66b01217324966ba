/*
 * Connects the views of a VideoControlView to its fields and its single click handler, and later
 * undoes that connection. The constructor looks up each view under source by id, casts it to the
 * field's type and stores it on target. Six of those views also get a debounced click listener
 * that forwards to target.onClick, and each of them is kept in a field of this binding. unbind
 * must follow the constructor exactly once: it clears the target's view fields, detaches the six
 * listeners and drops target, so a second call fails.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;
import com.galbeto.party.widget.TextureVideoView;

public class ChatNewActivity$VideoControlView_ViewBinding<T extends ChatNewActivity.VideoControlView> implements Unbinder {
    /**
     * Non-null from construction until unbind finishes; unbind relies on null here to detect a
     * repeated call.
     */
    protected T target;
    /**
     * These six fields keep the views that carry click listeners so unbind can detach them; for
     * mIVAddFriend and mIVSmall, which have no field on target, they are the only reference this
     * class holds.
     */
    private View view2131690193;
    private View view2131690208;
    private View view2131690209;
    private View view2131690195;
    private View view2131689784;
    private View view2131690194;

    @UiThread
    public ChatNewActivity$VideoControlView_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredView throws IllegalStateException quoting this description if source has no
        // view with the id, so a layout missing a bound view fails at bind time rather than later
        // with a null field.
        View view = Utils.findRequiredView(source, R.id.mTVShieldCancel, "field 'mTVShieldCancel' and method 'onClick'");
        // castView throws IllegalStateException if the found view is not a TextView, for example
        // if the layout declares a different widget under this id.
        target.mTVShieldCancel = (TextView) Utils.castView(view, R.id.mTVShieldCancel, "field 'mTVShieldCancel'", TextView.class);
        this.view2131690208 = view;
        // DebouncingOnClickListener ignores further clicks, on this or any other debounced view,
        // until a runnable it posts after the first click has run, so a quick double tap reaches
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // The listener captures target, so a view still holding it keeps the control view
                // reachable; this is why unbind removes listeners and not just fields.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mTVReportShield, "field 'mTVReportShield' and method 'onClick'");
        target.mTVReportShield = (TextView) Utils.castView(view, R.id.mTVReportShield, "field 'mTVReportShield'", TextView.class);
        this.view2131690209 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.mIVSendConnect, "field 'mIVSendConnect' and method 'onClick'");
        target.mIVSendConnect = (ImageView) Utils.castView(view, R.id.mIVSendConnect, "field 'mIVSendConnect'", ImageView.class);
        this.view2131690193 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click handler are found and cast in one call and are not kept by this
        // binding, so unbind only clears them on target.
        target.mVirtual = (TextureVideoView) Utils.findRequiredViewAsType(source, R.id.mVirtual, "field 'mVirtual'", TextureVideoView.class);
        target.mFullView = Utils.findRequiredView(source, R.id.mFullView, "field 'mFullView'");
        view = Utils.findRequiredView(source, R.id.mRLBlock, "field 'mRLBlock' and method 'onClick'");
        target.mRLBlock = (RelativeLayout) Utils.castView(view, R.id.mRLBlock, "field 'mRLBlock'", RelativeLayout.class);
        this.view2131690195 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        (this.view2131689784 = Utils.findRequiredView(source, R.id.mIVAddFriend, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // mIVAddFriend is bound for its click alone; nothing is written to target.
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        (this.view2131690194 = Utils.findRequiredView(source, R.id.mIVSmall, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    public void unbind() {
        // target is nulled as the last step of unbind, so this check rejects a second call instead
        // of failing on a null listener field.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        T t = this.target;
        t.mTVShieldCancel = null;
        t.mTVReportShield = null;
        t.mIVSendConnect = null;
        t.mVirtual = null;
        t.mFullView = null;
        t.mRLBlock = null;
        // Each listener is removed before its field is cleared, because that field is this class's
        // only handle on the view.
        this.view2131690208.setOnClickListener(null);
        this.view2131690208 = null;
        this.view2131690209.setOnClickListener(null);
        this.view2131690209 = null;
        this.view2131690193.setOnClickListener(null);
        this.view2131690193 = null;
        this.view2131690195.setOnClickListener(null);
        this.view2131690195 = null;
        this.view2131689784.setOnClickListener(null);
        this.view2131689784 = null;
        this.view2131690194.setOnClickListener(null);
        this.view2131690194 = null;
        this.target = null;
    }
}
