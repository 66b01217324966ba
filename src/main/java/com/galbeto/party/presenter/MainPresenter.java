/*
 * Drives the main screen: it loads the pending request count, shows the camera preview and guide,
 * asks for camera, microphone and storage permissions, uploads a snapshot with environment
 * readings, and enters rooms by matching, following a friend or accepting an invite. Each server
 * call runs through RetrofitManager, is registered with addSubscription, and reports back to the
 * bound IMainView, which is null-checked before most uses. The three room-entry paths share
 * mStartTime and the close timer: each records its start time, arms a 15-second timer that shows
 * the close control, then sends the response code through nearly the same switch. The casts of
 * view to MainActivity require the bound view to be that activity.
 */
package com.galbeto.party.presenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.RoomAPIService;
import com.galbeto.party.identify.IdentifyManager;
import com.galbeto.party.identify.LightObservable;
import com.galbeto.party.identify.RecorderObservable;
import com.galbeto.party.model.EnvModel;
import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.service.SocketService;
import com.galbeto.party.ui.IDialogListener;
import com.galbeto.party.ui.IMainView;
import com.galbeto.party.ui.activity.MainActivity;
import com.galbeto.party.ui.dialog.PermissionDialog;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.Utils;
import com.galbeto.party.utils.http.RetrofitManager;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Subscription;


public class MainPresenter extends Presenter<IMainView> {
    /**
     * Request code that requestPermission passes to requestPermissions, so the permission result
     * can be told apart from the one started by onGlide with Constants.REQUEST_GLIDE_CODE.
     */
    public static final int REQUEST_CHAT_CODE = 1024;
    /**
     * Minimum wait used by delayPost when it is called with 0: only the part of these 3000 ms not
     * yet spent since mStartTime is waited.
     */
    private static final int DELAY_TIME = 3000;

    /**
     * After this long without a response, the timer armed by validateClose tells the view to show
     * its close control.
     */
    private static final int DELAY_CLOSE_TIME = 1000 * 15;

    /**
     * Used both to show the permission dialog and to look it up in the fragment manager, so that
     * onGlide does not add a second copy.
     */
    private final String PERMISSION_TAG = "PermissionDialogTag";
    private final String CHOOSE_TAG = "ChooseDialogTag";
    /**
     * onGlide keeps and reuses this instance across calls, but requestPermission overwrites it
     * with a new dialog each time it runs.
     */
    private PermissionDialog mDialog;

    /**
     * Set at the start of each room-entry request; read by the elapsed-time logs and by
     * delayPost(0).
     */
    private long mStartTime;
    /**
     * Holds at most one pending close timer: validateClose cancels the old one before storing a
     * new one.
     */
    private Subscription mCloseSubscription;

    private RoomAPIService roomAPIService;

    public MainPresenter(@NonNull IMainView view) {

        roomAPIService = RetrofitManager.getDefault().create(RoomAPIService.class);

        bindView(view);
    }

    @Override
    protected void init() {
        super.init();

        // The request count is refreshed on every init, whether or not this is a first run.
        readSetting();
        // 如果是刚安好的app，则需要先弹出authorization问答框
        if (!AppSetting.getIndexState()) {
            onGlide();
        }
    }

    /**
     * onGlide 执行权限操作
     */
    private void onGlide() {
        // On API 23 and later, camera and guide need a granted camera permission; below 23
        // permissions are granted at install time, so both are shown whenever a view is bound.
        if (Build.VERSION.SDK_INT >= 23
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && view != null){
            view.showCamera();
            view.showGlide();
        }else if (Build.VERSION.SDK_INT < 23) {
            if (view != null) {
                view.showCamera();
                view.showGlide();
            }
        }
        // Checked separately from the block above, so the dialog can appear even after the guide
        // was shown, whenever any one of the three permissions is missing.
        if (Build.VERSION.SDK_INT >= 23
                && (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // The first call creates the dialog. Later calls show the same instance again only if
            // it is not added and no fragment with PERMISSION_TAG exists.
            if (mDialog == null) {
                mDialog = new PermissionDialog();
                mDialog.setCallback(new IDialogListener() {
                    @Override
                    public void onAgree() {
                        // A true permission state leads to the settings screen with GLIDE_CODE
                        // instead of the system prompt, as the log text says the user chose not to
                        // be asked again.
                        if (AppSetting.getPermissionState()) {
                            if (view != null) {
                                view.permissionSetting(Constants.GLIDE_CODE);
                                EventLogUtil.logEvent("用户选择了不再提示，去设置界面勾选权限");
                            }
                        } else {
                            ActivityCompat.requestPermissions((MainActivity) view, Constants.PERMISSIONS, Constants.REQUEST_GLIDE_CODE);
                            EventLogUtil.logEvent("权限框提示", "result", "点击ok");
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling still shows the guide, but without starting the camera.
                        if (view != null) {
                            view.showGlide();
                        }
                    }
                });
                mDialog.show(((MainActivity) view).getSupportFragmentManager(), PERMISSION_TAG);
                EventLogUtil.logEvent("权限框提示");
            } else if (!mDialog.isAdded() && ((MainActivity) view).getSupportFragmentManager()
                    .findFragmentByTag(PERMISSION_TAG) == null) {
                mDialog.show(((MainActivity) view).getSupportFragmentManager(), PERMISSION_TAG);
                EventLogUtil.logEvent("权限框提示");
            }
        }
    }

    /**
     * Does nothing without a non-empty auth token. Responses that failed or carry no data are
     * filtered out, and errors are swallowed, so the stored count is only changed by a good reply.
     */
    public void readSetting() {
        String token = UserInfoManager.getInstance().getCurrentUserAuth();
        if (!TextUtils.isEmpty(token)) {
            addSubscription(roomAPIService.getRequestNum(token)
                    .compose(RxUtil.ioThreadAndMainThread())
                    .filter(data -> data != null && data.isSuccessed() && data.getData() != null)
                    .map(data -> data.getData().getCount())
                    .doOnNext(this::afterGetRequestNum)
                    .subscribe(count -> {
                            },
                            e -> {

                            }));
        }
    }

    private void afterGetRequestNum(Integer count) {

        // Stored before onRefresh so the view reads the new count when it redraws.
        AppSetting.putRequestNum(count);
        if (view != null) {
            view.onRefresh();
        }

    }

    /**
     * Same camera rule as onGlide (any view before API 23, camera permission from 23 on) but
     * without the guide or dialog.
     */
    public void startCamera() {
        // Build.VERSION.SDK_INT在23以下兼容性
        if (Build.VERSION.SDK_INT < 23) {
            if (view != null) {
                view.showCamera();
            }
        } else if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED  && view != null) {
            view.showCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume checks the camera permission again and asks the server for the latest app
        // version.
        startCamera();
        checkAppUpdate();

    }

    /**
     * 请求权限
     */
    public void requestPermission() {
        // With all three permissions granted, or below API 23, the view gets networkTips;
        // otherwise a permission dialog is shown and the caller gets nothing more until the user
        // answers.
        if (Build.VERSION.SDK_INT >= 23
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)  == PackageManager.PERMISSION_GRANTED){
            if (view != null) {
                view.networkTips();
            }
        }else if (Build.VERSION.SDK_INT < 23) {
            if (view != null) {
                view.networkTips();
            }
        }else {
            // Always a fresh dialog, with no isAdded or tag check as in onGlide, and its result
            // uses REQUEST_CHAT_CODE. Cancelling does nothing.
            mDialog = new PermissionDialog();
            mDialog.setCallback(new IDialogListener() {
                @Override
                public void onAgree() {
                    if (AppSetting.getPermissionState()) {
                        if (view != null) {
                            view.permissionSetting(Constants.REQUEST_CODE);
                            EventLogUtil.logEvent("用户选择了不再提示，去设置界面勾选权限");
                        }
                    } else {
                        ActivityCompat.requestPermissions((MainActivity) view, Constants.PERMISSIONS, REQUEST_CHAT_CODE);
                        EventLogUtil.logEvent("权限框提示", "result", "点击ok");
                    }
                }

                @Override
                public void onCancel() {


                }
            });
            mDialog.show(((MainActivity) view).getSupportFragmentManager(), PERMISSION_TAG);
            EventLogUtil.logEvent("权限框提示");
        }
    }

    /**
     * 上传数据并获取
     */
    public void identify() {
        // Nothing is started when no view is bound. zip waits until each of the four sources has
        // emitted once and passes their values in source order to the EnvModel constructor.
        if (view != null) {
            EventLogUtil.logEvent("Main_V1_上传截图方法调用");
            addSubscription(
                    Observable.zip(
                            Observable.create(new LightObservable(getContext())),
                            Observable.create(subscriber -> {
                                // If the view is gone by subscription time, this source completes
                                // without a value, so zip completes too and no upload is made.
                                if (view != null) {
                                    // The Boolean state is sent on as 1 for true and 0 for false
                                    // by the map that follows.
                                    subscriber.onNext(view.getIdentifyState());
                                } else {
                                    subscriber.onCompleted();
                                }
                            }).map(b -> (Boolean) b ? 1 : 0),
                            Observable.create(new RecorderObservable()),
                            view.getIdentifyImg(), (face, brightness, decibel, filePath) -> new EnvModel(face, brightness, decibel, filePath))
                            .filter(model -> model != null)
                            .flatMap(model -> {
                                // Only the three readings go into the form map as strings. The
                                // image path is passed separately to upload, whose Observable
                                // replaces the model in the stream.
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("face", String.valueOf(model.getFace()));
                                map.put("brightness", String.valueOf(model.getBrightness()));
                                map.put("decibel", String.valueOf(model.getDecibel()));

                                EventLogUtil.logEvent("Main_V1_上传截图接口调用");
                                return IdentifyManager.getInstance().upload(model.getFilePath(), map);
                            })
                            .compose(RxUtil.ioThreadAndMainThread())
                            .subscribe(model -> EventLogUtil.logEvent("Main_V1_上传截图结果"),
                                    e -> EventLogUtil.logEvent("Main_V1_上传截图错误", "主界面", e.toString())));
        }

    }

    /**
     * joinRoom 加入房间
     */
    public void joinRoom() {
        // The start time is stored before the timer is armed and the request sent, so both
        // elapsed-time logs measure from this point.
        mStartTime = System.currentTimeMillis();
        // Cancels any timer left from an earlier attempt, so only one close timer is pending.
        validateClose();

        // A null response is filtered out, so neither the switch nor the timing logs run for it.
        addSubscription(roomAPIService.joinRoomV2(UserInfoManager.getInstance().getCurrentUserAuth(),
                AppSetting.getFilter())
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(data -> data != null)
                .subscribe(data -> {
                    switch (data.getCode()) {
                        case Constants.CODE_SUCCESS:
                            if (data.getData() != null) {
                                // When AppSetting.isNeedLeave() is true, or the view is gone, the
                                // room just returned is released through leaveRoom instead of
                                // entered.
                                if (!AppSetting.isNeedLeave() && view != null) {
                                    view.joinRoom(data.getData());
                                } else {
                                    leaveRoom(data.getData().getRoomId());
                                }

                                // The balance is updated in both branches. Only this path does it;
                                // followRoom and acceptInvite do not.
                                UserInfoManager.getInstance().setBalance(data.getData().getBalance());
                                break;
                            }
                            // no room data: handled like an auth error
                        case Constants.CODE_AUTH_FAIL:

                            LogoutManager.reLogin();

                            break;
                        case Constants.CODE_FAIL_MSG:
                            if (view != null) {
                                view.showMessage(data.getMessage());
                            }
                            break;
                        case Constants.CODE_GOLD_COINS_ERROR:
                            if (view != null) {
                                view.goldCoinsError();
                            }
                            break;
                        default:
                            if (view != null) {
                                view.joinError();
                            }
                            break;
                    }
                    // Logs the response code and the elapsed time. For example, with a start at
                    // 1000 ms and a reply at 3500 ms, 2500 is passed to getNumString.
                    EventLogUtil.logEvent("MAIN_V2_加入房间耗时",
                            data.getCode() + "",
                            AppUtils.getNumString(System.currentTimeMillis() - mStartTime));
                    EventLogUtil.logEvent("主界面加入房间", "result", "code" + data.getCode());
                }, e -> {
                    // Any transport or parsing error reaches here; the view shows a network error,
                    // and the timing is logged under a failure label instead of a code.
                    if (view != null) {
                        view.networkError();
                    }
                    if (e == null) {
                        EventLogUtil.logEvent("主界面加入房间", "result", "失败null");
                    } else {
                        EventLogUtil.logEvent("主界面加入房间", "result", "失败" +e.toString());
                    }
                    EventLogUtil.logEvent("MAIN_V2_加入房间耗时",
                            "失败",
                            AppUtils.getNumString(System.currentTimeMillis() - mStartTime));
                }));

        // Runs right after subscribing, before any response arrives, so it records the match
        // filter for every attempt.
        EventLogUtil.logEvent("主界面加入房间", "Mode", "Mode-" + AppSetting.getFilter());
    }

    /**
     * Cancels first, then arms a new 15-second timer. Through delayPost the timer is bound to the
     * activity's DESTROY event and fires on the main thread.
     */
    private void validateClose() {
        invalidateClose();
        mCloseSubscription = delayPost(DELAY_CLOSE_TIME)
                .subscribe(o -> {
                    if (view != null) {
                        view.showClose();
                    }
                });
    }

    /**
     * 跟随好友
     */
    public void followRoom(FriendModel data) {
        // A null friend ends at once with joinError; no timer is armed and no request is sent.
        if (data == null) {
            if (view != null) {
                view.joinError();
            }
            return;
        }

        mStartTime = System.currentTimeMillis();
        validateClose();

        addSubscription(roomAPIService.followRoom(UserInfoManager.getInstance().getCurrentUserAuth()
                , data.getUid())
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(bData -> bData != null)
                .subscribe(bData -> {
                    // Same handling as joinRoom, except the balance is not updated and there is no
                    // gold-coins case, so that code lands in default and calls joinError.
                    switch (bData.getCode()) {
                        case Constants.CODE_SUCCESS:
                            if (bData.getData() != null) {
                                if (!AppSetting.isNeedLeave() && view != null) {
                                    view.joinRoom(bData.getData());
                                } else {
                                    leaveRoom(bData.getData().getRoomId());
                                }
                                break;
                            }
                            // no room data: handled like an auth error
                        case Constants.CODE_AUTH_FAIL:

                            LogoutManager.reLogin();

                            break;
                        case Constants.CODE_FAIL_MSG:
                            if (view != null) {
                                view.showMessage(bData.getMessage());
                            }
                            break;
                        default:
                            if (view != null) {
                                view.joinError();
                            }
                            break;
                    }
                    EventLogUtil.logEvent("MAIN_V2_跟随好友耗时",
                            bData.getCode() + "",
                            AppUtils.getNumString(System.currentTimeMillis() - mStartTime));

                }, e -> {
                    EventLogUtil.logEvent("MAIN_V2_跟随好友耗时",
                            "失败",
                            AppUtils.getNumString(System.currentTimeMillis() - mStartTime));

                    if (view != null) {
                        view.networkError();
                    }
                }));
    }

    /**
     * 接受邀请
     */
    public void acceptInvite(UserInfo data) {
        // A null inviter ends at once with joinError; no timer is armed and no request is sent.
        if (data == null) {
            if (view != null) {
                view.joinError();
            }
            return;
        }

        mStartTime = System.currentTimeMillis();
        validateClose();

        addSubscription(roomAPIService.acceptInvite(UserInfoManager.getInstance().getCurrentUserAuth()
                , data.getUid())
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(bData -> bData != null)
                .subscribe(bData -> {
                    // Mirrors followRoom: success with room data enters or leaves the room,
                    // success without data falls through to re-login, and any other code calls
                    // joinError.
                    switch (bData.getCode()) {
                        case Constants.CODE_SUCCESS:
                            if (bData.getData() != null) {
                                if (!AppSetting.isNeedLeave() && view != null) {
                                    view.joinRoom(bData.getData());
                                } else {
                                    leaveRoom(bData.getData().getRoomId());
                                }
                                break;
                            }
                            // no room data: handled like an auth error
                        case Constants.CODE_AUTH_FAIL:

                            LogoutManager.reLogin();

                            break;
                        case Constants.CODE_FAIL_MSG:
                            if (view != null) {
                                view.showMessage(bData.getMessage());
                            }
                            break;
                        default:
                            if (view != null) {
                                view.joinError();
                            }
                            break;
                    }
                    EventLogUtil.logEvent("MAIN_V2_接受邀请耗时",
                            bData.getCode() + "",
                            AppUtils.getNumString(System.currentTimeMillis() - mStartTime));
                }, e -> {
                    if (view != null) {
                        view.networkError();
                    }
                    EventLogUtil.logEvent("MAIN_V2_接受邀请耗时",
                            "失败",
                            AppUtils.getNumString(System.currentTimeMillis() - mStartTime));
                }));
    }

    /**
     * Does nothing when no timer is stored or the stored one reports itself unsubscribed;
     * otherwise it cancels it and drops the reference.
     */
    public void invalidateClose() {
        if (mCloseSubscription != null && !mCloseSubscription.isUnsubscribed()) {
            mCloseSubscription.unsubscribe();
            mCloseSubscription = null;
        }
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Null or empty room ids are ignored. The reply and any error are discarded, so the view is
     * not told about the outcome.
     */
    public void leaveRoom(String roomId) {

        if (!TextUtils.isEmpty(roomId)) {
            addSubscription(roomAPIService.leaveRoom(UserInfoManager.getInstance().getCurrentUserAuth(),
                    roomId)
                    .compose(RxUtil.ioThreadAndMainThread())
                    .subscribe(tData -> {
                    }, e -> {
                    }));
        }
    }

    /**
     * A nonzero delay is used as given. For 0, the wait becomes DELAY_TIME minus the time since
     * mStartTime, floored at 0: 1000 ms after the start it waits 2000 ms, and 4000 ms after it
     * waits 0.
     */
    public Observable delayPost(long milliseconds) {

        if (milliseconds == 0) {
            milliseconds = DELAY_TIME - (System.currentTimeMillis() - mStartTime);
            if (milliseconds < 0) {
                milliseconds = 0;
            }
        }
        // bindUntilEvent ends the timer when the activity is destroyed, so a pending callback is
        // dropped instead of reaching a destroyed screen.
        return Observable.timer(milliseconds, TimeUnit.MILLISECONDS).compose(((MainActivity)view).bindUntilEvent(ActivityEvent.DESTROY)).compose(RxUtil.ioThreadAndMainThread());
    }
    /**
     * Asks for an update only when the server status is nonzero and its version code is above the
     * installed one; for example, installed 10 against server 12 qualifies, against server 10 it
     * does not.
     */
    public void checkAppUpdate(){
        addSubscription(roomAPIService.requestLastestAppVersion()
                .compose(RxUtil.ioThreadAndMainThread())
                .filter(data -> data != null && data.isSuccessed())
                .subscribe(data -> {
                            if (data.getData().getStatus() != 0 && data.getData().getCode() > AppUtils.getVersionCode()){
                                // A forced update is always passed to the view, while an optional
                                // one also needs AppSetting.ifCheckedAppUpdate() to be true.
                                if (data.getData().isForce()) {
                                    if (view != null) {
                                        view.updateVersion(data.getData().isForce());
                                    }
                                }else {
                                    if (AppSetting.ifCheckedAppUpdate() && view != null) {
                                        view.updateVersion(!data.getData().isForce());
                                    }
                                }
                            }
                        }
                        ,
                        e -> {
                        }));
    }
    /**
     * Called when the activity will be destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the pre-leave message with the current model, then the video-finish message with the
     * play model, in that order, and finally clears only the first of the two stored models.
     */
    public void sendLeaveSocket() {
        // 离开房间
        SocketService.sendMsg(PartyApp.getContext(), "room/leave/pre", Utils.getModel());
        // 视频结束了
        SocketService.sendMsg(PartyApp.getContext(), "room/video/finish", Utils.getPlay_model());
        Utils.setModel(null);
    }
}
