/*
 * Presenter for the chat-room screen. Each server action (user info, report, change room, add or
 * agree to a user, invite, private message, praise, gift) reads the current auth token, runs
 * through ChatService off the main thread and maps the result code to an IChatView callback, with
 * CODE_AUTH_FAIL sending the user to log in again. On resume it loads OpenCV; once loading
 * succeeds while still resumed, it starts a pipeline that pairs a face flag with a screenshot path
 * from local YUV frames and posts each pair on RxBus, and pushData uploads screenshots singly or
 * in batches. mIsOnResume gates the pipeline start, mUpdatePhotoList holds a pending batch, and
 * mResultSub and getUserSub are the subscriptions that onDestroy cancels.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.constant.ChatService;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.identify.IdentifyManager;
import com.galbeto.party.model.EnvModel;
import com.galbeto.party.model.ReportModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.ui.IChatView;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.http.RetrofitManager;

import io.agora.MyOrientationManager;
import io.agora.ex.AudioVideoPreProcessing;
import io.agora.rx.RxFaceRecognition;
import io.agora.rx.transformation.CombinationYuvRecognitionTransformer;
import io.agora.rx.transformation.YuvBitmapTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatPresenter extends Presenter<IChatView> {
    /**
     * Created in init, enabled in onResume, disabled in onPause and nulled in onDestroy; the null
     * checks let the lifecycle calls run before init or after destroy.
     */
    private MyOrientationManager mOrientationEventListener;
    /**
     * One Retrofit client shared by most requests; leaveRoom and praise instead create their own
     * ChatService from the same RetrofitManager.
     */
    private ChatService              chatService = RetrofitManager.getDefault().create(ChatService.class);
    /**
     * Holds only the latest agreeAddUser or sendMail subscription, because each call overwrites
     * it; onDestroy can cancel only the one stored here.
     */
    private Subscription             mResultSub;
    /**
     * Screenshot paths collected by pushData while batching is on; it is cleared after the batch
     * upload is started.
     */
    private List<String>             mUpdatePhotoList;
    /**
     * Replaced on every onResume; both YUV streams in startFaceRecognition subscribe to whichever
     * instance is current when the pipeline starts.
     */
    private AudioVideoPreProcessing  audioVideoPreProcessing;
    /**
     * Request from getUserInfo, kept so that cancelGetUser or onDestroy can drop a pending
     * response.
     */
    private Subscription             getUserSub;
    /**
     * Set in onResume before OpenCV loading begins and cleared in onPause, so an asynchronous load
     * that finishes after the screen paused does not start recognition.
     */
    private Boolean                  mIsOnResume;

    public ChatPresenter(@NonNull IChatView view) {
        // Key 1 is written first with true and then with false; the same true-then-false pair
        // appears with DATA_TIMER in startFaceRecognition and pushData.
        AppSetting.putDataTimer(1, true);
        AppSetting.putDataTimer(1, false);
        // Attaches the view that the callbacks below reach through the inherited view field.
        bindView(view);
    }

    @Override
    protected void init() {
        // Lets the base presenter set itself up before the orientation listener is built from its
        // context.
        super.init();
        mOrientationEventListener = new MyOrientationManager(getContext());
        // pushData adds to this list without a null check, so init must have run before pushData
        // is called.
        mUpdatePhotoList = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mOrientationEventListener != null) {
            // Orientation events are only listened for while the screen is in the foreground;
            // onPause turns them off again.
            mOrientationEventListener.enable();
        }

        // A fresh pre-processing object for each resume; startFaceRecognition reads this field
        // when it builds the streams.
        audioVideoPreProcessing = new AudioVideoPreProcessing();

        mIsOnResume = true;
        // initDebug tries to load the OpenCV native libraries bundled with the app; on success the
        // callback is called directly with SUCCESS, so recognition starts right away.
        if (OpenCVLoader.initDebug()) {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        } else {
            // Otherwise OpenCV is requested asynchronously for version 3.0.0, and mLoaderCallback
            // is called later with the outcome.
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, getContext(), mLoaderCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the listener is disabled, so a late loader callback sees the paused
        // state.
        mIsOnResume = false;
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    public void getUserInfo(String userId) {
        // With no stored auth nothing is requested and the view gets no callback.
        String userAuth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(userAuth)) {
            return;
        }
        // The network call runs on the io scheduler and the result is delivered on the main
        // thread; the returned subscription is kept in getUserSub so it can be cancelled.
        getUserSub = chatService.getUserInfo(userAuth, userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(data->{
            // Null responses are dropped here, so the switch below never receives a null response.
            return data != null;
        }).subscribe(data->{
            // Only success and auth failure are acted on; any other code is ignored without
            // notifying the view.
            switch (data.getCode()) {
                case Constants.CODE_SUCCESS: {
                    if (view != null) {
                        view.requestSuccess(data.getData());
                    }
                }
                break;
                case Constants.CODE_AUTH_FAIL: {
                    LogoutManager.reLogin();
                }
                break;
                default:
                    break;
            }
        }, t->{
            // Errors are only printed; the view is not told that the request failed.
            if (t != null)
                t.printStackTrace();
        });
    }

    /**
     * Bridges OpenCV loading to recognition: the synchronous path in onResume and the asynchronous
     * loader both end up here.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(getContext()) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    // Starts only while resumed; a load that completes after onPause is ignored.
                    if (mIsOnResume) {
                        startFaceRecognition();
                    }
                }
                break;
                default: {
                    // Any status other than SUCCESS is passed to the library's default
                    // BaseLoaderCallback handling.
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    /**
     * 启动人脸识别
     */
    private void startFaceRecognition() {
        // The catch blocks below cover only errors raised while the streams are built and
        // subscribed, such as a missing native library; errors emitted later go to the onError
        // handler of the subscription.
        try {
            // Emits at most the first frame per 1000 ms on the computation scheduler, keeps frames
            // only while AppSetting.isPushBitmap(true) allows, drops frames the recognizer cannot
            // keep up with, and maps each result to a face flag; a null result counts as no face.
            Observable<Boolean> faceDetection =
                    RxFaceRecognition.subscribeLocalYuvData(audioVideoPreProcessing)
                                     .throttleFirst(1000, TimeUnit.MILLISECONDS, Schedulers.computation())
                                     .filter(data -> AppSetting.isPushBitmap(true))  // 过滤掉不需要推送的YuvData
                                     .onBackpressureDrop()
                                     .compose(new CombinationYuvRecognitionTransformer())
                                     .compose(RxUtil.computationThreadAndMainThread())
                                     .map(data -> data != null && data.isVaildRecognition());

            // A second, separate subscription to the same local frames, throttled the same way but
            // gated by isPushBitmap(false), turns frames into a bitmap file path.
            Observable<String> bitmapPath = RxFaceRecognition
                    .subscribeLocalYuvData(audioVideoPreProcessing)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .filter(data -> AppSetting.isPushBitmap(false))
                    .onBackpressureDrop()
                    .compose(new YuvBitmapTransformer())
                    .map(data -> data);

            // zip pairs the n-th face flag with the n-th path, so a model is produced only when
            // both streams have emitted; if one stream is filtered more often, the other's items
            // wait in zip until a partner arrives.
            Observable<EnvModel> result = Observable.zip(faceDetection, bitmapPath, (hasFace, filePath) -> {
                // Each combined capture writes the DATA_TIMER key with true and then with false.
                AppSetting.putDataTimer(Constants.DATA_TIMER, true);
                AppSetting.putDataTimer(Constants.DATA_TIMER, false);
                // The boolean becomes an int flag; for example, true with path p gives EnvModel(0,
                // 1, 0, p).
                int hasface = 0;
                if (hasFace) {
                    hasface = 1;
                }
                return new EnvModel(0, hasface, 0, filePath);
            });

            // The subscription is registered through addSubscription on the base presenter, so
            // that the base presenter holds it instead of a field here.
            addSubscription(result.subscribe(data -> {
                EventLogUtil.logEvent("聊天室V6_2-上传截图方法调用");
                // Each combined result is posted on RxBus as an EVENT_CODE_BITMAP event for
                // whichever subscriber listens for it.
                RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_BITMAP, data));
            }, t -> {
                // Stream errors are logged with the "screen" tag, and the pipeline ends because
                // the subscription has received an error.
                EventLogUtil.logEvent("聊天室V6_2-上传截图出错", "screen",t.toString());
            }));
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
            EventLogUtil.logEvent("聊天室V6_2-上传截图出错", "normal", error.toString());
        } catch (NoClassDefFoundError noClass) {
            noClass.printStackTrace();
            EventLogUtil.logEvent("聊天室V6_2-上传截图出错", "normal", noClass.toString());
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            EventLogUtil.logEvent("聊天室V6_2-上传截图出错", "normal", outOfMemoryError.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            EventLogUtil.logEvent("聊天室V6_2-上传截图出错", "normal", ex.toString());
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onDestroy() {
        // The static orientation is shared through MyOrientationManager itself, so it is reset to
        // 0 here for the next screen that reads it.
        MyOrientationManager.sOrientation = 0;
        // Cancels the pending requests tracked in fields so their callbacks no longer reach the
        // view; requests that were not stored keep running and rely on the view null checks.
        if (mResultSub != null && !mResultSub.isUnsubscribed()) {
            mResultSub.unsubscribe();
            mResultSub = null;
        }
        if (getUserSub != null && !getUserSub.isUnsubscribed()) {
            getUserSub.unsubscribe();
            getUserSub = null;
        }
        mOrientationEventListener = null;
        // The base teardown runs last, after this presenter's own subscriptions and listener are
        // released.
        super.onDestroy();
    }

    /**
     * 举报
     *
     * @param type                  举报类型
     */
    public void report(String userId, int type, String reportUrl) {
        // With no auth the report is dropped silently.
        String userAuth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(userAuth)) {
            return;
        }
        // The fixed "2" is passed through unchanged as the third request argument, as sendMail
        // also does.
        chatService.report(userAuth, userId, "2", type, reportUrl).subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread()).filter(data->{
                    // A null response is filtered out, so the switch below only sees real
                    // responses.
                    return data != null;
                })
                   .subscribe(data->{
                       switch (data.getCode()) {
                           case Constants.CODE_SUCCESS: {
                               if (view!= null) {
                                   ReportModel reportModel = data.getData();
                                   // The server's ReportModel is tagged with the type the caller
                                   // asked for before it is handed to the view.
                                   reportModel.setReportType(type);
                                   view.reportSuccess(reportModel);
                               }
                           }
                           break;
                           // This code gets its own callback carrying the reported userId instead
                           // of a ReportModel.
                           case Constants.CODE_STEP_OUT_USER:
                               if (view != null) {
                                   view.managerReportSuccess(userId);
                               }
                               break;
                           case Constants.CODE_AUTH_FAIL:
                               LogoutManager.reLogin();
                               break;
                           default:
                               break;
                       }
                   },e->{

                   });
    }

    public void changeRoom() {
        // Unlike the other actions, a missing auth here is reported to the view at once as a join
        // error.
        String userAuth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(userAuth)) {
            view.joinError();
        } else {
            // Start time captured so the elapsed milliseconds can be logged together with the
            // response code when the response arrives.
            long startTime = System.currentTimeMillis();
            chatService.changeRoom(userAuth, AppSetting.getFilter())
                       .compose(RxUtil.ioThreadAndMainThread())
                       .subscribe(data->{
                           EventLogUtil.logEvent("聊天室V2-切换房间耗时", data.getCode() + "", AppUtils.getNumString(System.currentTimeMillis() - startTime));
                           switch (data.getCode()) {
                               case Constants.CODE_SUCCESS: {
                                   EventLogUtil.logEvent("聊天室V2-切换房间服务器成功");
                                   // With a view attached the new room is shown; if the view is
                                   // gone, the returned room id is stored and leaveRoom is called
                                   // so the server-side join is left again.
                                   if (view != null) {
                                        view.joinSuc(data.getData());
                               } else {
                                       if (data.getData() != null && data.getData().getRoomId() != null) {
                                           AppSetting.putLeaveRoomId(data.getData().getRoomId());
                                           leaveRoom();
                                       }
                                   }
                               }
                               break;
                               case Constants.CODE_AUTH_FAIL: {
                                   EventLogUtil.logEvent("聊天室V2-切换房间服务器失败—Auth过期");
                                   LogoutManager.reLogin();
                               }
                               break;
                               // Shown separately from other failures so the view can report that
                               // the balance is too low.
                               case Constants.CODE_GOLD_COINS_ERROR:
                               {
                                   EventLogUtil.logEvent("聊天室V2-切换房间服务器失败—钻石不足");
                                   if (view != null) {
                                       view.joinErrorNotPay();
                                   }
                               }
                               break;
                               default: {
                                   EventLogUtil.logEvent("聊天室V2-切换房间服务器失败");
                                   if (view != null) {
                                       view.joinError();
                                   }
                               }
                               break;
                           }

                       }, e->{
                           EventLogUtil.logEvent("聊天室V2-切换房间服务器失败");
                           if (view != null) {
                               view.joinError();
                           }
                       });
            // Logged right after the request is subscribed, before any response, recording the
            // filter mode that was sent.
            EventLogUtil.logEvent("房间内切换房间", "Mode", "Mode-" + AppSetting.getFilter());
        }
    }

    public void addUser(int flag, String id) {
        // Does nothing without auth; the view gets no callback.
        String auth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(auth)) {
            return;
        }
        chatService.addUser(auth, id).compose(RxUtil.ioThreadAndMainThread())
                   .subscribe(data->{
                           switch (data.getCode()) {
                               case Constants.CODE_SUCCESS: {
                                   if (view != null) {
                                       // The stored balance is updated from the response only when
                                       // a view is attached; the caller's flag is then echoed back
                                       // to signal success.
                                       setBalance(data.getData().getBalance());
                                       view.addUserSuc(flag);
                                   }
                               }
                               break;
                               case Constants.CODE_AUTH_FAIL: {
                                   LogoutManager.reLogin();
                               }
                               break;
                               default: {
                                   if (view != null) {
                                       // Failure is signalled by calling the same callback with 0,
                                       // so callers should not pass 0 as the success flag.
                                       view.addUserSuc(0);
                                   }
                               }
                               break;
                           }
                }, e->{
                       if (view != null) {
                           view.addUserSuc(0);
                       }
                   });
    }

    public void agreeAddUser(String id) {
        String auth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(auth)) {
            return;
        }
        // Kept in mResultSub, so onDestroy can cancel it unless a later sendMail call has replaced
        // it.
        mResultSub = chatService.agreeAddUser(auth, id).compose(RxUtil.ioThreadAndMainThread())
                      .subscribe(data->{
                           switch (data.getCode()) {
                               case Constants.CODE_SUCCESS: {
                                   if (view != null) {
                                       // The view receives true only on success; other codes and
                                       // network errors give false, and auth failure goes to
                                       // re-login instead.
                                       view.agreeRequest(true);
                                   }
                               }
                               break;
                               case Constants.CODE_AUTH_FAIL: {
                                   LogoutManager.reLogin();
                               }
                               break;
                               default: {
                                   if (view != null) {
                                       view.agreeRequest(false);
                                   }
                               }
                               break;
                           }
                       }, e->{
                           if (view != null) {
                               view.agreeRequest(false);
                           }
                       });
    }

    public void invite(String id) {
        // Silently skipped without auth.
        String userAuth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(userAuth)) {
            return;
        }
        // Not stored in any field, so this request is not cancelled on destroy.
        chatService.invite(userAuth, id).compose(RxUtil.ioThreadAndMainThread())
                   .subscribe(data->{
                        switch (data.getCode()) {
                            case Constants.CODE_SUCCESS: {
                                if (view != null) {
                                    view.inviteSuccess(true);
                                }
                            }
                            break;
                            case Constants.CODE_AUTH_FAIL: {
                                LogoutManager.reLogin();
                            }
                            break;
                            default: {
                                if (view != null) {
                                    view.inviteSuccess(false);
                                }
                            }
                            break;
                        }
                   }, e->{
                       if (view != null) {
                           view.inviteSuccess(false);
                       }
                   });
    }

    public void agreeInvied(String id) {
        // A missing auth is shown to the view as a join error, as in changeRoom.
        String userAuth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(userAuth)) {
            view.joinError();
        } else {
            // Same flow as changeRoom's join: success passes the room data to joinSuc, and
            // failures end in joinError.
            chatService.agreeeInvite(userAuth, id).compose(RxUtil.ioThreadAndMainThread())
                       .subscribe(data -> {
                         if (data.getCode() == Constants.CODE_SUCCESS) {
                                    EventLogUtil.logEvent("聊天室V2-接受邀请服务器成功");
                                    if (view != null) {
                                        view.joinSuc(data.getData());
                                    }
                                } else if (data.getCode() == Constants.CODE_AUTH_FAIL){
                                    EventLogUtil.logEvent("聊天室V2-接受邀请服务器失败－Auth过期");
                                    LogoutManager.reLogin();
                                } else if (data.getCode() == Constants.CODE_FAIL_MSG) {
                                    EventLogUtil.logEvent("聊天室V2-接受邀请服务器失败", "Msg", data.getMessage());
                                    if (data.getMessage() != null) {
                                        ToastUtils.showToast(data.getMessage());
                                    }
                                    if (view != null) {
                                        view.joinError();
                                    }
                                } else {
                                    EventLogUtil.logEvent("聊天室V2-接受邀请服务器失败");
                                    if (view != null) {
                                        view.joinError();
                                    }
                                }
                            }, e -> {
                           EventLogUtil.logEvent("聊天室V2-接受邀请服务器失败");
                           if (view != null) {
                               view.joinError();
                           }
                       });
        }
    }

    /**
     * Uses only the tail of the list: one user gives (user, null, true); two or more give (last,
     * second to last, false). For example, size 3 passes indices 2 and 1. An empty list calls
     * nothing.
     */
    public void agree(ArrayList<UserInfo> users, boolean isLoing) {
        int size = users.size();
        if (size == 1) {
            if (view != null) {
                view.agreeBack(users.get(0), null, true, isLoing);
            }
        } else if (size > 1){
            if (view != null) {
                view.agreeBack(users.get(size - 1), users.get(size - 2), false, isLoing);
            }
        }
    }

    /**
     * 上传数据接口
     *
     * @param faceRecognition 有无人脸
     * @param decibel         噪音分贝
     * @param brightness      光线亮度
     * @param screenShot      截图的本地地址
     */
    public void pushData(int faceRecognition, double decibel, float brightness, String screenShot) {
        // All three readings are sent as strings; brightness 0.5f, for example, becomes "0.5".
        HashMap<String, String> faceInfos = new HashMap<>();
        faceInfos.put("face", faceRecognition + "");
        faceInfos.put("brightness", brightness + "");
        faceInfos.put("decibel", decibel + "");

        // 攒满5张截图后再一起上传
        if (AppSetting.isFiveNeed()) {
            // While batching, each path is added and the call returns until the list size equals
            // Constants.DATA_NUM; on the call that fills it, batching is switched off, DATA_COUNT
            // is reset to 0, the timer key is written true then false, and the batch is uploaded
            // below.
            mUpdatePhotoList.add(screenShot);
            if (mUpdatePhotoList.size() != Constants.DATA_NUM) {
                EventLogUtil.logEvent("聊天室V6_2-上传截图方法返回", "涉黄", mUpdatePhotoList.size() + "");
                return;
            }
            AppSetting.setFiveNeed(false);
            Constants.DATA_COUNT = 0;
            AppSetting.putDataTimer(Constants.DATA_TIMER, true);
            AppSetting.putDataTimer(Constants.DATA_TIMER, false);
        }

        EventLogUtil.logEvent("聊天室V6_2-上传截图接口调用");
        // If batching was switched off elsewhere while paths remained, this branch uploads the
        // leftover list and the current screenShot is not added to it.
        if (mUpdatePhotoList.size() > 0) {
            IdentifyManager.getInstance().upload(mUpdatePhotoList, faceInfos).subscribe(result -> {
                             // For a batch, only a positive identify result matters: it ends the
                             // session through joinError; otherwise the view is not called.
                             if (result.isIdentifyValue()) {
                                 if (view != null) {
                                     view.joinError();
                                 }
                             }
            }, t -> {
                                   EventLogUtil.logEvent("聊天室V6_2-上传截图出错", "多张", t.toString());
            });

            // The list is cleared as soon as the upload has been subscribed, so the next batch
            // starts empty.
            mUpdatePhotoList.clear();
        } else {
            // Single uploads hand every result to the view through pushResult, whatever its value.
            IdentifyManager.getInstance().upload(screenShot, faceInfos).subscribe(result -> {
                                if (view != null) {
                                    view.pushResult(result);
                                }
            }, t -> {
                                   EventLogUtil.logEvent("聊天室V6_2-上传截图出错", "单张", t.toString());
            });
        }
    }

    public void sendMail(String userId, String content) {
        // Without auth no message is sent and the view is not told.
        String userAuth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(userAuth)) {
            return;
        }
        EventLogUtil.logEvent("聊天室V2-发送私信");
        // The fixed "2" is passed as the last request argument; the subscription replaces any
        // earlier one in mResultSub.
        mResultSub = chatService.sendMail(userAuth, userId, content, "2").compose(RxUtil.ioThreadAndMainThread())
                      .subscribe(data -> {
                            // The view gets true only for success; other codes and network errors
                            // give false, and auth failure triggers re-login.
                            switch (data.getCode()) {
                                case Constants.CODE_SUCCESS: {
                                    EventLogUtil.logEvent("聊天室V2-发送私信服务器成功");
                                    if (view != null) {
                                        view.sendMail(true);
                                    }
                                }
                                break;
                                case Constants.CODE_AUTH_FAIL: {
                                    EventLogUtil.logEvent("聊天室V2-发送私信服务器失败Auth失效");
                                    LogoutManager.reLogin();
                                }
                                break;
                                default: {
                                    EventLogUtil.logEvent("聊天室V2-发送私信服务器失败");
                                    if (view != null) {
                                        view.sendMail(false);
                                    }
                                }
                                break;
                        }
                            }, e -> {
                          EventLogUtil.logEvent("聊天室V2-发送私信服务器失败");
                          if (view != null) {
                              view.sendMail(false);
                          }
                      });
    }

    public void setBalance(int balance) {
        // The balance is kept in UserInfoManager, so getBalance and other screens read the same
        // value.
        UserInfoManager.getInstance().setBalance(balance);
    }

    public String getBalance() {
        // Returned as a string for display; with no current user this is "0".
        UserInfo userInfo = UserInfoManager.getInstance().getCurrentUserInfo();
        if (userInfo == null) {
            return "0";
        } else {
            return userInfo.getBalance() + "";
        }
    }

    private void leaveRoom() {
        // Called only from changeRoom when the view has gone; it leaves the room whose id
        // changeRoom stored in AppSetting.
        EventLogUtil.logEvent("聊天室V2-退出服务器");
        String userAuth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(userAuth)) {
            // A missing auth here forces a re-login instead of failing silently.
            LogoutManager.reLogin();
        } else {
            RetrofitManager.getDefault().create(ChatService.class).leaveRoom(userAuth, AppSetting.getLeaveroomId()).compose(RxUtil.ioThreadAndMainThread())
                      .subscribe(data-> {
                            switch (data.getCode()) {
                                case Constants.CODE_SUCCESS: {
                                    EventLogUtil.logEvent("聊天室V2-退出服务器成功");
                                    // The stored room id is cleared only on success, so after a
                                    // failure it stays in AppSetting.
                                    AppSetting.putLeaveRoomId(null);
                                }
                                break;
                                case Constants.CODE_AUTH_FAIL: {
                                    EventLogUtil.logEvent("聊天室V2-退出服务器失败－Auth过期");
                                    LogoutManager.reLogin();

                                }
                                break;
                                default: {

                                }
                                break;
                            }
                        }, e -> {
                          EventLogUtil.logEvent("聊天室V2-退出服务器失败");
                      });
        }
    }

    /**
     * Without auth this goes to re-login rather than returning silently.
     */
    public void praise(String id) {
        String auth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(auth)) {
            LogoutManager.reLogin();
        } else {
            RetrofitManager.getDefault().create(ChatService.class).praise(auth, id).compose(RxUtil.ioThreadAndMainThread())
                           .subscribe(data-> {
                            switch (data.getCode()) {
                                case Constants.CODE_SUCCESS: {
                                    EventLogUtil.logEvent("聊天室V2-点赞成功");
                                    // A successful praise also clears the room id stored for
                                    // leaveRoom.
                                    AppSetting.putLeaveRoomId(null);
                                }
                                break;
                                case Constants.CODE_AUTH_FAIL: {
                                    EventLogUtil.logEvent("聊天室V2-点赞失败－Auth过期");
                                    LogoutManager.reLogin();
                                }
                                break;
                                default: {

                                }
                                break;
                            }
                        }, e -> {
                          EventLogUtil.logEvent("聊天室V2-点赞失败");
                      });
        }
    }

    /**
     * 发送礼物
     *
     * @param tuId   接收礼物者ID
     * @param giftId 礼物ID
     * @param number 礼物数量
     */
    public void sendGift(String tuId, int giftId, int number) {
        // Missing auth forces a re-login.
        String auth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (TextUtils.isEmpty(auth)) {
            LogoutManager.reLogin();
        } else {
            chatService.sendGift(auth, tuId, giftId, number).compose(RxUtil.ioThreadAndMainThread())
                       .subscribe(data-> {
                            switch (data.getCode()) {
                                case Constants.CODE_SUCCESS: {
                                    if (view != null) {
                                        // On success the view gets the recipient id and the
                                        // balance returned by the server; every other code,
                                        // including auth failure, and network errors are ignored.
                                        view.sendGiftSuc(tuId, data.getData().getBalance());
                                    }
                                }
                                break;
                                default: {

                                }
                                break;
                            }
                        },e->{

                       });
        }
    }

    /**
     * Lets the view drop a pending user-info response, for example before asking for another user,
     * without waiting for onDestroy.
     */
    public void cancelGetUser() {
        if (getUserSub != null && !getUserSub.isUnsubscribed()) {
            getUserSub.unsubscribe();
            getUserSub = null;
        }
    }
}
