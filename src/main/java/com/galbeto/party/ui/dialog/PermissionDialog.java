/*
 * Explains the permissions the app needs before it asks for them. The host sets a callback before
 * showing. onCreateView styles the dialog window, inflates the layout and wires the single allow
 * button. Allow dismisses the dialog and then calls onAgree, while a cancel reaches onCancel. If
 * no callback is set, both paths do nothing.
 */
package com.galbeto.party.ui.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galbeto.party.R;
import com.galbeto.party.ui.IDialogListener;

/**
 * Explains why camera, microphone and storage are needed. Allow hands over to the callback, which
 * asks the system (or opens the settings after a "don't ask again"); a back press is a cancel.
 */
public class PermissionDialog extends DialogFragment {
    /**
     * Held only in a field, so a fragment the system recreates starts with null here and reports
     * nothing.
     */
    private IDialogListener mCallback;

    public void setCallback(IDialogListener callback) {
        mCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set; DialogFragment sets the
        // returned view as content only after onCreateView, so this order works.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setWindowAnimations(R.style.permission_dialog_style);
        View mView = inflater.inflate(R.layout.dialog_permission, container, false);
        mView.findViewById(R.id.permission_allow).setOnClickListener(v -> onClick());
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // With outside touches off, a cancel can only come from the back button.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }

    private void onClick() {
        // dismissAllowingStateLoss is not a cancel, so Allow never triggers onCancel, and the
        // dialog is already gone when onAgree starts a permission request or the settings screen.
        dismissAllowingStateLoss();
        if (mCallback != null) {
            mCallback.onAgree();
        }
    }
}
