/*
 * Shows a waiting screen while a one-to-one video request is sent to one person. The screen closes
 * on timeout, cancel, rejection, error or acceptance. init reads from_type and from_data from the
 * intent, shows the callee, and has WaitPresenter send the request. The presenter's not-rejected
 * flag is the state every exit path checks or clears. Rejection and error events arrive over a bus
 * subscription held only while the screen is resumed, and acceptance arrives through agreeVideo.
 */
package com.galbeto.party.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galbeto.party.R;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.MeetModel;
import com.galbeto.party.model.RoomModel;
import com.galbeto.party.presenter.WaitPresenter;
import com.galbeto.party.ui.IWaitView;
import com.galbeto.party.utils.AvatarUtil;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.ToastUtils;
import com.trello.rxlifecycle.ActivityEvent;
import rx.android.schedulers.AndroidSchedulers;


public class WaitVideoActivity extends BaseActivity implements IWaitView {

    @BindView(R.id.mTVName)
    TextView mTVName;
    @BindView(R.id.mTVWait)
    TextView mTVWait;
    @BindView(R.id.mIVImage)
    ImageView mIVImage;

    private WaitPresenter mServer;
    /**
     * 0 means the extra is a FriendModel and 1 means it is a MeetModel. Any other value shows
     * nobody and sends no request, though the timeout is still scheduled.
     */
    private int mFromType;
    private Parcelable mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_video);
    }

    @Override
    protected void init() {
        mServer = new WaitPresenter(this);
        // 数据初始化
        Intent intent = getIntent();
        mFromType = intent.getIntExtra("from_type", 0);
        // The intent must carry extras. from_data is cast below according to mFromType, so a
        // mismatched type throws ClassCastException.
        mData = intent.getExtras().getParcelable("from_data");
        if (mFromType == 0) {
            FriendModel friend = (FriendModel) mData;
            // The gender-based default image is the placeholder while the avatar loads and the
            // fallback if loading fails.
            int defAvatar = AvatarUtil.getDefaultAvatarRes(friend.isBoy());
            Glide.with(this).load(friend.getAvatar()).dontAnimate().error(defAvatar).placeholder(defAvatar).into(mIVImage);
            mTVName.setText(friend.getName());
            mServer.sendRequest(friend.getUid());
            EventLogUtil.logEvent("1TO1视频", "发起", "好友列表");
        } else if (mFromType == 1) {
            MeetModel meet = (MeetModel) mData;
            // Met people get a fixed image instead of a loaded avatar: gender 1 gives the boy
            // image, and any other value gives the girl image.
            if (meet.getGender() == 1) {
                mIVImage.setBackgroundResource(R.mipmap.boy_meet);
            } else {
                mIVImage.setBackgroundResource(R.mipmap.girl_meet);
            }
            mTVName.setText(meet.getName());
            EventLogUtil.logEvent("1TO1视频", "发起", "遇到过的人");
            mServer.sendRequest(meet.getUid());
        }

        // After 30000 ms, a request still marked not rejected is cancelled, a toast is shown, and
        // the screen finishes 700 ms later. Clearing the flag in reject or agreeVideo makes this
        // timer do nothing.
        mIVImage.postDelayed(() -> {
            if (mServer.ismNotReject()) {
                mServer.cancelRequest();
                ToastUtils.showToast(getResources().getString(R.string.wait_response), PartyApp.getContext(),
                        Gravity.CENTER);
                mIVImage.postDelayed(this::preFinish, 700);
            }
        } , 30000L);

    }

    @OnClick({R.id.mTVSendMail})
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.mTVSendMail:
                // A cancel is sent only while the request is still pending, but the screen closes
                // in every case.
                if (mServer.ismNotReject()) {
                    if (mFromType == 0) {
                        EventLogUtil.logEvent("1TO1视频", "取消", "好友列表");
                    } else {
                        EventLogUtil.logEvent("1TO1视频", "取消", "遇到过的人");
                    }
                    mServer.cancelRequest();
                }
                preFinish();
                break;
        }

    }

    private void preFinish() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.promote_out_bottom);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing on each resume and ending at PAUSE keeps one live subscription at a time.
        // Events sent while paused are not received.
        registerEvent();
    }

    @Override
    public Context context() {
        return this;
    }

    public void registerEvent() {
        RxBus.getDefault().toObserverable(ResultEvent.class).compose(bindUntilEvent(ActivityEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    ResultEvent event = (ResultEvent) o;
                    switch (event.event) {
                        case ResultEvent.EVENT_CODE_VIDEO_REJECT:
                            reject(getResources().getString(R.string.wait_reject));
                            break;
                        case ResultEvent.EVENT_CODE_VIDEO_ERROR:
                            String offlineText = getResources().getString(R.string.offline);
                            String forbidText = getResources().getString(R.string.forbid);
                            String defaultText = getResources().getString(R.string.service_error);
                            // offline and forbid each map to their own message, and any other
                            // extra maps to the generic service-error text.
                            if (event.extra.equals("offline")) {
                                reject(offlineText);
                            } else if (event.extra.equals("forbid")) {
                                reject(forbidText);
                            } else {
                                reject(defaultText);
                            }
                            break;
                    }
                }, ignored -> {
                });
    }

    private void reject(String text) {
        // Clearing the flag first stops the timer and the cancel button from cancelling a request
        // that has already ended. The finish follows 700 ms after the toast, the same delay as the
        // timeout path.
        mServer.setmNotReject(false);
        ToastUtils.showToast(text, PartyApp.getContext(), Gravity.CENTER);
        mIVImage.postDelayed(this::preFinish, 700);
    }

    @Override
    protected void agreeVideo(RoomModel room) {
        // Clears the flag so the pending timer does nothing, and finishes this screen before the
        // base class handles the room.
        mServer.setmNotReject(false);
        preFinish();
        super.agreeVideo(room);
    }
}
