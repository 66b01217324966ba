/*
 * Shows one friend-request row with name, age and avatar, and an accept button whose text, enabled
 * state and reject-button visibility follow the request status. Taps on accept or reject go to an
 * OnClickItem with the model and position stored by the last bindView.
 */
package com.galbeto.party.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbeto.party.R;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.RequestModel;
import com.galbeto.party.utils.AvatarUtil;
import com.galbeto.party.utils.Utils;

import java.util.List;

public class RequestHolder extends BaseViewHolder {

    @BindView(R.id.mTVName)
    TextView  mTVName;
    @BindView(R.id.mTVAge)
    TextView  mTVAge;
    @BindView(R.id.mTVSendRequest)
    TextView  mTVSendRequest;
    @BindView(R.id.mTVReject)
    TextView  mTVReject;
    @BindView(R.id.mIVImage)
    ImageView mIVImage;
    private OnClickItem mCliker = null;
    private Object msg;
    private int mPosition;

    public RequestHolder(final View itemView, final OnClickItem clickItem) {
        super(itemView);
        mCliker = clickItem;
    }

    public void bindView(List<RequestModel> datas, int position) {
        RequestModel data = datas.get(position);
        msg = data;
        mPosition = position;
        mTVName.setText(data.getName());

        String year = PartyApp.getContext().getResources().getString(R.string.age);
        mTVAge.setText(data.getAge() + year);

        // Avatar loading is delegated to AvatarUtil with the row's own context and the model's
        // gender flag.
        AvatarUtil.loadAvatar(itemView.getContext(), data.getAvatar(), data.isBoy(), mIVImage);

        // Status 1 and 2 disable the accept button, show is_agree or is_reject, select the row and
        // hide reject; any other value re-enables everything. Every branch sets all four
        // properties, so a recycled row never keeps a previous state.
        if (data.getStatus() == 1) {
            mTVSendRequest.setEnabled(false);
            mTVSendRequest.setText(
                PartyApp.getContext().getResources().getString(R.string.is_agree));
            itemView.setSelected(true);
            mTVReject.setVisibility(View.GONE);
        } else if (data.getStatus() == 2) {
            mTVSendRequest.setEnabled(false);
            mTVSendRequest.setText(PartyApp.getContext().getResources().getString(R.string.is_reject));
            itemView.setSelected(true);
            mTVReject.setVisibility(View.GONE);
        } else {
            mTVSendRequest.setText(
                PartyApp.getContext().getResources().getString(R.string.agree_list));
            mTVSendRequest.setEnabled(true);
            itemView.setSelected(false);
            mTVReject.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({
        R.id.mTVReject, R.id.mTVSendRequest
    })
    public void onClick(final View v) {
        try {
            if (mCliker != null) {
                // Uses its own key, "send_result", for the 200 time check, separate from the key
                // the meet rows pass; exceptions from the callback are printed, not thrown.
                if (Utils.notShortTime(200, "send_result")) {
                    mCliker.onClickItem(v, msg, mPosition);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
