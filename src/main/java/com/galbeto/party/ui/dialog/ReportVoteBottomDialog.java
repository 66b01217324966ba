/*
 * Asks the user to vote on a reported user. The static helper stores the reported user and the
 * listener in fields and shows the fragment. onCreateDialog builds an alert whose message names
 * the user and moves the window to the bottom of the screen. Each of the three outcomes hands the
 * same UserInfo back to the listener: positive to approve, negative to disagree, and cancel to
 * abandon.
 */
package com.galbeto.party.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;

import com.galbeto.party.R;
import com.galbeto.party.model.UserInfo;

/**
 * Bottom sheet asking the room to vote on a reported user: approve, disagree, or close it to
 * abstain.
 */
public class ReportVoteBottomDialog extends DialogFragment {
    private static final String TAG = "ReportVoteTag";

    /**
     * Read for the name in the message and passed back unchanged to every listener method.
     */
    private UserInfo mUser;
    private ReportVoteListener mListener;

    public static void showReportVoteDialog(FragmentManager manager, UserInfo user, ReportVoteListener listener) {
        ReportVoteBottomDialog dialog = new ReportVoteBottomDialog();
        dialog.mUser = user;
        dialog.mListener = listener;
        try {
            dialog.show(manager, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The user's name is formatted into report_vote_tips; both buttons dismiss the dialog
        // after calling the listener.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.report_vote_tips, mUser.getName()))
                .setPositiveButton(R.string.agree, (d, which) -> mListener.onApproveReportVote(mUser))
                .setNegativeButton(R.string.reject, (d, which) -> mListener.onDisagreeReportVote(mUser))
                .create();
        // Gravity is set on the created dialog's window before it is returned, so the first
        // display already sits at the bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancel covers the back press and outside touches; a button press dismisses without
        // cancelling, so onAbandonReportVote is never called after a vote.
        mListener.onAbandonReportVote(mUser);
    }

    public interface ReportVoteListener {
        void onDisagreeReportVote(UserInfo data);

        void onApproveReportVote(UserInfo data);

        void onAbandonReportVote(UserInfo data);
    }
}
