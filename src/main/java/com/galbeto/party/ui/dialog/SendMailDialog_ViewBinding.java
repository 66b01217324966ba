/*
 * Connects a SendMailDialog's fields to the views in its layout and sends clicks on the send view
 * back to the dialog. The constructor looks up each required view by id and stores it on the
 * target. unbind reverses this by nulling those fields and removing the click listener. unbind may
 * be called once after construction; a second call finds target null and throws.
 */
package com.galbeto.party.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbeto.party.R;

/**
 * @desc:发mail
 */
public class SendMailDialog_ViewBinding<T extends SendMailDialog> implements Unbinder {
    /**
     * Held only until unbind and null afterwards, which is how a repeated unbind is detected.
     */
    protected T target;

    private View sendMailView;

    @UiThread
    public SendMailDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRootView = Utils.findRequiredViewAsType(source, R.id.mRootView, "field 'mRootView'", RelativeLayout.class);
        target.mTVLength = Utils.findRequiredViewAsType(source, R.id.mTVLength, "field 'mTVLength'", TextView.class);
        target.mTVName = Utils.findRequiredViewAsType(source, R.id.mTVName, "field 'mTVName'", TextView.class);
        // The send view is found once as a plain View so that it can be cast into mTVSendMail and
        // also kept in sendMailView, where unbind removes its listener.
        View view = Utils.findRequiredView(source, R.id.mTVSendMail, "field 'mTVSendMail'");
        target.mTVSendMail = Utils.castView(view, R.id.mTVSendMail, "field 'mTVSendMail'", TextView.class);
        sendMailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mETSendMail = Utils.findRequiredViewAsType(source, R.id.mETSendMail, "field 'mETSendMail'", EditText.class);
        target.mIVImage = Utils.findRequiredViewAsType(source, R.id.mIVImage, "field 'mIVImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRootView = null;
        target.mTVLength = null;
        target.mTVName = null;
        target.mTVSendMail = null;
        target.mETSendMail = null;
        target.mIVImage = null;

        sendMailView.setOnClickListener(null);
        sendMailView = null;

        this.target = null;
    }
}
