/*
 * Confirmation dialog with a title, a message and two buttons. The tapped button's id arrives in
 * onClick, which passes it to click for the listener.
 */
package com.galbeto.party.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseDialog;

/**
 * Two-button confirmation. The tapped button's id (positiveButton = cancel, negativeButton =
 * confirm) goes to the listener set with setListener.
 */
public class ExitDialog extends BaseDialog {

    TextView mTVtitle;
    TextView mTVmessage;
    Button mTVCancel;
    Button mTVConfirm;

    public ExitDialog(Context context, String title, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ButterKnife.bind(this);
        mTVtitle.setText(title);
        mTVmessage.setText(message);
    }

    @Override
    public void onClick(int id) {
        // Every id is passed on unchanged; the listener decides what each button means.
        click(id);
    }
}
