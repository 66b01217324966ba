/*
 * Fills one met-user row with name, age, a gender image, a formatted time and an add-friend
 * control whose look follows the friendship state, then forwards taps on its action views to an
 * OnClickItem. bindView stores the model and position that onClick later passes as the click
 * payload, so a tap reports whatever was last bound.
 */
package com.galbeto.party.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbeto.party.R;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.MeetModel;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.Utils;

import java.util.List;

public class MeetHolder extends BaseViewHolder {

    @BindView(R.id.mTVName)
    TextView  mTVName;
    @BindView(R.id.mTVAge)
    TextView  mTVAge;
    @BindView(R.id.mTVTime)
    TextView  mTVTime;
    @BindView(R.id.mLLAddUser)
    LinearLayout mLLAddUser;
    @BindView(R.id.mLLMail)
    LinearLayout mLLMail;
    @BindView(R.id.mLLVideo)
    LinearLayout mLLVideo;
    @BindView(R.id.mTVAddRequest)
    TextView  mTVAddRequest;
    @BindView(R.id.mIVImage)
    ImageView mIVImage;
    @BindView(R.id.mIVAddRequest)
    ImageView mIVAddRequest;
    private OnClickItem msgOnClickItem = null;
    private Object msg;
    private int mPosition;

    public MeetHolder(final View itemView, final OnClickItem clickItem) {
        super(itemView);
        msgOnClickItem = clickItem;
    }

    public void bindView(List<MeetModel> datas, int position) {
        MeetModel data = datas.get(position);
        msg = data;
        mPosition = position;
        mTVName.setText(data.getName());

        String year = PartyApp.getContext().getResources().getString(R.string.age);
        // The age number is followed by the localised age suffix, e.g. 23 then that string.
        mTVAge.setText(data.getAge() + year);
        // Gender 1 picks boy_meet; any other value, including 0, picks girl_meet.
        if (data.getGender() == 1) {
            mIVImage.setBackgroundResource(R.mipmap.boy_meet);
        } else {
            mIVImage.setBackgroundResource(R.mipmap.girl_meet);
        }
        // Being a friend wins over a sent request: friend disables the add control, a sent request
        // shows sendsuc with the icon enabled but unselected, and only the last case leaves adding
        // possible with the icon selected.
        if (data.getmIsFriend() == 1) {
            mIVAddRequest.setEnabled(false);
            mTVAddRequest.setText(
                PartyApp.getContext().getResources().getString(R.string.is_friend));
            mLLAddUser.setEnabled(false);
        } else if (data.getmIsSend() == 1) {
            mIVAddRequest.setEnabled(true);
            mIVAddRequest.setSelected(false);
            mTVAddRequest.setText(PartyApp.getContext().getResources().getString(R.string.sendsuc));
            mLLAddUser.setEnabled(false);
        } else {
            mLLAddUser.setEnabled(true);
            mTVAddRequest.setText(
                PartyApp.getContext().getResources().getString(R.string.send_request));
            mIVAddRequest.setEnabled(true);
            mIVAddRequest.setSelected(true);
        }

        mTVTime.setText(AppUtils.timeFormat(data.getmTime()));

    }

    /**
     * mTVReport has no field and is reached only through this handler.
     */
    @OnClick({
        R.id.mLLVideo, R.id.mLLAddUser, R.id.mLLMail, R.id.mTVReport
    })
    public void onClick(final View v) {
        try {
            if (msgOnClickItem != null) {
                // The click goes through only when Utils.notShortTime(200, "send_request") returns
                // true; any exception from the callback is printed instead of propagated.
                if (Utils.notShortTime(200, "send_request")) {
                    msgOnClickItem.onClickItem(v, msg, mPosition);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
