/*
 * ButterKnife binder for InviteBaseActivity: the constructor looks up the six views in source and
 * assigns them to the target's package-private fields, and unbind() clears those fields and the
 * target reference.
 */
package com.galbeto.party.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class InviteBaseActivity_ViewBinding<T extends InviteBaseActivity> implements Unbinder {
    protected T target;

    @UiThread
    public InviteBaseActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type.
        target.mRLmsg = Utils.findRequiredViewAsType(source, R.id.mRLmsg, "field 'mRLmsg'", RelativeLayout.class);
        target.mIVMsggender = Utils.findRequiredViewAsType(source, R.id.mIVMsggender, "field 'mIVMsggender'", ImageView.class);
        target.mTVMsguser = Utils.findRequiredViewAsType(source, R.id.mTVMsguser, "field 'mTVMsguser'", TextView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.invite_content, "field 'mRootView'", FrameLayout.class);
        // mTVok and mTVnot are plain Views, so no type check is done for them.
        target.mTVok = Utils.findRequiredView(source, R.id.mTVok, "field 'mTVok'");
        target.mTVnot = Utils.findRequiredView(source, R.id.mTVnot, "field 'mTVnot'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind() throws IllegalStateException because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRLmsg = null;
        target.mIVMsggender = null;
        target.mTVMsguser = null;
        target.mRootView = null;
        target.mTVok = null;
        target.mTVnot = null;

        this.target = null;
    }
}
