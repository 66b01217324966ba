/*
 * Asks the user to confirm a price before a paid action. The host constructs the dialog, calls
 * setType to choose the action and fill in the price text, and calls setData for the payload. A
 * click on the one wired view is routed by the stored type, never by the clicked id. Type 0 calls
 * the host's dismiss listener directly, while types 2 and 3 post a PayEvent on the shared RxBus.
 */
package com.galbeto.party.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseDialog;
import com.galbeto.party.event.PayEvent;
import com.galbeto.party.event.RxBus;

/**
 * Price confirmation before a paid action on someone met: type 0 friend request (handed to the
 * host, which listens for dismissal), 2 letter and 3 video call (posted as a PayEvent with the
 * data).
 */
public class PayDialog extends BaseDialog {
    private final Context mContext;
    /**
     * Passed unchanged into the PayEvent; it stays null if setData was never called.
     */
    private Object mData;
    /**
     * Defaults to 0, so a dialog clicked without setType takes the friend-request path.
     */
    private int mType;

    public PayDialog(Context context, boolean cancelable) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay);
        // Color 0 gives a fully transparent window background, so only the layout's own drawing
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(cancelable);
        // One flag governs both the back press and touches outside.
        setCanceledOnTouchOutside(cancelable);
        // Only this view is registered here, and onClick ignores the id it receives.
        findViewById(R.id.mRLAdd).setOnClickListener(this);
    }

    public void setData(Object data) {
        mData = data;
    }

    /**
     * type and price are set together; consume fills the pay_info placeholder, so for example 50
     * is formatted into the text as 50.
     */
    public void setType(int type, int consume) {
        mType = type;
        ((TextView) findViewById(R.id.mTVPayInfo)).setText(mContext.getString(R.string.pay_info, consume));
    }

    @Override
    public void onClick(int id) {
        // Any other type, 1 included, matches no case and posts nothing.
        switch (mType) {
            case 0:
                // Type 0 reaches the host only when its Context implements OnDismissListener,
                // passing this dialog as the argument; otherwise the click does nothing here.
                if (mContext instanceof DialogInterface.OnDismissListener) {
                    ((DialogInterface.OnDismissListener) mContext).onDismiss(this);
                }
                break;
            case 2:
                RxBus.getDefault().post(new PayEvent(PayEvent.EVENT_PAY_SEND_MAIL, mData));
                break;
            case 3:
                RxBus.getDefault().post(new PayEvent(PayEvent.EVENT_PAY_SEND_VIDEO, mData));
                break;
        }
    }
}
