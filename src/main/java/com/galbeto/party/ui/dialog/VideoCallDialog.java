/*
 * Shows an incoming call that the user can accept or reject. The dialog cannot be cancelled, so
 * the call is answered only through its buttons. setData must run after construction to store the
 * call and fill in the caller's name and avatar. onClick maps the accept and reject ids to two
 * CommonEvent codes on RxBus, each carrying the stored VideoModel.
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
import com.galbeto.party.event.CommonEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.VideoModel;
import com.galbeto.party.utils.AvatarUtil;

/**
 * Incoming one-to-one call. Accept and reject are posted as CommonEvent 1560 / 1561 with the
 * call, which BaseActivity answers over the socket.
 */
public class VideoCallDialog extends BaseDialog {

    TextView mTVName;
    ImageView mIVImage;

    /**
     * Null until setData runs; a click before that posts an event carrying null.
     */
    private VideoModel mModel;

    public VideoCallDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_call);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Neither the back press nor an outside touch can close it.
        setCancelable(false);
        ButterKnife.bind(this);
    }

    public void setData(Object data) {
        // The cast throws ClassCastException when data is not a VideoModel.
        mModel = (VideoModel) data;
        UserInfo user = mModel.getUser();
        mTVName.setText(user.getName());
        // Only gender 1 passes true to the avatar loader.
        AvatarUtil.loadAvatar(getContext(), user.getAvatar(), user.getGender() == 1, mIVImage);
    }

    @Override
    public void onClick(int id) {
        // Ids other than the two buttons post nothing.
        switch (id) {
            case R.id.mTVAgree:
                RxBus.getDefault().post(new CommonEvent(CommonEvent.EVENT_CODE_VIDEO_AGREE, mModel));
                break;
            case R.id.mTVReject:
                RxBus.getDefault().post(new CommonEvent(CommonEvent.EVENT_CODE_VIDEO_REJECT, mModel));
                break;
        }
    }
}
