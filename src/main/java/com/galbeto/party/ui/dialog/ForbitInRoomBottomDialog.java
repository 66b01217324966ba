/*
 * Bottom sheet that shows a refusal reason passed to showForbitDialog. The reason is stored on the
 * new fragment before show and written to reportReason when the view is created. The window is
 * anchored to the bottom, full width and as tall as its content.
 */
package com.galbeto.party.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galbeto.party.R;

/**
 * Bottom sheet telling the user the server refused the room, with the server's reason.
 */
public class ForbitInRoomBottomDialog extends DialogFragment {
    private static final String TAG = "ForbitInRoomTag";

    TextView reportReason;
    TextView forbitExplain;
    TextView forbitTime;

    private Unbinder mUnbinder;
    private String mReason;

    /**
     * No lookup by TAG is made, so each call shows another sheet; a failed show is only printed.
     */
    public static void showForbitDialog(FragmentManager manager, String reason) {
        ForbitInRoomBottomDialog dialog = new ForbitInRoomBottomDialog();
        dialog.mReason = reason;
        try {
            dialog.show(manager, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        View view = inflater.inflate(R.layout.dialog_forbit_in_room_bottom, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // A null reason leaves the text empty.
        reportReason.setText(mReason);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, once the window is showing, for full width and content height.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
