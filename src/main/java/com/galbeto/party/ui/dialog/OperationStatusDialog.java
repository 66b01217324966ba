/*
 * Shows a success notice for 1.5 seconds and then dismisses itself. The static helper stores the
 * flag in the fragment's arguments and shows it under a fixed tag. onCreateDialog reads the flag
 * back to pick one of two messages. Each onStart queues a dismiss on the fragment's own Handler,
 * and onStop drops whatever is still queued, so the timer only runs while the dialog is started.
 */
package com.galbeto.party.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.galbeto.party.R;

/**
 * Short notice that a friend request was sent (success) or a report was filed, closing by itself.
 */
public class OperationStatusDialog extends DialogFragment {
    private static final String TAG = "OperationStatusTag";
    private static final String SUCCESS_KEY = "success";
    /**
     * Milliseconds from onStart to the automatic dismiss.
     */
    private static final int SHOW_TIME = 1500;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * delayed dismiss runs on that thread.
     */
    private final Handler mHandler = new Handler();

    public static void showOperationStatusDialog(FragmentManager manager, boolean success) {
        OperationStatusDialog dialog = new OperationStatusDialog();
        Bundle bundle = new Bundle();
        // The flag goes in the arguments, not a field, so it survives the fragment being recreated
        // from saved state.
        bundle.putBoolean(SUCCESS_KEY, success);
        dialog.setArguments(bundle);
        try {
            // show throws once the manager has saved its state; the stack trace is printed and the
            // notice is simply not shown.
            dialog.show(manager, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean success = getArguments().getBoolean(SUCCESS_KEY);
        return new AlertDialog.Builder(getActivity())
                .setMessage(success ? R.string.sendsuc : R.string.report_succ)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the state-loss variant because the timer may fire after state is saved, where a
        // plain dismiss would throw.
        mHandler.postDelayed(this::dismissAllowingStateLoss, SHOW_TIME);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every pending callback on this handler, so an earlier dismiss
        // cannot fire after the dialog stops; a later onStart queues a fresh 1500 ms.
        mHandler.removeCallbacksAndMessages(null);
    }
}
