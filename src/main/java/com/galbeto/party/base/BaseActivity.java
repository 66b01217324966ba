/*
 * Base for the app's activities. setContentView binds Butter Knife views and calls the subclass
 * init. If the launching intent carries a VideoModel under VIDEO_SEND_EXTRA, it also opens a video
 * call dialog for that model. While resumed, the activity listens on the RxBus for CommonEvent
 * video-call events and acts on them: it shows or dismisses the dialog, sends accept or refuse
 * messages through SocketService, or opens ChatNewActivity for an agreed call. Analytics sessions
 * start in onStart and end in onStop.
 */
package com.galbeto.party.base;

import android.content.Intent;
import android.support.annotation.LayoutRes;

import butterknife.ButterKnife;

import com.galbeto.party.R;
import com.galbeto.party.event.CommonEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.RoomModel;
import com.galbeto.party.model.SendVideoModel;
import com.galbeto.party.model.VideoModel;
import com.galbeto.party.service.SocketService;
import com.galbeto.party.ui.activity.ChatNewActivity;
import com.galbeto.party.ui.dialog.VideoCallDialog;
import com.galbeto.party.ui.manager.login.FacebookLoginManager;
import com.galbeto.party.utils.EventLogUtil;
import com.flurry.android.FlurryAgent;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;


public abstract class BaseActivity extends RxAppCompatActivity {

    private Subscription mSubscription;
    /**
     * Dialog for the most recent incoming call. The cancel event dismisses whichever dialog this
     * field holds.
     */
    private VideoCallDialog mVideoCall;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens after the layout is set and before init, so subclasses can use their
        // bound views inside init.
        ButterKnife.bind(this);
        init();

        Intent intent = getIntent();
        // The extra is read here, so it takes effect only for activities that call setContentView
        // with a layout id.
        if (intent != null) {
            VideoModel videoModel = intent.getParcelableExtra("VIDEO_SEND_EXTRA");
            if (videoModel != null) {
                mVideoCall = new VideoCallDialog(this);
                mVideoCall.setData(videoModel);
                mVideoCall.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is registered on every resume because the subscription is bound to the PAUSE event
        // and ends each time the activity pauses.
        registerBaseEvent();
        FacebookLoginManager.registerPromoteEvent(this);
    }

    private void registerBaseEvent() {
        mSubscription = RxBus.getDefault().toObserverable(CommonEvent.class)
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object obj) {
                        CommonEvent event = (CommonEvent) obj;
                        // Any exception, such as a ClassCastException when event.obj is not a
                        // VideoModel, is caught and printed here instead of reaching the
                        // subscriber's error path.
                        try {
                            switch (event.event) {
                                case CommonEvent.EVENT_CODE_VIDEO_REQUEST:
                                    EventLogUtil.logEvent("1TO1视频请求");
                                    // A newer call replaces the one still showing, so a later
                                    // cancel event dismisses the dialog on screen.
                                    if (mVideoCall != null && mVideoCall.isShowing()) {
                                        mVideoCall.dismiss();
                                    }
                                    mVideoCall = new VideoCallDialog(BaseActivity.this);
                                    mVideoCall.setData(event.obj);
                                    mVideoCall.show();
                                    break;
                                case CommonEvent.EVENT_CODE_VIDEO_CANCEL:
                                    EventLogUtil.logEvent("1TO1视频请求取消");
                                    if (mVideoCall != null && mVideoCall.isShowing()) {
                                        mVideoCall.dismiss();
                                    }
                                    break;
                                case CommonEvent.EVENT_CODE_VIDEO_AGREE:
                                    EventLogUtil.logEvent("1TO1视频请求同意");
                                    sendRequest(true, (VideoModel) event.obj);
                                    break;
                                case CommonEvent.EVENT_CODE_VIDEO_REJECT:
                                    EventLogUtil.logEvent("1TO1视频请求拒绝");
                                    sendRequest(false, (VideoModel) event.obj);
                                    break;
                                case CommonEvent.EVENT_CODE_VIDEO_SOCKET_AGREE:
                                    agreeVideo(((VideoModel) event.obj).getRoom());
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object obj) {

                    }
                });
    }

    /**
     * Opens the chat screen for the agreed room, passing the RoomModel under pChat_key_uid and a
     * from_type of 2. It then swaps the transition for the enter animation while the current
     * screen is held.
     */
    protected void agreeVideo(RoomModel model) {
        Intent intent = new Intent(BaseActivity.this, ChatNewActivity.class);
        intent.putExtra("pChat_key_uid", model);
        intent.putExtra("from_type", 2);
        startActivity(intent);
        overridePendingTransition(R.anim.start_enter_anim, R.anim.hold);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The PAUSE binding normally ends the subscription first. This check covers one still
        // active when the activity is destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    protected abstract void init();

    /**
     * Copies unique, timestamp and the user's uid from the request into a SendVideoModel and sends
     * it to the accept or refuse socket route. model and its user must be non-null, or this throws
     * before anything is sent.
     */
    public void sendRequest(boolean accept, VideoModel model) {
        SendVideoModel send = new SendVideoModel();
        send.setUnique(model.getUnique());
        send.setTimestamp(model.getTimestamp());
        send.setUid(model.getUser().getUid());
        if (accept) {
            SocketService.sendMsg(PartyApp.getContext(), "room/1on1/accept", send);
        } else {
            SocketService.sendMsg(PartyApp.getContext(), "room/1on1/refuse", send);
        }

    }
}
