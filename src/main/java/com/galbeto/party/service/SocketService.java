/*
 * Keeps the app's socket connection alive as a started service. Other code passes outgoing
 * messages to it through intents. Incoming socket results arrive on a main-thread Handler, which
 * turns them into RxBus events or friend-list updates. onCreate wires the singleton managers to
 * that handler and subscribes to network-state events that reconnect or drop the socket. Outgoing
 * data travels as a Parcelable extra keyed by its own action string, and handleAction serializes
 * it to JSON before sending. An authentication failure or a login from another device stops the
 * service and tears down the socket.
 */
package com.galbeto.party.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.R;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.event.CommonEvent;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.im.SocketManager;
import com.galbeto.party.model.PushFriendModel;
import com.galbeto.party.model.RequestSocModel;
import com.galbeto.party.model.SettingModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.VideoModel;
import com.galbeto.party.model.VirtualModel;
import com.galbeto.party.model.VoteModel;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.model.letter.LetterListModel;
import com.galbeto.party.ui.manager.AccountManager;
import com.galbeto.party.ui.manager.FriendManager;
import com.galbeto.party.ui.manager.GiftManager;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.Utils;
import com.google.gson.Gson;

import org.json.JSONObject;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;


public class SocketService extends Service {

    /**
     * The network-state subscription from registerEvent; onDestroy unsubscribes and clears it.
     */
    private Subscription mSubscription;

    private SocketManager mSocketManager;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("SuspiciousMethodCalls")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WrapData wrapData;
            String result;
            // The codes come from SocketManager and FriendManager, which receive this handler in
            // onCreate; for payload cases msg.obj is the raw JSON string.
            switch (msg.what) {
                case Constants.SOCKET_CONNECT:
                    RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_SOCKET_SUC));
                    break;
                case Constants.SOCKET_INIT_FRIEND_LIST:
                    if (mFriendManager != null) {
                        mFriendManager.updateFriendList();
                    }
                    RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_REFRESH));
                    break;
                case Constants.SOCKET_FAIL:
                    RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_SOCKET_FAIL));
                    break;
                // An incremental change is applied only when the manager's last refresh time
                // equals the push's ts_last; the time then advances to ts_now. For example, at 100
                // a push with ts_last 100 and ts_now 120 is applied and moves the time to 120. A
                // later push with ts_last 110 does not match, so the whole list is reloaded
                // instead.
                case Constants.SOCKET_FRIEND_OPERATE://修改好友
                    try {
                        result = (String) msg.obj;
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject object = new JSONObject(result);
                            String data = object.getString("data");
                            Gson gson = new Gson();
                            PushFriendModel model = gson.fromJson(data, PushFriendModel.class);
                            if (model != null && mFriendManager != null) {
                                if (mFriendManager.getRefreshTime() == model.getTs_last()) {
                                    // The time advances before the action switch, so an action
                                    // matching none of the three cases still moves it forward.
                                    mFriendManager.setRefreshTime(model.getTs_now());
                                    switch (model.getAction()) {
                                        case Constants.FRIEND_ADD:
                                            mFriendManager.addFriend(model.getItem());
                                            break;
                                        case Constants.FRIEND_REMOVE:
                                            mFriendManager.removeFriend(model.getItem());
                                            break;
                                        case Constants.FRIEND_UPDATE:
                                            mFriendManager.updateFriend(model.getItem());
                                            break;
                                    }
                                } else {
                                    mFriendManager.updateFriendList();
                                }
                            }
                        }
                    } catch (NoSuchMethodError | UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError | Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // An authentication failure sends the user back through login, stops this service
                // and destroys the socket.
                case Constants.SOCKET_AUTH_FAIL:
                    LogoutManager.reLogin();
                    stopService(SocketService.this);
                    if (mSocketManager != null) {
                        mSocketManager.destroy();
                    }
                    break;
                // A login from another device shows a toast, logs out, stops this service and
                // destroys the socket.
                case Constants.SOCKET_DOUBLE_LOAGING://多点登录
                    ToastUtils.showToast(getString(R.string.multiple_login_toast));
                    LogoutManager.multiplyLogout();
                    stopService(SocketService.this);
                    if (mSocketManager != null) {
                        mSocketManager.destroy();
                    }
                    break;
                case Constants.SOCKET_INVITE_NOTICE://在线更新
                    result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        wrapData = AppUtils.fromJson(result, UserInfo.class);
                        if (wrapData != null) {
                            RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_INVITE_NOTICE, wrapData.getData()));
                        }
                    }
                    break;
                case Constants.SOCKET_VOTE_OUT:
                    result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        wrapData = AppUtils.fromJson(result, VoteModel.class);
                        if (wrapData != null) {
                            RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_VOTE_OUT, wrapData.getData()));
                        }
                    }
                    break;
                // The friend request is broadcast only when the model, its data and its item are
                // all present.
                case Constants.SOCKET_REQUEST_FRIEND:
                    result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        RequestSocModel req = Utils.parserTFromJson(result, RequestSocModel.class);
                        if (req != null && req.getData() != null && req.getData().getItem() != null) {
                            RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_REQUEST_FRIEND, req.getData().getItem()));
                        }
                    }
                    break;
                case Constants.SOCKET_LETTER_CHANEG:
                    result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        wrapData = AppUtils.fromJson(result, LetterListModel.class);
                        if (wrapData != null && wrapData.getData() != null) {
                            RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_LETTER_NEW, wrapData.getData()));
                        }
                    }
                    break;
                // Settings are stored through AppSetting only when the payload really is a
                // SettingModel; no event is posted.
                case Constants.SOCKET_SETTING:
                    result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        WrapData settingWD = AppUtils.fromJson(result, SettingModel.class);
                        if (settingWD != null && settingWD.getData() != null && settingWD.getData() instanceof SettingModel) {
                            SettingModel model = (SettingModel) settingWD.getData();
                            AppSetting.setSetting(model);
                        }
                    }
                    break;
                case Constants.SOCKET_VIDEO_REQUEST:
                    result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        wrapData = AppUtils.fromJson(result, VideoModel.class);
                        if (wrapData != null && wrapData.getData() != null) {
                            VideoModel videoModel = (VideoModel) wrapData.getData();
                            final String action = videoModel.getAction();
                            // Request, accept and cancel go out as CommonEvents. Reject and the
                            // three failure actions go out as ResultEvents, and the failures also
                            // carry the action string so subscribers can tell them apart. Any
                            // other action is dropped.
                            if (Constants.VIDEO_ACTION_REQUEST.equals(action)) {
                                RxBus.getDefault().post(new CommonEvent(CommonEvent.EVENT_CODE_VIDEO_REQUEST, wrapData.getData()));
                            } else if (Constants.VIDEO_ACTION_ACCEPT.equals(action)) {
                                RxBus.getDefault().post(new CommonEvent(CommonEvent.EVENT_CODE_VIDEO_SOCKET_AGREE, wrapData.getData()));
                            } else if (Constants.VIDEO_ACTION_REJECT.equals(action)) {
                                RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_VIDEO_REJECT, wrapData.getData()));
                            } else if (Constants.VIDEO_ACTION_CANCEL.equals(action)) {
                                RxBus.getDefault().post(new CommonEvent(CommonEvent.EVENT_CODE_VIDEO_CANCEL, wrapData.getData()));
                            } else if (Constants.VIDEO_ACTION_FAIL_1.equals(action) || Constants.VIDEO_ACTION_FAIL_2.equals(action) || Constants.VIDEO_ACTION_FAIL_3.equals(action)) {
                                RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_VIDEO_ERROR, wrapData.getData(), action));
                            }
                        }
                    }
                    break;
                // This case only shows a toast and carries no payload.
                case Constants.SOCKET_VIDEO_HAS_CANCELED:
                    ToastUtils.showToast(getString(R.string.wait_cancel));
                    break;
                case Constants.SOCKET_VIDEO_VIRTUAL:
                    //更新虚拟用户资料事件
                    result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        WrapData virtualModel = AppUtils.fromJson(result, VirtualModel.class);
                        if (virtualModel != null) {
                            RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_VIDEO_VIRTUAL, virtualModel.getData()));
                        }
                    }
                    break;

            }
        }
    };


    /**
     * Does nothing unless a signed-in user has an auth token.
     */
    public static void startService(Context context) {
        String token = UserInfoManager.getInstance().getCurrentUserAuth();
        if (!TextUtils.isEmpty(token)) {
            Intent service = new Intent(context, SocketService.class);
            context.startService(service);
        }
    }

    /**
     * Unlike startService, this runs with no auth check.
     */
    public static void stopService(Context context) {
        Intent service = new Intent(context, SocketService.class);
        context.stopService(service);
    }

    @Override
    public void onCreate() { //创建service调用
        super.onCreate();
        // The managers are fetched and given the handler before their list queries start, so their
        // results can reach mHandler.
        mSocketManager = SocketManager.getInstance();
        mFriendManager = FriendManager.getInstance();
        mAccountManager = AccountManager.getInstance();
        mGiftManager = GiftManager.getInstance();
        mSocketManager.setHandler(mHandler);
        mFriendManager.setHandler(mHandler);
        mAccountManager.queryList();
        mGiftManager.queryList();
        registerEvent();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the sticky service after killing it.
        // startService(this) then issues a fresh start only if a user is still signed in; any
        // exception from it is swallowed.
        if (intent != null) {
            handleAction(intent);
        }else{
            // 如果系统因为xxx被杀了, 这时所有的intent都将被置为null, 调用以下方法被重启
            try {
                startService(this);
            }catch (Exception e){
            }
        }
        // Service's default implementation returns START_STICKY for modern target SDKs, so the
        // system recreates the service with a null intent after killing it.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * The action string is also the extra's key. For example, "room/1on1/request" carries a
     * SendVideoModel under that same key, and AppUtils.toJson turns the pair into the JSON that is
     * sent. A missing action or extra, or empty JSON, sends nothing.
     */
    private void handleAction(Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            Parcelable parcelable = intent.getParcelableExtra(action);
            if (parcelable != null) {
                String json = AppUtils.toJson(action, parcelable);
                if (mSocketManager != null && !TextUtils.isEmpty(json)) {
                    mSocketManager.send(json);
                }
            }
        }
    }

    /**
     * Starting the service with this intent creates it if it is not running, with no auth-token
     * check. Any failure to start is swallowed, and the message is then lost.
     */
    public static void sendMsg(Context cxt, @Constants.PUSH_SERVICE_ACTION String action, @NonNull Parcelable parcelable) {
        //new一个Intent对象，并指定Service
        try {
            Intent intent = new Intent(cxt, SocketService.class);
            intent.setAction(action);
            try {
                if (parcelable != null) {
                    intent.putExtra(action, parcelable);
                }
            }catch (Exception e){
            }
            //启动后台Service
            cxt.startService(intent);
        } catch (Exception ex){
        }
    }

    /**
     * Listens on the main thread for network ResultEvents: a reconnect reopens the socket, and a
     * lost network shows a toast and cancels the connection. Other events are ignored, handler
     * exceptions are logged and stream errors are consumed.
     */
    private void registerEvent() {
        mSubscription = RxBus.getDefault()
                .toObserverable(ResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultEvent -> {
                    try {
                        switch (resultEvent.event) {
                            case ResultEvent.EVENT_CODE_NET_WORD_CONNECT:
                                if (mSocketManager != null) {
                                    mSocketManager.onConnect();
                                }
                                break;
                            case ResultEvent.EVENT_CODE_NET_CONNECT_LOSE:
                                ToastUtils.showToast(getString(R.string.network_fail));
                                if (mSocketManager != null) {
                                    mSocketManager.cancelConnect();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, throwable -> {});
    }

    /**
     * Set in onCreate and nulled in onDestroy; the handler checks mFriendManager for null before
     * each use.
     */
    private FriendManager mFriendManager;

    private AccountManager mAccountManager;

    private GiftManager mGiftManager;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing first stops network events from reaching a socket that is about to be
        // destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        if (mSocketManager != null) {
            mSocketManager.destroy();
            mSocketManager = null;
        }
        if (mHandler != null) {
            // A null token removes every queued message and callback, so results still waiting in
            // the queue are never handled after teardown.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mFriendManager != null) {
            mFriendManager.onDestroy();
            mFriendManager = null;
        }
        if (mAccountManager != null) {
            mAccountManager.onDestroy();
            mAccountManager = null;
        }
    }
}
