/*
 * Sends a one-to-one video request to another user through the socket service, and can later
 * cancel it with the same payload. It also tracks whether a request is outstanding. sendRequest
 * must run before cancelRequest, because cancel resends the model built by the latest request.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.constant.MeetService;
import com.galbeto.party.model.SendVideoModel;
import com.galbeto.party.service.SocketService;
import com.galbeto.party.ui.IWaitView;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.Utils;
import com.galbeto.party.utils.http.RetrofitManager;

public class WaitPresenter extends Presenter<IWaitView> {

    MeetService mMeetService = RetrofitManager.getDefault().create(MeetService.class);

    //标记是否发送videoRequest
    private boolean mNotReject = false;

    /**
     * Holds the most recent request, so a cancel carries the same unique key, timestamp and target
     * uid as the request it withdraws.
     */
    private SendVideoModel sendVideoModel;

    public WaitPresenter(@NonNull IWaitView v) {
        bindView(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void sendRequest(String uid) {
        sendVideoModel = new SendVideoModel();
        long time = System.currentTimeMillis();
        // The key is the MD5 of the current user's uid, the target uid and the millisecond time,
        // so two requests to the same user get different keys.
        String unique = Utils.getMD5Str(UserInfoManager.getInstance().getCurrentUserUid() + uid + time);
        sendVideoModel.setUnique(unique);
        sendVideoModel.setTimestamp(time);
        sendVideoModel.setUid(uid);
        SocketService.sendMsg(PartyApp.getContext(), "room/1on1/request", sendVideoModel);
        // Set only after the message has been handed to the service; cancelRequest and
        // setmNotReject are the ways it goes back to false.
        mNotReject = true;
    }

    public void cancelRequest() {
        mNotReject = false;
        SocketService.sendMsg(PartyApp.getContext(), "room/1on1/cancel", sendVideoModel);
    }

    public boolean ismNotReject() {
        return mNotReject;
    }

    public void setmNotReject(boolean mNotReject) {
        this.mNotReject = mNotReject;
    }
}
