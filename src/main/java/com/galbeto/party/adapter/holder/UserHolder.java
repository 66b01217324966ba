/*
 * View holder for one friend row. bindView fills in the name, the online indicator and the invite
 * label from the FriendModel at the given position, and it records that item and position. A click
 * on the invite label passes them to the OnClickItem given at construction.
 */
package com.galbeto.party.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galbeto.party.R;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.FriendModel;

import java.util.List;

public class UserHolder extends BaseViewHolder implements View.OnClickListener {
    @BindView(R.id.mTVfriendname)
    TextView mTVfriendname;

    @BindView(R.id.mTVinvited)
    TextView mTVinvited;

    @BindView(R.id.indicator)
    ImageView mIvOnline;

    /**
     * These hold the item and position from the latest bindView. The holder is reused across rows,
     * so a click reports whatever was bound last.
     */
    private Object msg;
    private OnClickItem mCliker = null;
    private int mPosition;

    public UserHolder(View itemView, OnClickItem pCliker) {
        super(itemView);
        this.mCliker = pCliker;

    }

    public void bindView(List<FriendModel> list, int pos) {

        FriendModel item = list.get(pos);
        msg = item;
        mPosition = pos;
        mTVfriendname.setText(item.getName());

        // A line state of 0 shows the indicator disabled, and any other value enables it.
        if (item.getLineState() == 0) {
            mIvOnline.setEnabled(false);
        } else {
            mIvOnline.setEnabled(true);
        }

        // The label is enabled only for a friend who is neither invited nor in the same room. An
        // invited friend gets the chat_invuted string. A same-room friend who is not invited keeps
        // the invited string, but disabled, and a disabled view does not fire its click listener.
        if (!item.isInvited() && !item.isSameRoom()) {
            mTVinvited.setEnabled(true);
            mTVinvited.setText(PartyApp.getContext().getResources().getString(R.string.invited));
        } else {
            mTVinvited.setEnabled(false);
            if (item.isInvited()) {
                mTVinvited.setText(PartyApp.getContext().getResources().getString(R.string.chat_invuted));
            } else {
                mTVinvited.setText(PartyApp.getContext().getResources().getString(R.string.invited));
            }
        }

        mTVinvited.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mCliker != null) {
            mCliker.onClickItem(v, msg, mPosition);
        }

    }
}
