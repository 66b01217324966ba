/*
 * Butter Knife binding for UserHolder: the constructor fills its three view fields from the row
 * layout, and unbind nulls them again. No click listeners are attached here, because UserHolder
 * sets its own on the invite label during bindView.
 */
package com.galbeto.party.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbeto.party.R;

public class UserHolder_ViewBinding<T extends UserHolder> implements Unbinder {
    protected T target;

    @UiThread
    public UserHolder_ViewBinding(T target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing from source, so a layout without one of
        // these views fails when the row is bound.
        target.mTVfriendname = Utils.findRequiredViewAsType(source, R.id.mTVfriendname, "field 'mTVfriendname'", TextView.class);
        target.mTVinvited = Utils.findRequiredViewAsType(source, R.id.mTVinvited, "field 'mTVinvited'", TextView.class);
        target.mIvOnline = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIvOnline'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTVfriendname = null;
        target.mTVinvited = null;
        target.mIvOnline = null;

        this.target = null;
    }
}
