/*
 * Shows a list of report reasons and hands the chosen one to a listener. The static helper writes
 * the mode and listener straight into fields and shows the fragment. onCreateDialog builds a
 * single-choice list from the report_reasons array. mPosition tracks the selected row, and each
 * button passes that row's text and index to one of three listener methods, chosen by the mode.
 */
package com.galbeto.party.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.galbeto.party.R;

/**
 * Report reasons to pick from. A user already shielded can only be reported; otherwise the user
 * chooses between reporting alone and reporting and shielding.
 */
public class ReportDialog extends DialogFragment {
    private static final String TAG = "ReportDialogTag";

    /**
     * True gives the one-button layout that only calls onImmediatelyReport.
     */
    private boolean mJustReport;
    private ReportListener mListener;
    /**
     * Starts at 0, so the first reason is preselected and a button pressed without touching the
     * list reports row 0.
     */
    private int mPosition;

    public static void showReportDialog(FragmentManager manager, boolean justReport, ReportListener listener) {
        ReportDialog dialog = new ReportDialog();
        // Stored in fields, not arguments, so a fragment recreated from saved state has them false
        // and null.
        dialog.mJustReport = justReport;
        dialog.mListener = listener;
        try {
            dialog.show(manager, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] reasons = getResources().getStringArray(R.array.report_reasons);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(reasons, mPosition, (dialog, which) -> mPosition = which);
        if (mJustReport) {
            // The text and the index always come from the same row: tapping the third row and
            // pressing the button sends reasons[2] and 2.
            builder.setPositiveButton(R.string.report, (dialog, which) -> mListener.onImmediatelyReport(reasons[mPosition], mPosition));
        } else {
            builder.setPositiveButton(R.string.report_and_shield, (dialog, which) -> mListener.onReportAndShield(reasons[mPosition], mPosition))
                    .setNeutralButton(R.string.report, (dialog, which) -> mListener.onOnlyReport(reasons[mPosition], mPosition));
        }
        return builder.create();
    }

    public interface ReportListener {
        void onOnlyReport(String reason, int position);

        void onReportAndShield(String reason, int position);

        void onImmediatelyReport(String reason, int position);
    }
}
