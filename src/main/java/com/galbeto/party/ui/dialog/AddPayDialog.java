/*
 * Confirmation dialog that shows the friend-request price from AppSetting and calls the listener
 * when Add is pressed. A tick row lets the user turn off future prompts through
 * AppSetting.setNeedTip.
 */
package com.galbeto.party.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseDialog;
import com.galbeto.party.utils.AppSetting;

/**
 * Price confirmation before a friend request in a room. The tick row stops the confirmation from
 * being asked again.
 */
public class AddPayDialog extends BaseDialog {

    ImageView mIVSelect;
    TextView mTVPayInfo;

    private AddPayDialogListener mListener;

    public AddPayDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_pay);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        ButterKnife.bind(this);
        mTVPayInfo.setText(context.getString(R.string.pay_info, AppSetting.getFriendAddConsume()));
    }

    public void setListener(AddPayDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean isKeepShowAfterClick(int id) {
        // True only for the tick row, whose tap just toggles the tick.
        return id == R.id.mRLNoTip;
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.mRLNoTip:
                mIVSelect.setSelected(!mIVSelect.isSelected());
                break;
            case R.id.mRLAdd:
                // The tick is read only when Add is pressed, so ticking it and then leaving
                // without adding changes no setting.
                if (mIVSelect.isSelected()) {
                    AppSetting.setNeedTip(false);
                }
                // Without a listener, Add still stores the tick choice.
                if (mListener != null) {
                    mListener.addFriend();
                }
                break;
        }
    }

    public interface AddPayDialogListener {
        void addFriend();
    }
}
