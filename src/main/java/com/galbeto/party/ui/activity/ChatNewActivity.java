/*
 * Runs a video chat room screen on the Agora RTC engine. It joins a channel, adds one tile per
 * participant into mRootVideo (the local camera, remote streams, or virtual entries played from a
 * URL) and lays the tiles out either as a grid or as one large tile with a row of thumbnails.
 * Engine callbacks arrive through AGEventHandler and onExtraCallback, presenter results through
 * IChatView, and app and signaling events through two RxBus subscriptions. All of them change
 * shared maps keyed by Agora uid (mUidUserInfo) and by account uid (mSignUserInfo). Leaving or
 * switching rooms goes through preLeaveRoom, which resets that state and leaves the channel; the
 * leave-channel callback then uses mLeaveType to accept an invite, rejoin mDate, or ask the
 * presenter for a new room.
 */
package com.galbeto.party.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.galbeto.party.R;
import com.galbeto.party.adapter.UserListAdapter;
import com.galbeto.party.adapter.holder.OnClickItem;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.constant.ChatService;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.event.SignEvent;
import com.galbeto.party.identify.LightObservable;
import com.galbeto.party.model.ChatGiftModel;
import com.galbeto.party.model.ChatRoomModel;
import com.galbeto.party.model.EnvModel;
import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.model.IdentifyModel;
import com.galbeto.party.model.ReportModel;
import com.galbeto.party.model.RoomModel;
import com.galbeto.party.model.SingMsgModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.VirtualModel;
import com.galbeto.party.model.VoteModel;
import com.galbeto.party.presenter.ChatPresenter;
import com.galbeto.party.service.SocketService;
import com.galbeto.party.ui.IChatView;
import com.galbeto.party.ui.dialog.AccountDialog;
import com.galbeto.party.ui.dialog.AddPayDialog;
import com.galbeto.party.ui.dialog.CardDialog;
import com.galbeto.party.ui.dialog.GiftDialog;
import com.galbeto.party.ui.dialog.OperationStatusDialog;
import com.galbeto.party.ui.dialog.ReportDialog;
import com.galbeto.party.ui.dialog.ReportVoteBottomDialog;
import com.galbeto.party.ui.manager.AGEventHandler;
import com.galbeto.party.ui.manager.FriendManager;
import com.galbeto.party.ui.manager.GiftManager;
import com.galbeto.party.ui.manager.SwSignManager;
import com.galbeto.party.ui.manager.login.LogoutManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.FileUtil;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.TCommUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.Utils;
import com.galbeto.party.utils.http.RetrofitManager;
import com.galbeto.party.widget.ExpressionDropView;
import com.galbeto.party.widget.PreLoadView;
import com.galbeto.party.widget.PreTopView;
import com.galbeto.party.widget.StrokeTextView;
import com.galbeto.party.widget.TextureVideoView;
import com.galbeto.party.widget.dialogview.FeatureGenderDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.ActivityEvent;

import io.agora.ex.AudioVideoPreProcessing;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;


/**
 * Implements the dialog, adapter and presenter listener interfaces, so those collaborators call
 * straight back into this activity. The engine handler side is registered in init and removed in
 * onDestroy.
 */
public class ChatNewActivity extends BaseChatActivity implements DialogInterface.OnDismissListener, OnClickItem, IChatView, AddPayDialog.AddPayDialogListener, CardDialog.CardListener, ReportDialog.ReportListener, AGEventHandler {

    /**
     * Number of one-second ticks of mLongRunnable after which the over-15-seconds flag is stored.
     */
    private static final int CHAT_ROOM_INTER_15S = 15;
    /**
     * Milliseconds with no known remote participant that timeoutNoVideo waits before acting. At
     * CHAT_ROOM_FREQUENCY steps this is reached after 20 empty ticks.
     */
    private static final int CHAT_ROOM_CHANE = 10 * 1000;
    /**
     * Polling period of timeoutNoVideo in ms, and also the amount added to mTimeConnect on each
     * empty tick.
     */
    private static final int CHAT_ROOM_FREQUENCY = 500;
    /**
     * Delay between pause(true) and finishing through mBackRunnable. pause(false) on resume
     * cancels it.
     */
    private static final int CHAT_ROOM_BAC_TIMEOUT = 30 * 1000; // 后台30s
    /**
     * Maps an expression type (0 to 4) to its drawable. getExpressionLive checks membership, so a
     * received type outside this table is skipped rather than drawn.
     */
    private static final SparseIntArray mExpression = new SparseIntArray();

    static {
        mExpression.put(0, R.mipmap.expression_hd_0);
        mExpression.put(1, R.mipmap.expression_hd_1);
        mExpression.put(2, R.mipmap.expression_hd_2);
        mExpression.put(3, R.mipmap.expression_hd_3);
        mExpression.put(4, R.mipmap.expression_hd_4);
    }

    @BindView(R.id.mTVok)
    TextView mTVok;
    @BindView(R.id.mTVContent)
    TextView mTVContent;
    @BindView(R.id.mTVMsgUser)
    TextView mTVMsgUser;
    @BindView(R.id.mIVMsgGender)
    ImageView mIVMsgGender;
    @BindView(R.id.mRlChangeLoading)
    RelativeLayout mRlChangeLoading;
    @BindView(R.id.mRVUserList)
    RecyclerView mRVUserList;
    @BindView(R.id.mTVUserEmpty)
    TextView mTVUserEmpty;
    @BindView(R.id.mRLMsg)
    RelativeLayout mRLMsg;
    @BindView(R.id.mViewTop)
    View mViewTop;
    @BindView(R.id.mLLGift)
    LinearLayout mLLGift;
    @BindView(R.id.mTVLoading)
    TextView mTVLoading;
    @BindView(R.id.mLLInvited)
    RelativeLayout mLLInvited;
    @BindView(R.id.mRLChangeRoom)
    RelativeLayout mRLChangeRoom;
    @BindView(R.id.mIvClose)
    ImageView mIvClose;
    @BindView(R.id.mIVCGRoomBtn)
    RelativeLayout mIVCGRoomBtn;
    @BindView(R.id.mIVLeave)
    ImageView mIVLeave;
    @BindView(R.id.mRootVideo)
    FrameLayout mRootVideo;
    @BindView(R.id.mPreTopView)
    PreTopView mPreTopView;
    @BindView(R.id.mIVExpression)
    ImageView mIVExpression;
    @BindView(R.id.mChangeLoading)
    PreLoadView mChangeLoading;
    @BindView(R.id.mIVInvited)
    ImageView mIVInvited;
    @BindView(R.id.mIVPraise)
    LottieAnimationView mIVPraise;
    @BindView(R.id.mTVPraiseInfo)
    TextView mTVPraiseInfo;
    @BindView(R.id.mRLPraise)
    RelativeLayout mRLPraise;

    /**
     * Application context, later handed to LightObservable when a screenshot event arrives.
     */
    private Context mApp;
    /**
     * Account uids invited while in this room. setUserInfoList re-applies them to refreshed friend
     * lists, and preLeaveRoom clears them.
     */
    private ArrayList<String> mInvite = new ArrayList<>();
    /**
     * Pending incoming requests shown one at a time in the mRLMsg banner. setInfo(…, true) appends
     * to it and agreeBack drops the last entry.
     */
    private ArrayList<UserInfo> mMsgList = new ArrayList<>();
    /**
     * Queue of received vote requests. Only the head has an open dialog; answering it opens the
     * next one.
     */
    private ArrayList<UserInfo> mVoteList = new ArrayList<>();
    /**
     * mHandler carries timeoutNoVideo and praiseRunnable, mHandlerLong the 15-second counter,
     * mHandlerBack the background exit, mHandlerClick the camera-switch icon timers, and
     * mHandlerInvite the hiding of the invite list. preLeaveRoom clears all of them except
     * mHandlerBack, which preFinish clears.
     */
    private Handler mHandler = new Handler();
    private Handler mHandlerClick = new Handler();
    private Handler mHandlerInvite = new Handler();
    private Handler mHandlerBack = new Handler();
    private Handler mHandlerLong = new Handler();
    /**
     * Participants keyed by Agora uid, including virtual entries stored under random ids.
     * getUserLive is only a lookup in this map, so every tile action needs the uid to be present
     * here.
     */
    private SparseArray<UserInfo> mUidUserInfo = new SparseArray<>();
    /**
     * MediaPlayer of each virtual tile, captured in onPrepared and read by switchFull to save
     * playback positions.
     */
    private SparseArray<MediaPlayer> mUidMed = new SparseArray<>();
    /**
     * Saved playback position for each virtual uid, so that a rebuilt tile resumes where it
     * stopped instead of at 0.
     */
    private SparseIntArray mUidIndex = new SparseIntArray();
    /**
     * Friend rows backing mAdapter. The same-room and invited flags are set on these shared
     * objects.
     */
    private List<FriendModel> mUserList = new ArrayList<>();
    /**
     * Raw JSON payloads of expressions waiting to be animated. isDisplayExpression ensures they
     * run one at a time.
     */
    private LinkedList<String> expressionList = new LinkedList<>();
    /**
     * Raw JSON praise payloads, consumed by praiseRunnable.
     */
    private LinkedList<String> praiseList = new LinkedList<>();


    private AddPayDialog mAddDialog;
    /**
     * Gift currently being sent or shown. sendGift and incoming GIFT signaling messages set it;
     * playGiftAnim and sendGiftSuc read it.
     */
    private GiftModel mModel;
    private UserListAdapter mAdapter;
    private CardDialog mCardDialog;
    private LayoutInflater mInflater;
    private ChatPresenter mChat;
    /**
     * Current room, first from the intent and later replaced by joinSuc and agreeVideo. Its key,
     * room id and type drive joining, leaving and one-to-one versus group behavior.
     */
    private RoomModel mDate;
    private String mInviteId;
    /**
     * Participants keyed by account uid, kept alongside mUidUserInfo. A key already present here
     * stops handleUser from adding a second tile for the same account.
     */
    private Map<String, ChatGiftModel> mSignUserInfo;
    private GiftDialog mGiftDialog;
    private FeatureGenderDialog mSelectDialog;
    /**
     * True while one expression animation runs. Every path that ends or aborts an animation resets
     * it and calls startDisplayExpression to drain the queue.
     */
    private boolean isDisplayExpression;
    private Subscription mSubExpression;

    /**
     * Records why an account dialog was opened: 1 when the one-to-one partner left, 2 from the
     * change-room button, 3 from the no-video timeout. onDismiss switches room whenever the value
     * is above zero.
     */
    private int mPayType = 0;
    /**
     * The local user's Agora uid, read once in init and compared against tile tags throughout.
     */
    private int mLocalId = 0;
    /**
     * Starts from the intent extra "from_type" and is then set by changRoom. The value 2 selects
     * the private two-person layout. On leave-channel, 1 accepts an invite, 2 rejoins mDate, and
     * any other value asks for a new room.
     */
    private int mLeaveType = 0;
    /**
     * Both counters start at 1 to include the local user. They are only logged, and preLeaveRoom
     * resets them to 1.
     */
    private int mRoomNum = 1;
    private int mVideoNum = 1;
    /**
     * Users and videos met in the current room, logged when the room is left.
     */
    private int mMeetUserNum = 0;
    private int mMeetVideoNum = 0;
    /**
     * Member count of the signaling channel, starting at 1 for this user. SIGN_USER_SIZE_DEFAULT
     * overwrites it.
     */
    private int mSignUserNum = 1;
    /**
     * Uid of the tile shown large, or 0 when none. switchFull keeps it in step with mHasFullView.
     */
    private int mFullId = 0;
    /**
     * Milliseconds accumulated by timeoutNoVideo while mUidUserInfo is empty.
     */
    private int mTimeConnect = 0;
    /**
     * Seconds counted by mLongRunnable.
     */
    private int mTimeInter = 0;
    /**
     * Set on join success; the first-user, first-video and first-layout timing events subtract it.
     */
    private long mJoinTime = 0;
    /**
     * Last local volume converted to decibels, sent along with screenshot data.
     */
    private double volume_fb = 0;

    /**
     * Uid of the tile last tapped. Report, shield, gift, expression, praise and full-screen
     * actions all target it.
     */
    private int mClickId;
    /**
     * Child index of the large tile, used by getL to close the gap it leaves in the thumbnail row.
     */
    private int mClickItem;
    /**
     * Remote uid in the private layout, set when its first video frame is decoded.
     */
    private int mOneChatId;
    /**
     * True while not in an engine channel. getSurfaceView joins only when it is true,
     * onJoinChannelSuccess clears it, and the leave-channel callback sets it again.
     */
    private boolean mSWLeaveRoom = true; // 默认退出
    /**
     * True between onPause and onResume. It blocks the card and vote dialogs while the screen is
     * paused.
     */
    private boolean notDialog = false;
    private boolean mHasFullView = false; // 默认是小屏幕
    /**
     * True during a room switch started by preChange. It blocks back presses, tile insertion and
     * new remote renders. joinSuc, onDismiss, or mClickRunnable after 15 s clears it.
     */
    private boolean mClickChange = false;


    /**
     * One-shot flags so that each timing event fires once per room; joinSuc resets all three.
     */
    private boolean isEventUser = false;
    private boolean isEventVideo = false;
    private boolean isEventView = false;

    // 无视频10s后切换房间
    Runnable timeoutNoVideo = new Runnable() {
        @Override
        public void run() {
            // Polls every 500 ms. While any participant is known, the counter restarts. With an
            // empty map the counter grows by 500 per tick, so the 21st run sees 10000 and acts: it
            // finishes in the private layout, otherwise it switches room if the balance suffices
            // or opens the account dialog with mPayType 3. The acting branch does not re-post, so
            // polling stops until joinSuc posts it again.
            if (mUidUserInfo == null || mUidUserInfo.size() != 0) {
                mHandler.postDelayed(this, CHAT_ROOM_FREQUENCY);
                mTimeConnect = 0;
            } else if (mTimeConnect >= CHAT_ROOM_CHANE) {
                if (mLeaveType == 2) {
                    ToastUtils.showToast(getResources().getString(R.string.is_left));
                    preFinish();
                } else {
                    if (AppUtils.isBalanceEnough()) {
                        EventLogUtil.logEvent("聊天室V5_超过10S");
                        preChange();
                        changRoom(0);
                    } else {
                        mPayType = 3;
                        AccountDialog.showAccountDialog(getSupportFragmentManager(), ChatNewActivity.this, 5);
                        EventLogUtil.logEvent("聊天室V3-点击进入商店");
                    }
                    mTimeConnect = 0;
                }
            } else {
                mHandler.postDelayed(this, CHAT_ROOM_FREQUENCY);
                mTimeConnect += CHAT_ROOM_FREQUENCY;
            }
        }
    };

    Runnable mLongRunnable = new Runnable() {
        @Override
        public void run() {
            // Logs once when the counter is exactly 15 and stores the flag. Ticking continues
            // every second until preLeaveRoom clears mHandlerLong. init starts it only while the
            // flag is not yet stored.
            if (mTimeInter == CHAT_ROOM_INTER_15S) {
                EventLogUtil.logEvent("聊天室V6_2-使用超过15S");
                AppSetting.setOver15S();
            }

            mTimeInter++;
            mHandlerLong.postDelayed(this, 1000);

        }
    };


    Runnable mClickRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by preChange. If the switch is still pending after 15 s, the close button
            // comes back so the user can leave.
            if (mClickChange) {
                mClickChange = false;
                mIvClose.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Posted 30 s ahead by pause(true). If the screen is not resumed in time, the room is left.
     */
    Runnable mBackRunnable = () -> {
        EventLogUtil.logEvent("聊天室V6_2-后台停留超过30s");
        preFinish();
    };


    Runnable praiseRunnable = new Runnable() {
        @Override
        public void run() {
            // Each payload is a JSON array of [sender, receiver]. One is played, then the next run
            // is scheduled 2400 ms later, until peek finds the queue empty.
            if (praiseList.peek() != null) {
                String preIdentifyResult = praiseList.pop();
                Gson gson = new Gson();
                ArrayList<UserInfo> mArray = gson.fromJson(preIdentifyResult, new TypeToken<ArrayList<UserInfo>>() {
                }.getType());
                UserInfo send = mArray.get(0);
                UserInfo reicieve = mArray.get(1);
                playAnim(send, reicieve);
                mHandler.postDelayed(praiseRunnable, 2400);
            } else {
                mHandler.removeCallbacks(praiseRunnable);
            }
        }
    };

    @Override
    protected void init() {
        try {
            // The base class setup runs first because worker(), event() and the engine used below
            // come from it.
            super.init();

            // ArrayMap on API 19 and up, HashMap below; the code uses only the Map interface
            // either way.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                mSignUserInfo = new ArrayMap<>();
            } else {
                mSignUserInfo = new HashMap<>();
            }

            // Both subscriptions are bound until DESTROY, so they live exactly as long as this
            // activity.
            registerEvent();
            registerSignEvent();

            initGift();

            // The local Agora uid must be known before any tile is added, since getSurfaceView and
            // the layout code compare tile tags against it.
            mLocalId = UserInfoManager.getInstance().getCurrentUserAgoraId();
            mApp = PartyApp.getContext();
            FileUtil.initTempFileDir(Constants.mPhotoFile);
            FileUtil.initTempFileDir(Constants.mLogFiles);

            optional();

            mChat = new ChatPresenter(this);
            // Registered before joining so that join and user callbacks reach this activity.
            event().addEventHandler(this);

            Intent i = getIntent();
            // The room comes from the intent. Without it the activity closes at once, and no
            // watchdog or join happens.
            mDate = i.getParcelableExtra("pChat_key_uid");
            mLeaveType = i.getIntExtra("from_type", 0);

            // from_type 2 is the private layout. Room switching, inviting and the top bar are
            // hidden. The static profile index is set to 1 before doConfigEngine reads it in
            // into(), and nothing here resets it.
            if (mLeaveType == 2) {
                mIVCGRoomBtn.setVisibility(View.INVISIBLE);
                mIVInvited.setVisibility(View.INVISIBLE);
                mPreTopView.setVisibility(View.GONE);
                mViewTop.setVisibility(View.GONE);
                Constants.DEFAULT_PROFILE_IDX = 1;
            }

            // Presenter balance is seeded from the room before any gift or charge can happen.
            if (mDate != null)
                mChat.setBalance(mDate.getBalance());
            mInflater = getLayoutInflater();
            if (mDate == null) {
                overridePendingTransition(R.anim.promote_in_bottom, R.anim.promote_out_bottom);
                finish();
            } else {
                LinearLayoutManager ll = new LinearLayoutManager(this);
                mRVUserList.setLayoutManager(ll);
                mAdapter = new UserListAdapter(this);
                mRVUserList.setAdapter(mAdapter);
                mAdapter.setmClicker(this);
                // The friend list is filled before into(), so same-room flags can be applied as
                // participants arrive.
                setUserInfoList(FriendManager.getInstance().getFriendList());
                // into() configures the engine and adds the local tile; because mSWLeaveRoom
                // starts true, that tile's surface setup joins the channel.
                into();

                // 无视频关闭
                mHandler.postDelayed(timeoutNoVideo, CHAT_ROOM_FREQUENCY);
                // The room entry count is stored; the change-room handler compares it to 2 when
                // deciding whether to show the gender dialog.
                AppSetting.updateInRoomCount();
                // The 15-second counter starts immediately, but only until the flag has once been
                // stored.
                if (!AppSetting.isOver15S()) {
                    mHandlerLong.postDelayed(mLongRunnable, 0);
                }
            }
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError | VerifyError e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Failures while creating or inflating the layout are printed and not rethrown.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_new_chat);
        } catch (NoSuchMethodError | UnsatisfiedLinkError | NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        try {
            super.onResume();

            // Presenter and Glide follow the lifecycle. The engine is unmuted only once it exists,
            // and unmuting also cancels the background exit.
            if (mChat != null) {
                mChat.onResume();
            }

            Glide.with(this).resumeRequests();
            if (worker() != null && worker().getRtcEngine() != null)
                pause(false);

            // Card and vote dialogs may show again.
            notDialog = false;

            // The balance display is redrawn on every resume.
            mPreTopView.changeBalance();
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError | VerifyError e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onPause() {
        try {
            super.onPause();
            if (mChat != null) {
                mChat.onPause();
            }
            Glide.with(this).pauseRequests();
            if (worker() != null && worker().getRtcEngine() != null)
                pause(true);
            // From here on, card and vote dialogs are suppressed until onResume.
            notDialog = true;
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError | VerifyError e) {
            e.printStackTrace();
        }

    }

    /**
     * With mute true, schedules the 30 s exit and mutes local and remote audio and video. With
     * false, cancels that exit and unmutes all four. When the activity is already finishing, a
     * mute request does nothing.
     */
    private void pause(boolean mute) {
        try {
            if (mute) {
                if (isFinishing())
                    return;
                mHandlerBack.postDelayed(mBackRunnable, CHAT_ROOM_BAC_TIMEOUT);
            } else {
                // mHandlerBack only ever carries mBackRunnable, so clearing it cancels the pending
                // exit.
                mHandlerBack.removeCallbacksAndMessages(null);
            }
            worker().getRtcEngine().muteLocalVideoStream(mute);
            worker().getRtcEngine().muteAllRemoteVideoStreams(mute);
            worker().getRtcEngine().muteLocalAudioStream(mute);
            worker().getRtcEngine().muteAllRemoteAudioStreams(mute);
        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError | VerifyError e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();

            if (mChat != null) {
                mChat.onDestroy();
            }

            if (mChangeLoading != null)
                mChangeLoading.onDestroy();


            // The expression timer is stopped so its callback cannot touch views after destroy.
            if (mSubExpression != null && !mSubExpression.isUnsubscribed()) {
                mSubExpression.unsubscribe();
            }

            // Resets the flag that pushResult may have set.
            AppSetting.setFiveNeed(false);
            // Unregistered so engine callbacks stop reaching this destroyed activity.
            event().removeEventHandler(this);
            // Stops the watchdog and any pending praise runs.
            mHandler.removeCallbacksAndMessages(null);
            // Empties the photo directory prepared in init.
            FileUtil.clearDirectory(Constants.mPhotoFile);

            // mClickRunnable was posted on this view by preChange, so it is removed from the same
            // view.
            if (mIVCGRoomBtn != null)
                mIVCGRoomBtn.removeCallbacks(mClickRunnable);


        } catch (Exception | NoSuchMethodError | UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError | VerifyError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        EventLogUtil.logEvent("onBackPressed");
        // Back press order: first close the top banner if it is open, then ignore back while a
        // switch is pending, then leave the room if the invite list is hidden, and otherwise just
        // hide the list.
        if (mPreTopView != null && mPreTopView.hideTopBannel())
            return;

        if (mClickChange) {
            return;
        }
        EventLogUtil.logEvent("聊天室V2-点击物理建返回");
        if (mLLInvited != null && mLLInvited.getVisibility() == View.GONE) {
            preFinish();
        } else {
            disMissList();
        }
    }

    /**
     * No options menu is used; both menu hooks return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }


    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        mJoinTime = System.currentTimeMillis();
        mSWLeaveRoom = false;
        // The signaling channel is joined under the same channel name, so signaling events follow
        // the engine room.
        SwSignManager.create().setChannel(channel);
        SwSignManager.create().join();
        EventLogUtil.logEvent("聊天室V2-加入声网成功");
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        long ms = System.currentTimeMillis() - mJoinTime;
        // The timing event is labeled by room type 1 (one-to-one) versus anything else (group).
        if (!isEventUser) {
            isEventUser = true;
            event("聊天室V5-声网遇见第一个用户耗时", mDate.getType() == 1 ? "一对一" : "群聊", AppUtils.getSwNumString(ms));
        }
        mMeetUserNum++;

        mRoomNum += 1;
        event("聊天室V5-声网当前用户数", "人数", mRoomNum + "");
        // Only counts and logs here. The tile is added later: first frame decoded, then presenter
        // lookup, then requestSuccess and handleUser.
        worker().muteRemoteStream(uid, false, true);
        // Stream type 1 requests the low-resolution remote stream.
        worker().setRemoteVideoStreamType(uid, 1);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        mRoomNum -= 1;
        mVideoNum -= 1;
        // An offline report for uid 0 or for the local uid means this user is gone, so the room is
        // finished.
        if (uid == 0 || uid == mLocalId) {
            preFinish();
        }
        event("聊天室V5-声网当前用户数", "人数", mRoomNum + "");
        event("聊天室V5-声网当前视频数", "人数", mVideoNum + "");
        // Tile removal and room-type handling run on the UI thread inside doRemoveRemoteUi.
        doRemoveRemoteUi(uid);
    }


    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        long ms = System.currentTimeMillis() - mJoinTime;
        if (!isEventVideo) {
            isEventVideo = true;
            event("聊天室V5-声网遇见第一个视频耗时", mDate.getType() == 1 ? "一对一" : "群聊", AppUtils.getSwNumString(ms));
        }
        mMeetVideoNum++;
        // Starts the user-info lookup. The tile appears when requestSuccess arrives.
        doRenderRemoteUi(uid);
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void requestSuccess(UserInfo model) {
        onUserMuteVideo(model.getAgoraId(), false);
        // A participant whose account already has a tile only gets its avatar overlay hidden.
        if (!mSignUserInfo.containsKey(model.getUid())) {
            handleUser(model);
        }

    }

    @Override
    public void reportSuccess(ReportModel model) {
        // Only reports that opened a vote are broadcast. The message is [self, reported], with the
        // vote id in the reported user's auth field and the reason in both detailClassify fields;
        // receivers pass the second element to voete.
        if (model == null || TextUtils.isEmpty(model.getVoteId()))
            return;

        Gson gson = new Gson();
        ArrayList<UserInfo> userInfos = new ArrayList<>();
        UserInfo mine = UserInfoManager.getInstance().getCurrentUserInfo();
        mine.setMsgType(Constants.SEND_MSG_TYPE_START_VOTE);
        mine.setDetailClassify(model.getReportType());
        userInfos.add(0, mine);
        // The reported user is the last tapped tile; its shared model is changed in place before
        // serialization.
        UserInfo other = mUidUserInfo.get(mClickId);
        other.setMsgType(Constants.SEND_MSG_TYPE_START_VOTE);
        other.setAuth(model.getVoteId());
        other.setDetailClassify(model.getReportType());
        userInfos.add(1, other);
        try {
            worker().sendMsg(gson.toJson(userInfos));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called for a new room and also for the private-video rejoin.
     */
    @Override
    public void joinSuc(RoomModel data) {
        isEventUser = false;
        isEventVideo = false;
        isEventView = false;
        mClickChange = false;
        mChat.setBalance(data.getBalance());
        mPreTopView.changeBalance();
        mDate = data;
        // Re-adding the local tile joins the new channel, because the leave callback has set
        // mSWLeaveRoom back to true.
        adUser(mLocalId);
        // The no-video watchdog restarts for the new room with mTimeConnect already reset by
        // preLeaveRoom.
        mHandler.postDelayed(timeoutNoVideo, CHAT_ROOM_FREQUENCY);
        AppSetting.updateInRoomCount();
    }

    @Override
    public void addUserSuc(int agoraId) {
        mPreTopView.changeBalance();
        // The request is broadcast only if the target is still in the room. The message [self,
        // target] with ADD_FRIEND on both makes receiveRequest show the banner on the target's
        // device.
        if (getUserLive(agoraId)) {
            Gson gson = new Gson();
            ArrayList<UserInfo> userInfos = new ArrayList<>();
            UserInfo mine = UserInfoManager.getInstance().getCurrentUserInfo();
            mine.setMsgType(Constants.SEND_MSG_TYPE_ADD_FRIEND);
            userInfos.add(0, mine);
            UserInfo other = mUidUserInfo.get(agoraId);
            other.setMsgType(Constants.SEND_MSG_TYPE_ADD_FRIEND);
            userInfos.add(1, other);

            try {
                worker().sendMsg(gson.toJson(userInfos));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Shows the "sent" status dialog.
            hasSend();
        }
    }

    @Override
    public void agreeRequest(boolean isAgree) {

    }

    @Override
    public void inviteSuccess(boolean model) {

    }

    @Override
    public void joinError() {
        showLongToast(getString(R.string.network_fail));
        preFinish();
    }

    @Override
    public void joinErrorNotPay() {
        notRich();
    }

    /**
     * When the identification result is flagged, a stored flag is raised; onDestroy lowers it
     * again.
     */
    @Override
    public void pushResult(IdentifyModel data) {
        if (data.isPorn()) {
            AppSetting.setFiveNeed(true);
        }
    }

    @Override
    public void sendMail(boolean data) {

    }

    @Override
    public void sendGiftSuc(String uid, int balance) {
        mChat.setBalance(balance);
        // Balance is updated even for recipients who are no longer listed. For a listed recipient,
        // the gift is merged into its received list.
        if (mSignUserInfo.containsKey(uid)) {

            ChatGiftModel chatGiftModel = this.mSignUserInfo.get(uid);
            ChatGiftModel.GiftBean giftBean = chatGiftModel.getGift();
            if (giftBean == null) {
                giftBean = new ChatGiftModel.GiftBean();
            }

            if (giftBean.getReceived() == null) {
                giftBean.setReceived(new ArrayList<>());
            }

            // getHasGift adds counts to an existing entry of the same gid. Only when none exists
            // is mModel itself appended.
            if (getHasGift(giftBean.getReceived(), mModel) == null) {
                giftBean.getReceived().add(mModel);
            }
            // The same object is written back under both keys so that both lookups agree.
            mUidUserInfo.put(chatGiftModel.getAgoraId(), chatGiftModel);
            mSignUserInfo.put(uid, chatGiftModel);
        }
        mPreTopView.changeBalance();
    }

    /**
     * Linear scan by gid. On the first match, the sent number is added in place and that entry is
     * returned; null means no entry had the gid. For example, received gid 5 with number 2 plus a
     * sent gid 5 with number 3 leaves one entry with number 5.
     */
    private GiftModel getHasGift(List<GiftModel> receiveds, GiftModel sendGift) {
        GiftModel mGift = null;
        for (GiftModel received : receiveds) {
            if (received.getGid() == sendGift.getGid()) {
                int number = received.getNumber();
                number += sendGift.getNumber();
                received.setNumber(number);
                mGift = received;
                break;
            }
        }
        return mGift;
    }

    @Override
    public void agreeBack(UserInfo agree, UserInfo invite, boolean isNext, boolean has) {
        // Drops the newest pending request. isNext hides the banner; otherwise the banner is
        // refilled from invite without queueing it again.
        mMsgList.remove(mMsgList.size() - 1);
        if (isNext) {
            mRLMsg.setVisibility(View.GONE);
        } else {
            setInfo(invite, false);
        }

        // On acceptance, an invite (isOnline 11, as set by the invite notice) switches room in
        // invite mode; any other request is accepted as a friend through the presenter.
        if (has) {
            if (agree.getIsOnline() == 11) {
                mInviteId = agree.getUid();
                changRoom(1);
            } else {
                mChat.agreeAddUser(agree.getUid());
            }
        }
    }

    @Override
    public void managerReportSuccess(String info) {
        try {
            Gson gson = new Gson();
            ArrayList<UserInfo> userInfos = new ArrayList<>();

            UserInfo other = mUidUserInfo.get(mClickId);
            // A single-element REPORTED message makes roomMsg on the reported user's device finish
            // the room when the uid matches.
            other.setMsgType(Constants.SEND_MSG_TYPE_REPORTED);
            userInfos.add(0, other);
            worker().sendMsg(gson.toJson(userInfos));
        } catch (OutOfMemoryError | UnsatisfiedLinkError | NoClassDefFoundError | Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickItem(View v, Object... obj) {
        try {
            // 400 ms debounce keyed "invite". obj[0] is the friend row and obj[1] its adapter
            // position.
            if (Utils.notShortTime(400, "invite")) {
                EventLogUtil.logEvent("聊天室V2-点击邀请");
                FriendModel user = (FriendModel) obj[0];
                int pos = (int) obj[1];
                user.setInvited(true);
                // Remembered so that a refreshed friend list keeps the invited mark.
                mInvite.add(user.getUid());
                mAdapter.notifyItemChanged(pos);
                mChat.invite(user.getUid());
            }
        } catch (UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the renderer for one tile. The large tile (the focused uid in full mode; in the
     * private layout the local view when not full, or the partner when full) is drawn below other
     * windows, and every other tile is placed on top so thumbnails overlay it. The local uid gets
     * preview and local setup, and joins if not yet joined; a remote uid gets remote setup and its
     * name label.
     */
    @NonNull
    private SurfaceView getSurfaceView(int uid) {
        // Render local/remote video on a SurfaceView
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getApplicationContext());
        boolean fullSmall = uid == mClickId && mHasFullView;
        boolean localfullSmall = uid == mLocalId && !mHasFullView;
        boolean privateSmall = uid == mOneChatId && mHasFullView;
        boolean privateIinitFull = mLeaveType == 2 && (localfullSmall || privateSmall);
        // SurfaceViews draw in their own window, so without this ordering a small tile would be
        // hidden behind the large one.
        if (fullSmall || privateIinitFull) {
            surfaceView.setZOrderOnTop(false);
            surfaceView.setZOrderMediaOverlay(false);
        } else {
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
        }

        if (uid == mLocalId) {
            worker().preview(true, surfaceView, mLocalId);
            rtcEngine().setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));

            // Joining happens here, once the local view exists. It is skipped while already in a
            // channel.
            if (mSWLeaveRoom) {
                worker().joinChannel(mDate.getKey(), mDate.getRoomId(), uid, mDate.getType() == 1);
            }
        } else {
            rtcEngine().setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            UserInfo model = mUidUserInfo.get(uid);
            setRemote(model);
        }

        return surfaceView;
    }


    /**
     * Removes the uid's tile. If it was the large tile, switchFull rebuilds all tiles; otherwise
     * the card dialog is closed if it shows this uid, and the remaining tiles are laid out again.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void delUser(int uid) {
        // Remove ViewGroup
        View view = mRootVideo.findViewWithTag(uid);
        if (view != null) {
            mRootVideo.removeView(view);
            event("聊天室V5-当前View数", "人数", mRootVideo.getChildCount() + "");
            boolean full = mFullId != 0 && mFullId == uid && mHasFullView;
            if (full) {
                switchFull();
            } else {
                if (mClickId == uid && mCardDialog != null && mCardDialog.isShowing())
                    mCardDialog.dismiss();
                setItemWH();
            }
        }
    }

    /**
     * Opens the report dialog with justReport false.
     */
    @Override
    public void onReport(UserInfo data) {
        chooseReportReason(false);
    }

    /**
     * When a tip is needed, a confirmation dialog goes first. Otherwise the request is sent if
     * isRich(1) passes, or the account dialog opens with code 7.
     */
    @Override
    public void onAddFriend(UserInfo data) {
        if (AppSetting.isNeedTip()) {
            mAddDialog = new AddPayDialog(this);
            mAddDialog.setListener(this);
            mAddDialog.show();
        } else {
            if (AppUtils.isRich(1)) {
                sendAddRequest();
            } else {
                AccountDialog.showAccountDialog(getSupportFragmentManager(), 7);
            }
        }
    }

    @Override
    public void onExpressionOnClick(int type) {
        event("聊天室V3-信息卡片送表情", "TYPE", "" + type);
        sendExpression(type);
    }

    /**
     * The private layout swaps its two tiles; the group layout toggles full mode for mClickId.
     */
    @Override
    public void full() {
        if (mLeaveType == 2) {
            switchOneToOneFull();
        } else {
            switchFull();
        }
    }

    @Override
    public void praise(ChatRoomModel data) {
        try {
            Gson gson = new Gson();
            ArrayList<UserInfo> userInfos = new ArrayList<>();
            UserInfo mine = UserInfoManager.getInstance().getCurrentUserInfo();
            mine.setMsgType(Constants.SEND_MSG_TYPE_PRAISE);
            userInfos.add(0, mine);
            UserInfo other = mUidUserInfo.get(mClickId);
            other.setMsgType(Constants.SEND_MSG_TYPE_PRAISE);
            userInfos.add(1, other);

            try {
                worker().sendMsg(gson.toJson(userInfos));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // out is false because the two-argument overload, used for received praise, skips
            // messages sent by this user.
            playAnim(mine, other, false);

            // Server-side praise goes through the presenter after the local broadcast and
            // animation.
            mChat.praise(data.getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendGift() {
        // 400 ms debounce keyed "send_gift_anim". The dialog's send callback dismisses it before
        // sending, and its expression clicks go to sendExpression.
        if (Utils.notShortTime(400, "send_gift_anim")) {
            mGiftDialog = GiftDialog.showGiftDialog(this, getSupportFragmentManager(), new GiftDialog.IDialogListener2() {
                @Override
                public void onSend(int id, int num) {
                    if (mGiftDialog != null) {
                        mGiftDialog.dismiss();
                    }
                    sendGift(id, num);
                    event("聊天室V3-礼物卡片送礼物", "ID", id + "");
                }

                @Override
                public void onExpressionOnClick(int type) {
                    event("聊天室V3-礼物卡片送表情", "TYPE", "" + type);
                    sendExpression(type);
                }
            }, true);
        }
    }

    @Override
    public void onOnlyReport(String reason, int position) {
        report(reason, position, true);
    }

    /**
     * Shielding happens before the report, so the tile is muted and covered even if the report is
     * skipped.
     */
    @Override
    public void onReportAndShield(String reason, int position) {
        shield(true);
        report(reason, position, true);
    }

    @Override
    public void onImmediatelyReport(String reason, int position) {
        report(reason, position, true);
    }

    /**
     * Same balance rule as onAddFriend, but without the tip dialog and only when the presenter
     * exists.
     */
    @Override
    public void addFriend() {
        if (mChat != null) {
            if (AppUtils.isRich(1)) {
                sendAddRequest();
            } else {
                AccountDialog.showAccountDialog(getSupportFragmentManager(), 7);
            }
        }
    }


    /**
     * Any dismissed dialog with mPayType above zero ends the pending switch state, logs by reason,
     * and switches room.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mPayType > 0) {
            mClickChange = false;
            if (mPayType == 1) {
                ToastUtils.showToast(getResources().getString(R.string.is_left));
                EventLogUtil.logEvent("聊天室V3-1V1对方退出");
            } else if (mPayType == 2) {
                //点击换房标记
                EventLogUtil.logEvent("聊天室V2-点击切换房间");
            } else if (mPayType == 3) {
                EventLogUtil.logEvent("聊天室V5_超过10S");
            }
            preChange();
            changRoom(0);
        }
    }

    /**
     * An accepted private video call: changRoom(2) hides room controls and leaves, and the leave
     * callback with type 2 then calls joinSuc with this model.
     */
    @Override
    protected void agreeVideo(RoomModel model) {
        mDate = model;
        changRoom(2);
    }

    /**
     * Engine callbacks arrive on an engine thread, so they are moved to the UI thread and dropped
     * if the activity is finishing.
     */
    @Override
    public void onExtraCallback(int evt, Object... data) {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                doHandleExtraCallback(evt, data);
            }
        });
    }


    /**
     * Re-lays out all tiles for the current full-screen mode.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setItemWH() {
        setItemWH(mHasFullView);
    }

    /**
     * Styles a small tile, or any tile in the private layout. Buttons are hidden and the text is
     * 14. In full or private mode the name is hidden, with a yellow border for the local tile and
     * white for others; otherwise the plain border is used and the name shows.
     */
    private void setSize(boolean isfull, Integer uid, TextView mTVUserProfile, ImageView mIVAddFriend, ImageView mIVSmall, View mFullView) throws Exception, OutOfMemoryError, NoClassDefFoundError {
        mIVSmall.setVisibility(View.GONE);
        mIVAddFriend.setVisibility(View.GONE);
        mTVUserProfile.setTextSize(14);
        if (isfull || mLeaveType == 2) {
            mTVUserProfile.setVisibility(View.GONE);
            if (uid == mLocalId) {
                mFullView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_square_yellow));
            } else {
                mFullView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_square_white));
            }

        } else {
            mTVUserProfile.setVisibility(View.VISIBLE);
            mFullView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_square));
        }
    }

    /**
     * Styles the large tile. Its child index is stored for getL, the name grows to 20, add-friend
     * shows only for a listed remote user, and the shrink button is shown.
     */
    private void setSize(int pos, Integer uid, TextView mTVUserProfile, ImageView mIVAddFriend, ImageView mIVSmall, View mFullView) throws Exception, OutOfMemoryError, NoClassDefFoundError {
        this.mClickItem = pos;
        mTVUserProfile.setTextSize(20);
        if (getUserLive(uid) && uid != mLocalId) {
            mIVAddFriend.setVisibility(View.VISIBLE);
        } else {
            mIVAddFriend.setVisibility(View.GONE);
        }

        mIVSmall.setVisibility(View.VISIBLE);
        mFullView.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_square));
    }

    /**
     * Data-channel payloads are JSON arrays of UserInfo. One element means a report notice; two
     * mean [sender, target], and both types must match to be handled. Parse or cast errors are
     * printed and the message is dropped.
     */
    private void roomMsg(Object obj) {
        try {
            byte[] bytes = (byte[]) obj;
            // Bytes are decoded with the platform default charset.
            String info = new String(bytes);
            Gson gson = new Gson();
            ArrayList<UserInfo> userInfos = gson.fromJson(info, new TypeToken<ArrayList<UserInfo>>() {
            }.getType());

            if (userInfos.size() == 1) {
                UserInfo report = userInfos.get(0);
                if (isReported(report)) {
                    EventLogUtil.logEvent("聊天室V2-管理员踢出房间");
                    preFinish();
                }
            } else if (userInfos.size() > 1) {
                UserInfo mine = userInfos.get(0);
                UserInfo other = userInfos.get(1);

                // Friend request, expression, vote and praise messages need both entries and both
                // account uids.
                if (isNotNull(mine, other)) {
                    if (other.getMsgType() == Constants.SEND_MSG_TYPE_ADD_FRIEND && mine.getMsgType() == Constants.SEND_MSG_TYPE_ADD_FRIEND) {
                        receiveRequest(mine, other);
                    } else if (other.getMsgType() == Constants.SEND_MSG_TYPE_EXPRESSION && mine.getMsgType() == Constants.SEND_MSG_TYPE_EXPRESSION) {
                        // The raw JSON is queued rather than the parsed objects;
                        // startDisplayExpression parses it again.
                        expressionList.add(info);
                        startDisplayExpression();

                    } else if (other.getMsgType() == Constants.SEND_MSG_TYPE_START_VOTE && mine.getMsgType() == Constants.SEND_MSG_TYPE_START_VOTE) {
                        // The vote target is the second entry; the vote id travels in its auth
                        // field.
                        voete(other);
                    } else if (other.getMsgType() == Constants.SEND_MSG_TYPE_PRAISE && mine.getMsgType() == Constants.SEND_MSG_TYPE_PRAISE) {
                        praiseList.add(info);
                        // The praise queue is drained by praiseRunnable, first run 2000 ms after
                        // arrival.
                        mHandler.postDelayed(praiseRunnable, 2000);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves an account uid to this user or to a listed participant, and returns null otherwise;
     * a null on either side skips the gift animation.
     */
    private UserInfo getUserInfo(String uid) {
        UserInfo model = null;
        if (uid != null) {
            if (uid.equals(UserInfoManager.getInstance().getCurrentUserUid())) {
                model = UserInfoManager.getInstance().getCurrentUserInfo();
            } else if (mSignUserInfo.containsKey(uid)) {
                model = mSignUserInfo.get(uid);
            }
        }
        return model;
    }

    private int getVideoProfileIndex() {
        return Constants.DEFAULT_PROFILE_IDX;
    }


    /**
     * Both branches send the tapped tile's Agora id with its account uid. For entries marked 18
     * (set on virtual entries) the model is read through VirtualModel.
     */
    private void sendAddRequest() {
        UserInfo model = mUidUserInfo.get(mClickId);
        if (model != null) {
            if (model.getIsOnline() == 18) {
                VirtualModel virtual = (VirtualModel) model;
                mChat.addUser(mClickId, virtual.getUid());
            } else {
                mChat.addUser(mClickId, model.getUid());
            }
        }
    }

    /**
     * Stores the reason for leaving (0 search, 1 invite, 2 private video) and shows the matching
     * loading text. preLeaveRoom then leaves the channel, and the real next step runs in the
     * EVENT_TYPE_ON_LEAVE_CHANNEL branch.
     */
    private void changRoom(int leaveIndex) {
        mLeaveType = leaveIndex;
        AppSetting.setInnerRoom(true);
        // Invite mode only changes the text; the invited room id was stored in mInviteId by
        // agreeBack.
        if (leaveIndex == 1) {
            mTVLoading.setText(getResources().getString(R.string.joining));
        } else if (leaveIndex == 2) {
            mTVLoading.setText(getResources().getString(R.string.inter_video));
            mIVCGRoomBtn.clearAnimation();
            mIVInvited.clearAnimation();
            mIVCGRoomBtn.setVisibility(View.INVISIBLE);
            mIVInvited.setVisibility(View.INVISIBLE);
            mPreTopView.setVisibility(View.GONE);
            mViewTop.setVisibility(View.GONE);
        } else {
            mTVLoading.setText(getResources().getString(R.string.searching));
        }
        // The loading overlay stays until bindView adds the next tile.
        mRlChangeLoading.setVisibility(View.VISIBLE);
        mChangeLoading.setVisibility(View.VISIBLE);

        preLeaveRoom();
    }


    /**
     * Sets a layout transition on the gift column. Added rows slide in along translationX from
     * -300dp to 0, and removed rows fade out over 500 ms; LayoutTransition sets each animator's
     * target to the child being added or removed.
     */
    private void initGift() {
        final LayoutTransition transitioner = new LayoutTransition();
        ObjectAnimator customAppearingAnim = ObjectAnimator.ofFloat(mIVExpression, "translationX", -TCommUtil.dip2px(this, 300), 0);
        transitioner.setAnimator(LayoutTransition.APPEARING, customAppearingAnim);
        ObjectAnimator customDisappearingAnim = ObjectAnimator.ofFloat(null, "alpha", 1, 0);
        customDisappearingAnim.setDuration(500);
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, customDisappearingAnim);
        RelativeLayout.LayoutParams mRLP = (RelativeLayout.LayoutParams) mLLGift.getLayoutParams();
        // Places the column 12dp above the screen middle; at 1920 px height and density 3 that is
        // 960 − 36 = 924 px.
        mRLP.topMargin = Utils.screenHeight() / 2 - TCommUtil.dip2px(this, 12);
        mLLGift.setLayoutTransition(transitioner);
        mLLGift.setLayoutParams(mRLP);
    }


    private void into() {
        try {
            // No custom key is given, and the first entry of the encryption mode array is used.
            doConfigEngine("", getResources().getStringArray(R.array.encryption_mode_values)[0]);
            adUser(mLocalId);
            Utils.setModel(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes at once. The cleanup block is scheduled on the main thread, so it runs after
     * finish() below; preLeaveRoom inside it therefore skips its view and dialog work, because
     * isFinishing() is already true. Errors in the block are ignored.
     */
    private void preFinish() {
        Observable.fromEmitter((Emitter<Boolean> emitter) -> {
            // The server leave is sent only when mSWLeaveRoom is true, as set by the leave
            // callback or the LEAVE media error.
            if (mSWLeaveRoom) {
                leaveRoom();
            }
            mHandlerBack.removeCallbacksAndMessages(null);
            AppSetting.setInnerRoom(false);
            preLeaveRoom();
            emitter.onNext(true);
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {

        }, throwable -> {

        });
        // RESULT_OK is set on every exit path that goes through here.
        setResult(RESULT_OK);
        overridePendingTransition(R.anim.hold, R.anim.promote_out_bottom);
        finish();
    }

    /**
     * Logs the room totals, stops timers and pending user lookups, resets all per-room state,
     * stores the room id and leaves the engine channel. Dialogs and tiles are cleared only while
     * the activity is not finishing.
     */
    private void preLeaveRoom() {
        try {
            if (mChat == null) {
                event("聊天室V2-房间内遇到的用户数量", "数量", mMeetUserNum + "");
                event("聊天室V2-房间内遇到的视频数量", "数量", mMeetVideoNum + "");
            } else {
                event("聊天室V2-房间内遇到的用户数量", "数量", AppUtils.getPeopoNum(mMeetUserNum));
                event("聊天室V2-房间内遇到的视频数量", "数量", AppUtils.getPeopoNum(mMeetVideoNum));
            }

            // Every per-room handler is cleared so no watchdog, counter or timer fires into the
            // next room.
            mHandlerLong.removeCallbacksAndMessages(null);
            mHandler.removeCallbacksAndMessages(null);
            mHandlerClick.removeCallbacksAndMessages(null);
            mHandlerInvite.removeCallbacksAndMessages(null);
            mChat.cancelGetUser();

            // Full mode and all per-room maps reset, so the next room starts with a clean grid and
            // counters at their initial values.
            mHasFullView = false;
            mInvite.clear();
            mMsgList.clear();
            mUidIndex.clear();
            mUidUserInfo.clear();
            mUidMed.clear();
            mVoteList.clear();
            mRoomNum = 1;
            mVideoNum = 1;
            mMeetUserNum = 0;
            mMeetVideoNum = 0;
            mSignUserNum = 1;
            mClickId = 0;
            mTimeConnect = 0;
            // Friend rows lose their same-room and invited marks; null rows are skipped.
            Observable.from(mUserList).filter(friendModel -> friendModel != null).subscribe(friendModel -> {
                friendModel.setSameRoom(false);
                friendModel.setInvited(false);
            });

            expressionList.clear();
            isDisplayExpression = false;

            // Stored before leaving, so leaveRoom can later name the room to the server; a success
            // clears it.
            AppSetting.putLeaveRoomId(mDate.getRoomId());
            worker().leaveChannel(mDate.getRoomId());

            // Dialogs are dismissed only while the activity is not finishing.
            if (mCardDialog != null && mCardDialog.isShowing() && !isFinishing()) {
                mCardDialog.dismiss();
            }

            if (mAddDialog != null && mAddDialog.isShowing() && !isFinishing()) {
                mAddDialog.dismiss();
            }

            if (mGiftDialog != null && !isFinishing())
                mGiftDialog.dismiss();

            // Tile views and overlays are cleared so that the next room's tiles start from an
            // empty container.
            if (!isFinishing()) {
                if (mRootVideo != null) {
                    mRootVideo.removeAllViews();
                }
                mRLMsg.setVisibility(View.GONE);
                mIVExpression.clearAnimation();
                mIVExpression.setVisibility(View.GONE);
                if (null != mAdapter) {
                    mAdapter.notifyDataSetChanged();
                }
                setItemWH();
            }
        } catch (NoSuchMethodError | UnsatisfiedLinkError | NoClassDefFoundError | VerifyError e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Lays the window out in the full screen, and the volume keys control the voice-call stream.
     */
    private void optional() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * The profile comes from VIDEO_PROFILES at DEFAULT_PROFILE_IDX, which init sets to 1 for the
     * private layout.
     */
    private void doConfigEngine(String customKey, String encryptionKey) {
        int vProfile = Constants.VIDEO_PROFILES[getVideoProfileIndex()];
        worker().configEngine(vProfile, customKey, encryptionKey);
    }


    /**
     * Adds a tile without the avatar overlay.
     */
    private void adUser(Integer uid) {
        adUser(uid, false);
    }

    /**
     * Inflates one tile container and binds a new holder to it; bindView tags, inserts and fills
     * it. One-to-one rooms (type 1) hide the invite button. vitual true shows the avatar overlay
     * until video arrives.
     */
    private void adUser(Integer uid, boolean vitual) {
        if (mDate.getType() == 1)
            mIVInvited.setVisibility(View.GONE);
        VideoControlView holder = new VideoControlView();
        FrameLayout container = (FrameLayout) mInflater.inflate(R.layout.video_view_container, mRootVideo, false);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A new holder per tile keeps each tile's bound views separate.
        ButterKnife.bind(holder, container);
        holder.bindView(container, uid, vitual);
    }


    /**
     * Per-tile view holder. Its click handler reads the uid back from the clicked view's tag
     * instead of storing it.
     */
    class VideoControlView {
        @BindView(R.id.mVirtual)
        TextureVideoView mVirtual;
        @BindView(R.id.mRLBlock)
        RelativeLayout mRLBlock;
        @BindView(R.id.mTVShieldCancel)
        TextView mTVShieldCancel;
        @BindView(R.id.mTVReportShield)
        TextView mTVReportShield;
        @BindView(R.id.mIVSendConnect)
        ImageView mIVSendConnect;
        @BindView(R.id.mFullView)
        View mFullView;

        /**
         * Tags the whole tile with the uid, taps it, and inserts it unless a room switch is
         * pending. Virtual entries get a TextureVideoView that plays a URL; all others get an
         * engine SurfaceView. Finally the loading overlay is hidden and the first-layout timing is
         * logged.
         */
        public void bindView(FrameLayout container, Integer uid, boolean vitual) {
            // Tagging every descendant lets onClick read the uid and lets findViewWithTag locate
            // the tile.
            setTag(container, uid);
            container.setOnClickListener(view -> {
                if (mPreTopView.hideTopBannel())
                    return;

                // 200 ms debounce keyed "DoubleClick". The own tile opens the camera-switch icon;
                // any other tile opens the card.
                if (Utils.notShortTime(200, "DoubleClick")) {
                    mClickId = uid;
                    if (uid == 0 || uid == mLocalId)
                        clickMySelf(container);
                    else
                        clickVideoItem(uid);
                }
            });

            // During a room switch the container is created but never added, so it is discarded.
            if (!mClickChange) {
                mRootVideo.addView(container);

                // Shows the avatar overlay until the participant's video is decoded.
                if (vitual) {
                    onUserMuteVideo(uid, true);
                }

                event("聊天室V5-当前View数", "人数", mRootVideo.getChildCount() + "");
                // Virtual entries play a video instead of an engine stream, and their label comes
                // from the wrapped user.
                if (getUserLive(uid) && mUidUserInfo.get(uid).getIsOnline() == 18) {
                    setVirtualView(container, uid);
                    setVirtual(uid);
                } else {
                    SurfaceView surface = getSurfaceView(uid);
                    // Index 0 places the video under the tile's overlay views.
                    container.addView(surface, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    setItemWH();
                    if (uid == mLocalId) {
                        setLocal(uid);
                    }
                    worker().muteRemoteStream(uid, false, false); // 默认播放
                }
                // Any tile insertion ends the loading overlay shown by changRoom.
                mRlChangeLoading.setVisibility(View.GONE);
                mChangeLoading.setVisibility(View.GONE);
                long ms = System.currentTimeMillis() - mJoinTime;
                // Logged once per room, and only after at least one participant is known.
                if (!isEventView && mSignUserInfo.size() > 0) {
                    isEventView = true;
                    event("聊天室V5-第一个布局完成耗时", mDate.getType() == 1 ? "一对一" : "群聊", AppUtils.getSwNumString(ms));
                }
            }
        }

        /**
         * Shows the connect button and video view, then wires the player callbacks. The tile is
         * hidden while the texture prepares; when playback completes, the entry is removed as if
         * the user had left.
         */
        private void setVirtualView(FrameLayout container, Integer uid) {
            mIVSendConnect.setVisibility(View.VISIBLE);
            mVirtual.setVisibility(View.VISIBLE);
            VirtualModel model = (VirtualModel) mUidUserInfo.get(uid);
            mVirtual.setMediaPlayerCallback(new TextureVideoView.MediaPlayerEventCallback() {
                // Playback starts only once the texture exists; until then the container stays
                // hidden.
                @Override
                public void onTexturePrepared() {
                    container.setVisibility(View.GONE);
                    mVirtual.playVideo(Uri.parse(model.getUrl()));
                }

                // Keeps the player for switchFull, shows the tile, and resumes from any saved
                // position. It also tags the view with source width, height and model so
                // updateViewWH can fit the video.
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mUidMed.put(uid, mediaPlayer);
                    container.setVisibility(View.VISIBLE);
                    int index = 0; // 默认
                    // The -250 default marks "no saved position", so a real position of 0 is still
                    // restored.
                    if (getVirtualIndex(uid)) {
                        index = mUidIndex.get(uid);
                    }

                    mVirtual.startFromAssignProgress(index);
                    // updateViewWH reads this tag as [source width, source height, model].
                    mVirtual.setTag(new Object[]{model.getResolution_x(), model.getResolution_y(), model});
                    setItemWH();
                }

                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    return false;
                }

                // The finished clip ends the virtual participant: both map entries, the saved
                // state and the tile are removed.
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        removeVirtual(uid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    return false;
                }
            });
        }


        /**
         * Every bound button carries the tile's uid as its tag (set by setTag), so mClickId points
         * at this tile before dispatch. Both add-friend and connect open the gift dialog.
         */
        @OnClick({R.id.mIVAddFriend, R.id.mIVSendConnect, R.id.mIVSmall, R.id.mRLBlock, R.id.mTVShieldCancel, R.id.mTVReportShield})
        public void onClick(View view) {
            if (view != null) {
                // The tag must be an Integer.
                mClickId = (int) view.getTag();
                switch (view.getId()) {
                    case R.id.mIVAddFriend:
                        sendGift();
                        break;
                    case R.id.mIVSendConnect:
                        sendGift();
                        break;
                    case R.id.mIVSmall:
                        if (mLeaveType == 2) {
                            switchOneToOneFull();
                        } else {
                            switchFull();
                        }
                        break;
                    case R.id.mRLBlock:
                        shield(false);
                        break;
                    case R.id.mTVShieldCancel:
                        shield(false);
                        break;
                    case R.id.mTVReportShield:
                        chooseReportReason(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Fills the local tile's label from the current user.
     */
    private void setLocal(int uid) {
        UserInfo model = UserInfoManager.getInstance().getCurrentUserInfo();
        if (model != null) {
            setData(uid, model);
        }
    }

    /**
     * Virtual entries are labeled with the wrapped user under the virtual Agora id.
     */
    private void setVirtual(int uid) {
        VirtualModel model = (VirtualModel) mUidUserInfo.get(uid);
        if (model != null) {
            setData(model.getAgoraId(), model.getUser());
        }
    }

    /**
     * Finds the tile by uid and fills the name and age. It does nothing when no tile has this tag.
     */
    private void setData(Integer uid, UserInfo model) {
        try {
            View view = mRootVideo.findViewWithTag(uid);
            if (view != null) {
                TextView mTVUserProfile = view.findViewById(R.id.mTVUserProfile);
                mTVUserProfile.setText(model.getName() + " " + model.getAge());

                View mIVSendConnect = view.findViewById(R.id.mIVSendConnect);
                // The connect button is hidden on the own tile and whenever full mode is on.
                if (uid == mLocalId || mHasFullView) {
                    mIVSendConnect.setVisibility(View.GONE);
                } else {
                    mIVSendConnect.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ignores a missing model, for example a tile whose info has not arrived yet.
     */
    private void setRemote(UserInfo model) {
        if (model != null) {
            setData(model.getAgoraId(), model);
        }
    }

    /**
     * Muted shows the avatar and tinted mask; unmuted hides the avatar and makes the mask
     * transparent (color 0). It does nothing without a tile.
     */
    public void onUserMuteVideo(int uid, boolean muted) {
        View view = mRootVideo.findViewWithTag(uid);
        if (view != null) {
            ImageView bkg = view.findViewById(R.id.default_avatar);
            RelativeLayout mask = view.findViewById(R.id.user_control_mask);
            if (bkg != null) {
                if (muted) {
                    bkg.setVisibility(View.VISIBLE);
                    mask.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_square_bac));
                } else {
                    bkg.setVisibility(View.GONE);
                    mask.setBackgroundColor(0);
                }
            }
        }
    }

    /**
     * For each remote, non-virtual tile, shows the speaking indicator when its volume is non-zero
     * and the layout allows it.
     */
    private void setVolume(SparseIntArray speakers) {
        for (int i = 0; i < mRootVideo.getChildCount(); i++) {
            View child = mRootVideo.getChildAt(i);
            if (child.getTag() != null) {
                Object tag = child.getTag();
                if (tag instanceof Integer) {
                    int uid = (int) tag;
                    // Virtual tiles have no engine audio, so they are skipped.
                    if (getUserLive(uid) && mUidUserInfo.get(uid).getIsOnline() != 18) {
                        Integer value = null;
                        if (speakers != null) {
                            value = speakers.get(uid);
                        }
                        if (value == null) {
                            value = Integer.valueOf(0);
                        }
                        ImageView indicator = child.findViewById(R.id.indicator);
                        if (indicator != null) {
                            // The indicator shows for a speaking remote tile only in these cases:
                            // group grid (any tile), group full mode (only mFullId), private
                            // layout (only while in full mode). The local tile never shows it. For
                            // example, in private non-full mode the second group fails, so the
                            // indicator stays hidden.
                            if (value != 0 && ((!mHasFullView || uid == mFullId) || mLeaveType == 2) && ((mHasFullView || mLeaveType != 2) && uid != mLocalId)) {
                                indicator.setVisibility(View.VISIBLE);
                            } else {
                                indicator.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tile width: half the screen by default. The large tile in full or private mode is full
     * width, and thumbnails use getFullSmallW. In the grid, 1 or 2 tiles are full width, and the
     * first tile of a 3- or 5-tile grid spans the width. For example, with 3 tiles index 0 is full
     * width and indices 1 and 2 are half width.
     */
    private int getW(int count, int i, boolean full, Boolean showView) {
        int w = Utils.screenWidth() / 2;

        if (full && showView) {
            w = Utils.screenWidth();
        } else if (full) {
            w = getFullSmallW();
        } else if (mLeaveType == 2) {
            if (showView) {
                w = Utils.screenWidth();
            } else {
                w = getFullSmallW();
            }
        } else if (count == 1 || count == 2) {
            w = Utils.screenWidth();
        } else if (count == 3 || count == 4) {
            if (count == 3 && i == 0) {
                w = Utils.screenWidth();
            }
        } else if (count == 5 || count == 6) {
            if (count == 5 && i == 0) {
                w = Utils.screenWidth();
            }
        }
        return w;
    }

    /**
     * Tile height from the area below a 44dp top bar (no bar in the private layout). The large
     * tile fills it, thumbnails are getFullSmall tall, and grids of up to 4 use half and larger
     * grids use a third. For example, 1920 px at density 3 gives 1920 − 132 = 1788, so a 3-tile
     * grid row is 894 px.
     */
    private int getH(int count, boolean full, Boolean showView) {
        // The top bar is 44dp outside the private layout and absent inside it.
        int mH = mLeaveType != 2 ? AppUtils.dip2px(44) : 0;
        int h = Utils.screenHeight(this) - mH;
        if (!full || !showView) {
            if (full) {
                h = getFullSmall();
            } else if (mLeaveType == 2) {
                if (!showView) {
                    h = getFullSmall();
                }
            } else if (count == 1 || count == 2 || count == 3 || count == 4) {
                h = h / 2;
            } else if (count == 5 || count == 6) {
                h = h / 3;
            } else {
                h = h / 3;
            }
        }
        return h;
    }

    /**
     * Left offset. In full mode thumbnails sit in a row with 6dp gaps: slot i gets (i+1)·6dp +
     * i·width, and indices after the large tile move down one slot. In the grid, right-column
     * tiles start at half the screen width. The private layout puts its one thumbnail 6dp from the
     * edge.
     */
    private int getL(int count, int i, boolean full, Boolean showView) {
        int l = 0;
        if (!full || !showView) {
            if (full) {
                // Closes the gap left by the large tile's child index. For example, with the large
                // tile at index 0, child 1 becomes slot 0, and at 1080 px and density 3 it lands
                // 18 px from the left.
                if (i > mClickItem) {
                    i--;
                }
                l = (i+1) * TCommUtil.dip2px(this, 6) + i * getFullSmallW();
            } else if (mLeaveType == 2) {
                if (!showView) {
                    l = TCommUtil.dip2px(this, 6);
                }
            } else {

                // Right-column indexes by grid size: 4 or 6+ use 1, 3 and 5; 3 uses 2; 5 uses 2
                // and 4.
                if (i == 1) {
                    if (count == 4 || count >= 6) {
                        l = Utils.screenWidth() / 2;
                    }
                } else if (i == 2) {
                    if (count == 3 || count == 5) {
                        l = Utils.screenWidth() / 2;
                    }
                } else if (i == 3) {
                    if (count == 4 || count >= 6) {
                        l = Utils.screenWidth() / 2;
                    }
                } else if (i == 4) {
                    if (count == 5) {
                        l = Utils.screenWidth() / 2;
                    }
                } else if (i == 5) {
                    if (count >= 6) {
                        l = Utils.screenWidth() / 2;
                    }
                }
            }
        }
        return l;
    }

    /**
     * Thumbnail height is 1.5 times its width; a 194 px wide thumbnail is 291 px tall.
     */
    private int getFullSmall() {
        return (int) (getFullSmallW() * 1.5f);
    }

    /**
     * Five thumbnails with six 6dp gaps across the screen width. For example, (1080 − 6·18) / 5 =
     * 194 px at density 3.
     */
    private int getFullSmallW() {
        return (Utils.screenWidth() - TCommUtil.dip2px(this, 6) * 6) / 5;
    }

    /**
     * Top offset. The thumbnail row sits at the usable height minus 74dp, minus the thumbnail
     * height, minus the navigation bar. In the grid, rows fall at 0, a half or a third of the
     * usable height, depending on tile count and index.
     */
    private int getT(int count, int i, boolean full, Boolean showView) {
        int t = 0;
        if (!full || !showView) {
            int mH = mLeaveType != 2 ? AppUtils.dip2px(44) : 0;
            int mR = Utils.screenHeight(this) - mH;
            if (full) {
                // The large tile has top 0; only thumbnails take the bottom-row position.
                t = mR - AppUtils.dip2px(74) - getFullSmall() - Utils.getNavigationBarHeight(this);
            } else if (mLeaveType == 2) {
                if (!showView) {
                    t = mR - AppUtils.dip2px(74) - getFullSmall() - Utils.getNavigationBarHeight(this);
                }
            } else {
                // Row tops by grid size. For 3 tiles: index 0 at 0, and 1 and 2 at half. For 5:
                // index 0 at 0, 1 and 2 at a third, 3 and 4 at two thirds. For 6: pairs at 0, a
                // third and two thirds.
                if (i == 1) {
                    if (count == 2 || count == 3) {
                        t = mR / 2;
                    } else if (count == 5) {
                        t = mR / 3;
                    } else {
                        t = 0;
                    }
                } else if (i == 2) {
                    if (count == 3 || count == 4) {
                        t = mR / 2;
                    } else if (count == 5 || count >= 6) {
                        t = mR / 3;
                    } else {
                        t = 0;
                    }
                } else if (i == 3) {
                    if (count == 4) {
                        t = mR / 2;
                    } else if (count >= 6) {
                        t = mR / 3;
                    } else {
                        t = mR * 2 / 3;
                    }
                } else if (i == 4) {
                    if (count == 5 || count >= 6) {
                        t = mR * 2 / 3;
                    } else {
                        t = 0;
                    }
                } else if (i == 5) {
                    if (count >= 6) {
                        t = mR * 2 / 3;
                    } else {
                        t = 0;
                    }
                }
            }
        }
        return t;
    }

    /**
     * Handles a departed remote user on the UI thread. In one-to-one rooms it switches room (or
     * opens the account dialog with mPayType 1). In the private layout it finishes. In a group it
     * removes the user's map entries, clears the friend row's same-room flag and deletes the tile.
     */
    private void doRemoveRemoteUi(int uid) {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                // A one-to-one room is pointless without the partner, so a new room is searched
                // when the balance suffices.
                if (mDate.getType() == 1) {

                    if (AppUtils.isBalanceEnough()) {
                        ToastUtils.showToast(getResources().getString(R.string.is_left));
                        EventLogUtil.logEvent("聊天室V3-1V1对方退出");
                        preChange();
                        changRoom(0);
                    } else {
                        mPayType = 1;
                        AccountDialog.showAccountDialog(getSupportFragmentManager(), this, 5);
                        EventLogUtil.logEvent("聊天室V3-点击进入商店");
                    }

                } else {
                    if (mLeaveType == 2) {
                        ToastUtils.showToast(getResources().getString(R.string.is_left));
                        preFinish();
                    } else {
                        UserInfo model = mUidUserInfo.get(uid);
                        if (model != null) {
                            mSignUserInfo.remove(model.getUid());
                            // Also resets the departed model's message type to 0 for its friend
                            // row.
                            Observable.from(mUserList).filter(list -> list.getUid().equals(model.getUid())).subscribe(list -> {
                                list.setSameRoom(false);
                                model.setMsgType(0);
                            });
                            mUidUserInfo.remove(uid);
                        }
                        mAdapter.notifyDataSetChanged();
                        delUser(uid);
                    }
                }
            }
        });
    }

    /**
     * Runs on the first decoded frame. During a room switch, or after finishing, only the avatar
     * is hidden. Otherwise the private layout records the partner uid and the presenter is asked
     * for the user's info, which leads to requestSuccess.
     */
    private void doRenderRemoteUi(int uid) {
        runOnUiThread(() -> {
            onUserMuteVideo(uid, false);
            if (!isFinishing() && !mClickChange) {
                if (mLeaveType == 2) {
                    mOneChatId = uid;
                }
                mVideoNum += 1;
                event("聊天室V5-声网当前视频数", "人数", mVideoNum + "");
                onUserMuteVideo(uid, false);
                mChat.getUserInfo(uid + "");
            }
        });
    }


    /**
     * Fills the request banner. isOnline 11, as set by the invite notice, shows the enter texts;
     * other requests show a gender-based avatar and the agree text. Only show true appends to
     * mMsgList.
     */
    private void setInfo(UserInfo info, boolean show) {
        if (info != null) {
            mTVMsgUser.setText(info.getName() + " " + info.getAge());
            mTVMsgUser.setTag(info.getUid());

            // Invites and friend requests share the banner and differ only by this marker.
            if (info.getIsOnline() == 11) {
                mIVMsgGender.setBackgroundResource(R.mipmap.invite);
                mTVok.setText(getResources().getString(R.string.into));
                mTVContent.setText(getResources().getString(R.string.into_here));
            } else {
                if (info.getGender() == 1) {
                    mIVMsgGender.setBackgroundResource(R.mipmap.add_user_acatar_boy);
                } else {
                    mIVMsgGender.setBackgroundResource(R.mipmap.add_user_acatar_girl);
                }
                mTVok.setText(getResources().getString(R.string.agree));
                mTVContent.setText(getResources().getString(R.string.want_to_add_you));
            }

            // agreeBack passes false, so a redisplayed request is not queued twice.
            if (show)
                mMsgList.add(info);
        }
    }

    /**
     * The preprocessing module is notified of every camera switch.
     */
    private void onSwitchCameraClicked() {
        rtcEngine().switchCamera();
        AudioVideoPreProcessing.notifyCameraSwitch();
    }

    private void handleUser(UserInfo model) {
        handleUser(model, false);
    }

    /**
     * Adds a participant's tile unless the container already holds 6 views or this uid already has
     * one; in both cases the remote stream is muted instead. Otherwise the friend row is marked
     * same-room, the user is recorded in both maps, and the tile is added (the private layout
     * rebuilds its two tiles).
     */
    private void handleUser(UserInfo model, boolean vitual) {
        int uid = model.getAgoraId();
        EventLogUtil.logEvent("TestChat  Num " + mRootVideo.getChildCount());
        // Six children is the tile limit, so extra participants stay in the channel without a
        // tile.
        if (mRootVideo.getChildCount() == 6) {
            worker().muteRemoteStream(uid, true);
            return;
        }

        // A duplicate tile for one uid would break findViewWithTag lookups.
        for (int i = 0; i < mRootVideo.getChildCount(); i++) {
            View view = mRootVideo.getChildAt(i);
            Object tag = view.getTag();
            if (tag instanceof Integer && ((int) tag == uid)) {
                worker().muteRemoteStream(uid, true);
                return;
            }
        }
        // The model must be a ChatGiftModel at runtime, or this cast throws.
        ChatGiftModel chatGiftModel = (ChatGiftModel) model;
        // 加入房间
        Observable.from(mUserList).filter(list -> list.getUid().equals(chatGiftModel.getUid())).subscribe(list -> {
            // A friend who is in this room gets isOnline 10.
            list.setSameRoom(true);
            chatGiftModel.setIsOnline(10);
        });

        mAdapter.notifyDataSetChanged();
        // The account is recorded as met.
        AppSetting.addMeetUserId(chatGiftModel.getUid());
        mUidUserInfo.put(chatGiftModel.getAgoraId(), chatGiftModel);
        mSignUserInfo.put(chatGiftModel.getUid(), chatGiftModel);

        // The private layout rebuilds both tiles so the new partner takes its slot.
        if (mLeaveType == 2) {
            switchOneToOneFull();
        } else {
            adUser(chatGiftModel.getAgoraId(), vitual);
        }
    }

    /**
     * Replaces the friend rows only when the new list is not empty. It then re-applies same-room
     * marks for current participants and invited marks from mInvite before handing the rows to the
     * adapter. An empty input leaves mUserList as it was.
     */
    private void setUserInfoList(List<FriendModel> userList) {
        if (userList != null) {
            // Old rows are dropped before the new list is copied in, so the marks below apply to
            // fresh objects.
            if (userList.size() > 0) {
                mUserList.clear();
                mAdapter.removeAll(0, mAdapter.getItemCount());
                mUserList.addAll(userList);
                // Nested scan: for each current participant, the matching friend row is found by
                // account uid.
                for (int i = 0; i < mUidUserInfo.size(); i++) {
                    UserInfo model = mUidUserInfo.valueAt(i);
                    Observable.from(mUserList).filter(friendModel -> friendModel.getUid().equals(model.getUid())).subscribe(friendModel -> {
                        friendModel.setSameRoom(true);
                        model.setIsOnline(10);
                        setRemote(model);
                    });
                }

                // Reapplies invitations made earlier in this room.
                for (int i = 0; i < mInvite.size(); i++) {
                    for (FriendModel mListModel : mUserList) {
                        if (mListModel.getUid().equals(mInvite.get(i))) {
                            mListModel.setInvited(true);
                        }
                    }
                }
            }

            if (mUserList.size() == 0) {
                mTVUserEmpty.setVisibility(View.VISIBLE);
            } else {
                mTVUserEmpty.setVisibility(View.GONE);
            }
            // The empty label follows the size of mUserList.
            mAdapter.addAll(mUserList, 0);
        }
    }

    /**
     * True only for a REPORTED message naming this user's account uid.
     */
    private boolean isReported(UserInfo diff) {
        return diff != null && diff.getMsgType() == Constants.SEND_MSG_TYPE_REPORTED && diff.getUid() != null && diff.getUid().equals(UserInfoManager.getInstance().getCurrentUserUid());
    }

    /**
     * Ignores a sender who already has a pending request, and shows the banner only when this user
     * is the target.
     */
    private void receiveRequest(UserInfo mine, UserInfo other) {
        for (UserInfo msg : mMsgList) {
            if (msg.getUid().equals(mine.getUid())) {
                return;
            }
        }

        // Friend requests are broadcast to the whole room, so only the addressed user reacts.
        if (other.getUid().equals(UserInfoManager.getInstance().getCurrentUserUid())) {
            mRLMsg.setVisibility(View.VISIBLE);
            setInfo(mine, true);
        }
    }

    private boolean isNotNull(UserInfo from, UserInfo to) {
        return to != null && to.getUid() != null && from != null && from.getUid() != null;
    }


    /**
     * Opens the report dialog only while the tapped user is still listed.
     */
    private void chooseReportReason(boolean justReport) {
        if (getUserLive(mClickId)) {
            ReportDialog.showReportDialog(getSupportFragmentManager(), justReport, this);
        }
    }

    /**
     * 2 s debounce keyed "report". Virtual entries are not reported to the server, but the status
     * dialog still shows when shield is true.
     */
    private void report(String reportValue, int reportPosition, boolean shield) {
        if (Utils.notShortTime(2000, "report")) {
            if (getUserLive(mClickId)) {
                // Entries marked 18 are virtual.
                if (mUidUserInfo.get(mClickId).getIsOnline() != 18) {
                    mChat.report(mUidUserInfo.get(mClickId).getUid(), reportPosition, reportValue);
                }

                if (shield)
                    showOperationStatus();
            }
        }

    }

    /**
     * Toggles shielding of the tapped user. For a thumbnail in full mode it flips the block
     * overlay and remote audio. Otherwise it flips the shield panel: showing mutes non-virtual
     * audio and writes name and age, and hiding unmutes only when isOnline is 0.
     */
    private void shield(boolean tip) {
        if (getUserLive(mClickId)) {
            View view = mRootVideo.findViewWithTag(mClickId);
            if (view != null) {
                // A thumbnail uses its small block overlay instead of the full shield panel.
                if (mHasFullView && mFullId != mClickId) {
                    View blockLL = view.findViewById(R.id.mRLBlock);
                    if (tip) {
                        blockLL.setVisibility(View.VISIBLE);
                        worker().getRtcEngine().muteRemoteAudioStream(mClickId, true);
                    } else {
                        worker().getRtcEngine().muteRemoteAudioStream(mClickId, false);
                        blockLL.setVisibility(View.GONE);
                    }
                } else {
                    View mTvShieldContainerRl = view.findViewById(R.id.shield_container_rl);
                    UserInfo model = null;

                    if (mUidUserInfo != null && getUserLive(mClickId) && getUserLive(mClickId)) {
                        model = mUidUserInfo.get(mClickId);
                    }
                    // A virtual entry shows the wrapped user's name and has no engine audio to
                    // mute.
                    if (model != null) {
                        if (mTvShieldContainerRl.getVisibility() != View.VISIBLE && tip) {
                            if (model.getIsOnline() == 18) {
                                model = ((VirtualModel) model).getUser();
                            } else {
                                worker().getRtcEngine().muteRemoteAudioStream(mClickId, true);
                            }

                            TextView mTvShieldUserinfo = view.findViewById(R.id.shield_userinfo_tv);
                            mTvShieldUserinfo.setText(model.getName() + " " + model.getAge());
                            mTvShieldContainerRl.setVisibility(View.VISIBLE);
                        } else if (mTvShieldContainerRl.getVisibility() == View.VISIBLE && !tip) {
                            mTvShieldContainerRl.setVisibility(View.GONE);
                            // Entries carrying other isOnline values, such as 10 for friends or 18
                            // for virtual ones, are not unmuted here.
                            if (model.getIsOnline() == 0) {
                                worker().getRtcEngine().muteRemoteAudioStream(mClickId, false);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * true shows the "request sent" status; showOperationStatus passes false for the report
     * status.
     */
    private void hasSend() {
        OperationStatusDialog.showOperationStatusDialog(getSupportFragmentManager(), true);
    }

    private void showOperationStatus() {
        OperationStatusDialog.showOperationStatusDialog(getSupportFragmentManager(), false);
    }

    /**
     * Broadcasts [self with type and timestamp, target] as an expression message, then queues the
     * same JSON locally so the sender sees the animation too.
     */
    private void sendExpression(int type) {
        try {
            if (getUserLive(mClickId)) {
                Gson gson = new Gson();
                ArrayList<UserInfo> userInfos = new ArrayList<>();
                UserInfo mine = UserInfoManager.getInstance().getCurrentUserInfo();
                mine.setMsgType(Constants.SEND_MSG_TYPE_EXPRESSION);
                mine.setDetailClassify(type);
                mine.setTimestamp(System.currentTimeMillis());
                userInfos.add(0, mine);
                UserInfo other = mUidUserInfo.get(mClickId);
                other.setMsgType(Constants.SEND_MSG_TYPE_EXPRESSION);
                userInfos.add(1, other);

                String result = gson.toJson(userInfos);
                worker().sendMsg(result);
                // Serialized a second time, giving the same JSON as the message sent above.
                expressionList.add(gson.toJson(userInfos));
                startDisplayExpression();
            }
        } catch (UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the next expression only when idle and the queue is not empty. Each finished or
     * skipped animation calls back here, so the queue drains in order.
     */
    private void startDisplayExpression() {
        if (!isDisplayExpression && hasNextExpression()) {
            if (!hasNextExpression()) {
                isDisplayExpression = false;
                return;
            }
            try {
                isDisplayExpression = true;
                // Popping removes the payload, so one that cannot be parsed is dropped and the
                // next one is tried.
                String preIdentifyResult = expressionList.pop();
                Gson gson = new Gson();
                ArrayList<UserInfo> mArray = gson.fromJson(preIdentifyResult, new TypeToken<ArrayList<UserInfo>>() {
                }.getType());
                startExpressionAnimation(mArray.get(0), mArray.get(1));
            } catch (JsonSyntaxException j) {
                // A bad payload must not leave the flag set, or the queue would stall.
                j.printStackTrace();
                isDisplayExpression = false;
                startDisplayExpression();
            }
        }
    }

    /**
     * Resolves both tiles, with the own account mapped to mLocalId. Unknown users, missing tiles
     * and unknown expression types are skipped. Otherwise the icon flies from the sender's tile
     * center to the target's, then a drop animation on the target frees the queue.
     */
    private void startExpressionAnimation(UserInfo from, UserInfo to) {
        try {
            int fromId;
            // The own user is not in mUidUserInfo, so it is matched by account uid and mapped to
            // the local tile.
            if (isMyself(from)) {
                fromId = mLocalId;
            } else {
                fromId = from.getAgoraId();
                if (!getUserLive(fromId)) {
                    isDisplayExpression = false;
                    startDisplayExpression();
                    return;
                }
            }

            int toId;
            if (isMyself(to)) {
                toId = mLocalId;
            } else {
                toId = to.getAgoraId();
                if (!getUserLive(toId)) {
                    isDisplayExpression = false;
                    startDisplayExpression();
                    return;
                }
            }

            // Tiles are found by their uid tag set in bindView.
            View fromVideo = mRootVideo.findViewWithTag(fromId);
            View toVideo = mRootVideo.findViewWithTag(toId);
            if (fromVideo != null && toVideo != null) {

                // Tile centers: a sender at left 0, width 540 gives startX 270; a target at left
                // 540, width 540 gives endX 810, so translationX runs from 0 to 540.
                int startX = fromVideo.getLeft() + (fromVideo.getWidth() / 2);
                int startY = fromVideo.getTop() + (fromVideo.getHeight() / 2);
                int endX = toVideo.getLeft() + (toVideo.getWidth() / 2);
                int endY = toVideo.getTop() + (toVideo.getHeight() / 2);
                int type = from.getDetailClassify();

                // Only types present in mExpression can be drawn.
                boolean has = getExpressionLive(type);
                if (!has) {
                    isDisplayExpression = false;
                    startDisplayExpression();
                    return;
                }

                mIVExpression.setImageResource(mExpression.get(type));

                FrameLayout.LayoutParams mFLP = (FrameLayout.LayoutParams) mIVExpression.getLayoutParams();
                // Margins move the icon to the sender's center; translation then carries it to the
                // target.
                mFLP.setMargins(startX, startY, 0, 0);
                mIVExpression.setLayoutParams(mFLP);
                mIVExpression.clearAnimation();


                // Movement, spin, scale up to 5 times and fade all play together under one
                // accelerate-decelerate interpolator.
                ObjectAnimator action1 = ObjectAnimator.ofFloat(mIVExpression, "translationX", 0, endX - startX);
                action1.setDuration(900);

                ObjectAnimator action2 = ObjectAnimator.ofFloat(mIVExpression, "translationY", 0, endY - startY);
                action2.setDuration(900);

                ObjectAnimator action4 = ObjectAnimator.ofFloat(mIVExpression, "rotation", 0, 360);
                action4.setDuration(1400);

                ObjectAnimator action6 = ObjectAnimator.ofFloat(mIVExpression, "alpha", 1f, 0f);
                action6.setStartDelay(700);
                action6.setDuration(900);

                ObjectAnimator action8 = ObjectAnimator.ofFloat(mIVExpression, "alpha", 1f, 1f);
                action6.setDuration(700);

                ObjectAnimator action10 = ObjectAnimator.ofFloat(mIVExpression, "scaleX", 1f, 5f);
                action10.setDuration(1200);

                ObjectAnimator action12 = ObjectAnimator.ofFloat(mIVExpression, "scaleY", 1f, 5f);
                action12.setDuration(1200);

                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(action1, action2, action4, action6, action8, action10, action12);
                animSet.setInterpolator(new AccelerateDecelerateInterpolator());

                // Cancel frees the queue at once. A normal end only hides the icon, because the
                // drop animation below frees the queue.
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isDisplayExpression = false;
                        mIVExpression.setVisibility(View.GONE);
                        startDisplayExpression();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIVExpression.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIVExpression.setVisibility(View.GONE);
                    }
                });
                animSet.start();


                // A main-thread timer starts the drop animation inside the target tile; its
                // completion clears the flag and moves to the next payload.
                mSubExpression = Observable.timer(1200, TimeUnit.MICROSECONDS, AndroidSchedulers.mainThread()).subscribe(time -> {
                    try {
                        ExpressionDropView dropView = toVideo.findViewById(R.id.expression_drop_view);
                        dropView.startDropAnimation(from.getDetailClassify(), () -> {
                            isDisplayExpression = false;
                            startDisplayExpression();
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }, throwable -> {

                });
            } else {
                // Without both tiles there is nothing to animate, so the next payload is tried.
                isDisplayExpression = false;
                startDisplayExpression();
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

    }

    /**
     * peek returns null on an empty LinkedList, so this never throws.
     */
    private boolean hasNextExpression() {
        return expressionList.peek() != null;
    }

    /**
     * False for a null model or when no current account uid is stored.
     */
    private boolean isMyself(UserInfo model) {
        boolean send = false;
        if (model != null) {
            String uid = UserInfoManager.getInstance().getCurrentUserUid();
            if (uid != null && uid.equals(model.getUid()))
                send = true;
        }
        return send;
    }

    /**
     * Shown when joining fails for lack of coins, and then the room is left.
     */
    private void notRich() {
        ToastUtils.showToast(getResources().getString(R.string.gold_error_toast));
        preFinish();
    }

    /**
     * Slides the invite list out and the two bottom buttons back in over 200 ms. The list becomes
     * GONE after the same 200 ms; toggling again first clears mHandlerInvite so a stale hide
     * cannot fire.
     */
    private void disMissList() {
        Utils.getAnimationSet(mLLInvited, 200, 2, Utils.screenHeight(this) - mRLChangeRoom.getWidth());
        Utils.getAnimationSet(mIVCGRoomBtn, 200, 1, mRLChangeRoom.getHeight());
        Utils.getAnimationSet(mIVLeave, 200, 1, mRLChangeRoom.getHeight());
        Utils.adAnim(mIVInvited, 200, 10);
        // GONE is what the back and leave handlers test for to know the list is closed.
        mHandlerInvite.postDelayed(() -> {
            mLLInvited.clearAnimation();
            mLLInvited.setVisibility(View.GONE);
        }, 200);
    }

    /**
     * Converts engine volume reports into a uid-to-level map for setVolume.
     */
    private void roomVolume(Object obj) {
        IRtcEngineEventHandler.AudioVolumeInfo[] speakers = (IRtcEngineEventHandler.AudioVolumeInfo[]) obj;
        // A report holding only the local user changes no remote indicator and is ignored.
        if (speakers.length != 1 || speakers[0].uid != mLocalId) {
            SparseIntArray speakerArray = new SparseIntArray();
            for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                int uid = speaker.uid;
                int volumeLevel = speaker.volume;
                // Entries with uid 0 are skipped.
                if (uid == 0) {
                    continue;
                }
                speakerArray.put(uid, volumeLevel);
            }
            setVolume(speakerArray);
        }
    }

    /**
     * Ignores votes about this user. Later votes wait in the list; only the first opens a dialog.
     */
    private void voete(UserInfo diff) {
        if (!diff.getUid().equals(UserInfoManager.getInstance().getCurrentUserUid())) {
            mVoteList.add(diff);
            // A dialog is already open when the list holds more than one entry.
            if (mVoteList.size() == 1) {
                dialog(diff);
            }
        }
    }


    /**
     * Shows the vote dialog unless paused; while paused the entry stays queued. Each answer sends
     * the vote and opens the next queued entry.
     */
    private void dialog(UserInfo value) {
        if (!notDialog) {
            ReportVoteBottomDialog.showReportVoteDialog(getSupportFragmentManager(), value, new ReportVoteBottomDialog.ReportVoteListener() {
                @Override
                public void onDisagreeReportVote(UserInfo data) {
                    // Vote codes: 2 disagree, 1 approve, 0 abandon.
                    sendWebSocket(data, 2);
                    if (mVoteList.size() > 1) {
                        dialog(mVoteList.get(1));
                        mVoteList.remove(0);
                    } else {
                        mVoteList.clear();
                    }
                }

                @Override
                public void onApproveReportVote(UserInfo data) {
                    sendWebSocket(data, 1);
                    if (mVoteList.size() > 1) {
                        dialog(mVoteList.get(1));
                        mVoteList.remove(0);
                    } else {
                        mVoteList.clear();
                    }
                }

                @Override
                public void onAbandonReportVote(UserInfo data) {
                    sendWebSocket(data, 0);
                    if (mVoteList.size() > 1) {
                        dialog(mVoteList.get(1));
                        mVoteList.remove(0);
                    } else {
                        mVoteList.clear();
                    }
                }
            });
        }
    }


    /**
     * Sends this user's vote over the socket service under the "vote" message name.
     */
    private void sendWebSocket(UserInfo user, int vote) {
        VoteModel voteModel = new VoteModel();
        voteModel.setUid(UserInfoManager.getInstance().getCurrentUserUid());
        // The vote id travels in the auth field, as set by reportSuccess on the sender side.
        voteModel.setVoteId(user.getAuth());
        voteModel.setRoomId(mDate.getRoomId());
        voteModel.setVote(vote);
        SocketService.sendMsg(this, "vote", voteModel);
    }

    /**
     * Tells the server this user left the room stored by preLeaveRoom. A missing token or an auth
     * failure forces a new login; success clears the stored id.
     */
    private void leaveRoom() {
        EventLogUtil.logEvent("聊天室V2-退出服务器");
        String token = UserInfoManager.getInstance().getCurrentUserAuth();
        // Without a token the server cannot be told, so the user is sent to log in again.
        if (TextUtils.isEmpty(token)) {
            LogoutManager.reLogin();
        } else {
            RetrofitManager.getDefault()
                    .create(ChatService.class)
                    .leaveRoom(token, AppSetting.getLeaveroomId())
                    .compose(RxUtil.ioThreadAndMainThread())
                    .subscribe(data -> {
                        switch (data.getCode()) {
                            case Constants.CODE_SUCCESS:
                                EventLogUtil.logEvent("聊天室V2-退出服务器成功");
                                // Cleared so a later leave does not name this room again.
                                AppSetting.putLeaveRoomId(null);
                                break;
                            case Constants.CODE_AUTH_FAIL:
                                EventLogUtil.logEvent("聊天室V2-退出服务器失败－Auth过期");
                                LogoutManager.reLogin();
                                break;
                            default:
                                break;
                        }
                    }, error -> {
                        EventLogUtil.logEvent("聊天室V2-退出服务器失败");
                    });
        }
    }

    /**
     * data[0] is the speaker array and data[1] the local level. The level becomes 20·log10(level),
     * rounded to two decimals; for example, level 100 gives 40.00. A level of 0 keeps the previous
     * value.
     */
    private void setVolume(Object[] obj) {
        try {
            roomVolume(obj[0]);
            int last = (int) obj[1];
            if (last != 0) {
                double sb = Math.log10(last) * 20;
                DecimalFormat df = new DecimalFormat("#.00");
                volume_fb = Double.parseDouble(df.format(sb));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void reject(String info) {
        ToastUtils.showToast(info, PartyApp.getContext(), Gravity.CENTER);
    }

    /**
     * Removes the old waiting placeholder (tag -250), lays out the real tiles, and adds a new
     * placeholder in the second grid slot when exactly one tile remains.
     */
    private void setItemWH(boolean full) {
        try {
            // -250 is the tag onlyOne gives the placeholder. It is removed before layout so it is
            // not counted as a tile.
            View loadingView = mRootVideo.findViewWithTag(-250);
            mRootVideo.removeView(loadingView);

            updateViewWH(full);

            ViewGroup container = (ViewGroup) mInflater.inflate(R.layout.loading, mRootVideo, false);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A lone tile gets a waiting placeholder beside it.
            if (mRootVideo.getChildCount() == 1)
                onlyOne(container);
        } catch (UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void event(String event, String k, String v) {
        EventLogUtil.logEvent(event, k, v);
    }

    /**
     * For each tile, decides large or small styling, then sets size and position from the getters.
     * Virtual tiles also refit their video to the new size.
     */
    private void updateViewWH(boolean full) {
        try {
            for (int i = 0; i < mRootVideo.getChildCount(); i++) {
                View mView = mRootVideo.getChildAt(i);
                FrameLayout.LayoutParams mFLP = (FrameLayout.LayoutParams) mView.getLayoutParams();
                int tag = (int) mView.getTag();
                TextView mTVUserProfile = mView.findViewById(R.id.mTVUserProfile);
                ImageView mIVAddFriend = mView.findViewById(R.id.mIVAddFriend);
                ImageView mIVSmall = mView.findViewById(R.id.mIVSmall);
                View mFullView = mView.findViewById(R.id.mFullView);
                Integer uid = Integer.valueOf(tag);

                // The focused uid is mOneChatId in the private layout and mClickId otherwise.
                Boolean isFullView = isFullView(uid);

                // A tile is large when full mode is on and it is focused, or in the private
                // non-full layout when it is the local tile.
                if ((uid != 0 && isFullView && full) || (!full && uid == mLocalId && mLeaveType == 2)) {
                    setSize(i, uid, mTVUserProfile, mIVAddFriend, mIVSmall, mFullView);
                    isFullView = true;
                } else {
                    setSize(full, uid, mTVUserProfile, mIVAddFriend, mIVSmall, mFullView);
                    isFullView = false;
                }
                // Index i is the child order, so tiles added first take the first grid slots.
                getPosition(full, i, mFLP, isFullView, mRootVideo.getChildCount(), getL(mRootVideo.getChildCount(), i, full, isFullView));

                // Virtual tiles keep the source aspect by fitting the video into the new bounds,
                // using the tagged source size.
                if (getUserLive(uid) && mUidUserInfo.get(uid).getIsOnline() == 18) {
                    TextureVideoView mVideoView = mView.findViewById(R.id.mVirtual);
                    Object[] mSize = (Object[]) mVideoView.getTag();
                    if (mSize != null) {
                        int srcWidth = (int) mSize[0];
                        int srcHeigth = (int) mSize[1];
                        mVideoView.configureVideoViewBounds(mFLP.width, mFLP.height, srcWidth, srcHeigth);
                    }
                }
                mView.setLayoutParams(mFLP);
            }
        } catch (UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Focus is the private partner in the private layout and the last tapped tile elsewhere.
     */
    private boolean isFullView(Integer uid) {
        boolean isFull = true;
        if (mLeaveType == 2) {
            if (uid != mOneChatId)
                isFull = false;
        } else {
            if (uid != mClickId)
                isFull = false;
        }
        return isFull;
    }

    /**
     * Width, height and top come from the getters; l is also applied as margin start on API 17 and
     * up.
     */
    private void getPosition(boolean full, int i, FrameLayout.LayoutParams mFLP, Boolean isFullView, int childCount, int l) {
        mFLP.width = getW(childCount, i, full, isFullView);
        mFLP.height = getH(childCount, full, isFullView);
        mFLP.leftMargin = getL(childCount, i, full, isFullView);
        // Margin start exists only from API 17, so older versions use leftMargin alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mFLP.setMarginStart(l);
        }
        mFLP.topMargin = getT(childCount, i, full, isFullView);
    }


    /**
     * Adds the waiting placeholder as the second tile of a two-tile grid, so it sits under the
     * single tile. One-to-one rooms show a spinning ring with text; groups show a waiting image.
     */
    private void onlyOne(ViewGroup container) {
        try {
            mRootVideo.addView(container);
            FrameLayout.LayoutParams mFLP = (FrameLayout.LayoutParams) container.getLayoutParams();
            // Grid of 2 at index 1: full width, half height, left 0, top at half of the usable
            // height.
            getPosition(false, 1, mFLP, false, 2, getL(2, 1, false, false));
            View mRLRoot = findViewById(R.id.mRLRoot);

            if (mLeaveType == 2) {
                FrameLayout.LayoutParams mTopFLP = (FrameLayout.LayoutParams) mRLRoot.getLayoutParams();
                mTopFLP.bottomMargin = TCommUtil.dip2px(this, 0);
                mRLRoot.setLayoutParams(mTopFLP);
            }

            container.setLayoutParams(mFLP);
            // The tag lets setItemWH find and remove the placeholder before the next layout.
            container.setTag(-250);
            container.bringToFront();


            View mIVWaiting = container.findViewById(R.id.mIVWaiting);
            // Room type 1 (one-to-one) shows the rotating wait ring.
            if (mDate.getType() == 1) {
                mIVWaiting.setVisibility(View.GONE);
                container.findViewById(R.id.mIVWaitOne).setVisibility(View.VISIBLE);
                container.findViewById(R.id.mTVWait).setVisibility(View.VISIBLE);
                container.findViewById(R.id.mIVWaitOneCircle).setVisibility(View.VISIBLE);
                Animation mAnim = AnimationUtils.loadAnimation(this, R.anim.wait);
                LinearInterpolator lir = new LinearInterpolator();
                mAnim.setInterpolator(lir);
                container.findViewById(R.id.mIVWaitOneCircle).startAnimation(mAnim);
            } else {
                mIVWaiting.setVisibility(View.VISIBLE);
                container.findViewById(R.id.mIVWaitOne).setVisibility(View.GONE);
                container.findViewById(R.id.mTVWait).setVisibility(View.GONE);
                container.findViewById(R.id.mIVWaitOneCircle).setVisibility(View.GONE);
            }
        } catch (UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles full mode when the tapped tile is already large or none is large; tapping another
     * tile while in full mode moves the focus to it. It then saves virtual playback positions and
     * rebuilds all tiles: the large one first, then the local one, then the rest.
     */
    private void switchFull() {
        try {
            if (mCardDialog != null && mCardDialog.isShowing())
                mCardDialog.dismiss();

            if (mGiftDialog != null)
                mGiftDialog.dismiss();

            // Examples: mFullId 0, tap 7 gives full mode with mFullId 7; tap 7 again gives 0 and
            // grid mode; with 7 large, tap 9 keeps full mode and sets mFullId 9.
            if ((mFullId == mClickId || mFullId == 0)) {
                mHasFullView = !mHasFullView;
            }

            if (mHasFullView) {
                mFullId = mClickId;
            } else {
                mFullId = 0;
            }

            try {
                // Positions are read before the views go away, and setVirtualView seeks to them
                // when the tiles are rebuilt.
                for (int i = 0; i < mUidMed.size(); i++) {
                    mUidIndex.put(mUidMed.keyAt(i), mUidMed.valueAt(i).getCurrentPosition());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Rebuild order sets child order, which the layout uses: the large tile becomes child
            // 0.
            mRootVideo.removeAllViews();
            if (mHasFullView) {
                adUser(mClickId);
            }

            event("聊天室V3-全屏切换", "isFull", "" + mHasFullView);
            adUser(mLocalId);


            for (int i = 0; i < mUidUserInfo.size(); i++) {
                Integer uid = mUidUserInfo.keyAt(i);
                // The local tile and the large tile were already added above.
                if ((uid == mLocalId) || (mHasFullView && uid == mClickId)) {

                } else {
                    adUser(uid);
                }
            }

        } catch (UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Toggles the private full mode and re-adds both tiles. The large one is added first: the
     * partner in full mode, the local tile otherwise.
     */
    private void switchOneToOneFull() {
        if (mCardDialog != null && mCardDialog.isShowing())
            mCardDialog.dismiss();
        mRootVideo.removeAllViews();
        // getSurfaceView derives each tile's drawing order from this flag, so it must flip before
        // the tiles are re-added.
        mHasFullView = !mHasFullView;
        if (mHasFullView) {
            adUser(mOneChatId);
            adUser(mLocalId);
        } else {
            adUser(mLocalId);
            adUser(mOneChatId);
        }
    }

    /**
     * Toggles the camera-switch icon on the own tile, only in grid mode, with the invite list
     * closed and after a 200 ms debounce. A newly shown icon hides itself after 3200 ms.
     */
    private void clickMySelf(View v) {
        ImageView mIVSwitch = v.findViewById(R.id.mIVSwitch);
        // Debounce keyed "switch".
        boolean showCamera = Utils.notShortTime(200, "switch") && mLLInvited != null && mLLInvited.getVisibility() == View.GONE;
        if (showCamera && !mHasFullView) {
            mHandlerClick.removeCallbacksAndMessages(null);
            mIVSwitch.setImageResource(R.mipmap.switchcamera);
            // A visible icon is hidden straight away; 200 ms matches the hide animation before it
            // becomes GONE.
            if (mIVSwitch.getVisibility() == View.VISIBLE) {
                mIVSwitch.postDelayed(() -> {
                    Utils.adAnim(mIVSwitch, 200, 2);
                    mIVSwitch.postDelayed(() -> {
                        mIVSwitch.clearAnimation();
                        mIVSwitch.setVisibility(View.GONE);
                    }, 200);
                }, 0);
            } else {
                mIVSwitch.setVisibility(View.VISIBLE);
                Utils.adAnim(mIVSwitch, 200, 1);
                // Auto-hide timer, canceled by the next toggle or tap through mHandlerClick.
                mHandlerClick.postDelayed(() -> {
                    Utils.adAnim(mIVSwitch, 200, 2);
                    mIVSwitch.postDelayed(() -> {
                        mIVSwitch.clearAnimation();
                        mIVSwitch.setVisibility(View.GONE);
                    }, 200);
                }, 3200);

            }

            // The click listener is set on each toggle; each call replaces the previous listener.
            click(mIVSwitch);

        }
    }

    /**
     * Tapping the icon switches the camera, plays a turn animation followed by a second one, and
     * restarts the hide timer at 3600 ms.
     */
    private void click(ImageView mIVSwitch) {
        mIVSwitch.setOnClickListener((view) -> {
            mHandlerClick.removeCallbacksAndMessages(null);
            Animation animation = Utils.adAnim(mIVSwitch, 300, 3);
            onSwitchCameraClicked();

            // The earlier hide timer was removed above, so only this one is pending.
            mHandlerClick.postDelayed(() -> {
                Utils.adAnim(mIVSwitch, 200, 2);
                mIVSwitch.postDelayed(() -> {
                    mIVSwitch.clearAnimation();
                    mIVSwitch.setVisibility(View.GONE);
                }, 200);
            }, 3600);

            // The second animation starts when the first ends.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Utils.adAnim(mIVSwitch, 300, 4);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        });
    }

    /**
     * 2 s debounce keyed "is_add_anim", and only while the invite list is closed.
     */
    private void clickVideoItem(int child) {
        boolean isAddAnim = Utils.notShortTime(2000, "is_add_anim") && mLLInvited != null && mLLInvited.getVisibility() == View.GONE && !isFinishing();

        if (isAddAnim) {
            // isDestroyed exists only from API 17, so older versions skip that check.
            if (Build.VERSION.SDK_INT < 17 || (Build.VERSION.SDK_INT >= 17 && !isDestroyed())) {
                mClickId = child;
                clickOther();
            }
        }
    }

    /**
     * Opens the card for the tapped participant, unless paused or the user has left.
     */
    private void clickOther() {
        if (!notDialog && getUserLive(mClickId)) {
            UserInfo model = mUidUserInfo.get(mClickId);
            mCardDialog = new CardDialog(context());
            mCardDialog.setListener(this);
            mCardDialog.setData(model);
            // The card is told whether its user is the large tile.
            if (mFullId != 0 && mFullId == mClickId) {
                mCardDialog.setFull(true);
            } else {
                mCardDialog.setFull(false);
            }

            mCardDialog.show();
        }
    }

    /**
     * Tags the view and all its descendants with the uid. TextureVideoView subtrees are skipped
     * because that view's tag holds [width, height, model].
     */
    private void setTag(View v, Integer uid) {
        if (v instanceof ViewGroup) {
            ViewGroup mViews = (ViewGroup) v;
            if (mViews.getChildCount() > 0) {
                for (int i = 0; i < mViews.getChildCount(); i++) {
                    View mChildView = mViews.getChildAt(i);
                    // Recursion reaches nested buttons, so @OnClick can read the uid from any of
                    // them.
                    if (!(mChildView instanceof TextureVideoView))
                        setTag(mChildView, uid);
                }
            }
        }
        v.setTag(uid);
    }


    /**
     * Sends the current gift over signaling with code "GIFT". Receivers in the current room play
     * it in SIGN_RECEIVE_MSG.
     */
    private void sendSign(String from, String to) {
        SwSignManager.create().sendMessage("GIFT", mModel, from, to);
    }


    /**
     * Default for received praise: messages this user sent are skipped.
     */
    private void playAnim(UserInfo from, UserInfo to) {
        playAnim(from, to, true);
    }

    /**
     * Shows the praise overlay with text for the sender, the receiver or a third party, and
     * highlights the receiver's name. The text slides in at 200 ms and out at 1800 ms, and
     * everything is hidden at 2000 ms, before praiseRunnable's next run 2400 ms later.
     */
    private void playAnim(UserInfo from, UserInfo to, boolean out) {
        mRLPraise.setVisibility(View.VISIBLE);
        if (mCardDialog != null && mCardDialog.isShowing())
            mCardDialog.dismiss();
        String formName;
        String toName;
        String result;

        // Sent praise is already animated locally by praise(), so the received copy returns early.
        if (isMyself(from)) {
            toName = to.getName();
            if (out) {
                return;
            }

            result = getString(R.string.praise_send, toName);
            // Text longer than 31 characters is rebuilt with a line break before or after the
            // name.
            if (result.length() > 31) {
                result = getString(R.string.praise_send, "\n" + toName);
            }

        } else if (isMyself(to)) {
            formName = from.getName();
            toName = formName;
            result = getString(R.string.praise_receive, formName);
            if (result.length() > 31) {
                result = getString(R.string.praise_receive, formName + '\n');
            }
        } else {
            formName = from.getName();
            toName = to.getName();
            result = getString(R.string.praise_other, formName, toName);
            if (result.length() > 31) {
                result = getString(R.string.praise_other, formName, "\n" + toName);
            }
        }

        int toNIndex;
        // Styles the range [index, index + length) of toName; if the name is not found, the text
        // stays plain. For received praise toName holds the sender's name.
        if ((toNIndex = result.indexOf(toName)) < 0) {
            mTVPraiseInfo.setText(result);
        } else {
            CharSequence mBody = Utils.getMoreStyle(null, result, 1.0, toNIndex, toNIndex + toName.length(), ContextCompat.getColor(this, R.color.chat_room_card_btn_text), 1);
            mTVPraiseInfo.setText(mBody);
        }

        mIVPraise.playAnimation();
        mTVPraiseInfo.clearAnimation();
        // Text entry is delayed 200 ms behind the start of the Lottie animation.
        mTVPraiseInfo.postDelayed(() -> {
            mTVPraiseInfo.setVisibility(View.VISIBLE);
            Animation mAnim = AnimationUtils.loadAnimation(ChatNewActivity.this, R.anim.praise_in);
            LinearInterpolator lir = new LinearInterpolator();
            mAnim.setInterpolator(lir);
            mTVPraiseInfo.startAnimation(mAnim);
        }, 200);
        // Hides the overlay and text after 2000 ms.
        mRLPraise.postDelayed(() -> {
            mTVPraiseInfo.setVisibility(View.GONE);
            mRLPraise.setVisibility(View.GONE);
            mTVPraiseInfo.clearAnimation();
        }, 2000);

        mTVPraiseInfo.postDelayed(() -> {
            Animation out1 = AnimationUtils.loadAnimation(this, R.anim.praise_out);
            LinearInterpolator lir = new LinearInterpolator();
            out1.setInterpolator(lir);
            out1.setFillAfter(true);
            mTVPraiseInfo.startAnimation(out1);
        }, 1800);
    }


    /**
     * Finds the gift by gid, sets its count on the shared GiftModel, then, for a still-listed
     * target, broadcasts it, animates it locally and charges it through the presenter.
     */
    private void sendGift(int index, int number) {
        // send gift
        List<GiftModel> list = GiftManager.getInstance().getGiftsList();
        if (list != null && list.size() != 0) {
            for (GiftModel giftModel : list) {
                // The catalog object itself is changed; the number is set on it.
                if (index == giftModel.getGid()) {
                    mModel = giftModel;
                    mModel.setNumber(number);
                    break;
                }
            }

            // If the target left meanwhile, nothing is sent or charged.
            if (getUserLive(mClickId)) {
                UserInfo to = mUidUserInfo.get(mClickId);
                UserInfo from = UserInfoManager.getInstance().getCurrentUserInfo();
                sendSign(from.getUid(), to.getUid());
                playGiftAnim(from, to, false);
                mChat.sendGift(to.getUid(), index, number);
            }

        }

    }


    /**
     * Default for gifts received over signaling: gifts this user sent are skipped, since sendGift
     * already animated them.
     */
    private void playGiftAnim(UserInfo from, UserInfo to) {
        playGiftAnim(from, to, true);
    }


    /**
     * Builds one animated gift row from mModel and pushes it at the top of the gift column, then
     * removes it after 2300 ms.
     */
    private void playGiftAnim(UserInfo from, UserInfo to, boolean out) {
        try {
            // Without a gift model there is nothing to show.
            if (mModel == null) {
                return;
            }
            RelativeLayout mRLRoot = (RelativeLayout) mInflater.inflate(R.layout.gift_anim, mLLGift, false);
            mRLRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView mTVGiftInfo = mRLRoot.findViewById(R.id.mTVGiftInfo);

            RelativeLayout mRLGift = mRLRoot.findViewById(R.id.mRLGift);
            StrokeTextView mTVGifCount = mRLRoot.findViewById(R.id.mTVGifCount);
            StrokeTextView mTVEmpty = mRLRoot.findViewById(R.id.mTVEmpty);
            ImageView mIVGiftIcon = mRLRoot.findViewById(R.id.mIVGiftIcon);

            if (TextUtils.isEmpty(mModel.getIcon())) {
                Glide.with(this).load(R.mipmap.gift_error).dontAnimate().into(mIVGiftIcon);
            } else {
                Glide.with(this)
                        .load(mModel.getIcon())
                        .dontAnimate()
                        .error(R.mipmap.gift_error)
                        .placeholder(R.mipmap.gift_error)
                        .into(mIVGiftIcon);
            }

            int textColor = ContextCompat.getColor(this, R.color.chat_gift_count_blue);
            // Rich style when gold times number exceeds 100; for example, 30 gold × 4 = 120 gives
            // the yellow count and rich background.
            if (mModel.getGold() * mModel.getNumber() > 100) {
                textColor = ContextCompat.getColor(this, R.color.chat_gift_count_yellow);
                mRLGift.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_gradient_rich));
            } else {
                mRLGift.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_gradient));
            }

            mTVGifCount.setText(mModel.getNumber() + "");
            mTVGifCount.setTextColor(textColor);
            mTVEmpty.setTextColor(textColor);

            String mInfo;
            if (isMyself(from)) {
                if (out) {
                    return;
                }
                String toName = to.getName();
                // Names longer than 8 characters are cut to 8 plus "...".
                if (toName.length() > 8) {
                    toName = toName.substring(0, 8) + "...";
                }
                mInfo = getString(R.string.chat_room_gift_send, mModel.getNumber(), mModel.getName(), toName);

            } else if (isMyself(to)) {
                String formName = from.getName();
                if (formName.length() > 8) {
                    formName = formName.substring(0, 8) + "...";
                }
                mInfo = getString(R.string.chat_room_gift_receive, formName, mModel.getNumber(), mModel.getName());
            } else {
                String formName = from.getName();
                String toName = to.getName();
                toName = toName.length() > 8 ? toName.substring(0, 8) + "..." : toName;
                formName = formName.length() > 8 ? formName.substring(0, 8) + "..." : formName;
                mInfo = getString(R.string.chat_room_gift__other, formName, mModel.getNumber(), mModel.getName(), toName);
            }


            mTVGiftInfo.setText(mInfo);
            // Three-line text gets a 12dp font, anything else 14dp.
            if (mTVGiftInfo.getLineCount() == 3)
                mTVGiftInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            else
                mTVGiftInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);


            // Index 0 puts the newest row at the top; the layout transition slides it in.
            mLLGift.addView(mRLRoot, 0);
            // Removal after 2300 ms triggers the 500 ms fade-out transition.
            mLLGift.postDelayed(() -> mLLGift.removeView(mRLRoot), 2300);
        } catch (Exception | OutOfMemoryError | NoClassDefFoundError | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes a virtual participant from both maps, the player map, the saved positions and the
     * container. If it was the large tile, switchFull rebuilds; otherwise the card is closed if it
     * showed this uid, and the tiles are laid out again.
     */
    private void removeVirtual(Integer uid) throws Exception {
        EventLogUtil.logEvent("聊天室V3_移除假视频");
        VirtualModel model = (VirtualModel) mUidUserInfo.get(uid.intValue());
        mUidUserInfo.remove(uid.intValue());
        mSignUserInfo.remove(model.getUser().getUid());
        mUidMed.remove(uid.intValue());
        mUidIndex.delete(uid.intValue());
        View view = mRootVideo.findViewWithTag(uid);
        if (view != null) {
            mRootVideo.removeView(view);
        }

        // Same fallthrough as delUser, so a departing large tile is handled the same way.
        if (mFullId != 0 && mFullId == uid && mHasFullView) {
            switchFull();
        } else {
            if (mClickId == uid && mCardDialog != null && mCardDialog.isShowing())
                mCardDialog.dismiss();
            setItemWH();
        }
    }

    /**
     * Marks a switch as pending, hides the close button for 15 s, and stops the watchdog and
     * praise runs on mHandler.
     */
    private void preChange() {
        mIVCGRoomBtn.removeCallbacks(mClickRunnable);
        mClickChange = true;
        mIvClose.setVisibility(View.GONE);
        // Any earlier timer was removed above, so only one 15 s restore is pending.
        mIVCGRoomBtn.postDelayed(mClickRunnable, 15 * 1000);
        // The watchdog must not fire again while the switch is in flight; joinSuc restarts it.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * True when the Agora uid is in mUidUserInfo; most actions return early when it is false.
     */
    private boolean getUserLive(int uid) {
        return mUidUserInfo.get(uid) != null;
    }

    /**
     * -250 serves as the "absent" default, since 0 is a valid saved position.
     */
    private boolean getVirtualIndex(int uid) {
        return mUidIndex.get(uid, -250) != -250;
    }


    /**
     * -250 cannot be a resource id here, so it marks types missing from mExpression.
     */
    private boolean getExpressionLive(int type) {
        return mExpression.get(type, -250) != -250;
    }

    /**
     * Two dispatch steps. The first switch always runs; then, if the top banner was open, it is
     * closed and the second switch is skipped. Some cases return early and skip both the banner
     * check and the second switch.
     */
    @OnClick({2131689735, 2131689745, 2131689737, 2131689736, 2131689732, 2131689733, 2131689711, 2131689715, 2131689717, 2131689720})
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.mConsumeGroup:
                    if (Utils.notShortTime(400, "account")) {
                        AccountDialog.showAccountDialog(getSupportFragmentManager(), 4);
                        EventLogUtil.logEvent("聊天室V3-点击进入商店");
                    }
                    break;
                case R.id.mTVok:

                    if (Utils.notShortTime(400, "top_dialog_ok")) {
                        event("聊天室V2-点击接受邀请", "Agree", "True");
                        mChat.agree(mMsgList, true);
                    }
                    break;
                case R.id.mTVNot:
                    if (Utils.notShortTime(400, "top_dialog_not")) {
                        event("聊天室V2-点击接受邀请", "Agree", "False");
                        mChat.agree(mMsgList, false);
                    }
                    // Declining returns at once, skipping the banner check.
                    return;
                case R.id.mIVInvited:
                    if (Utils.notShortTime(500, "bottom")) {
                        mHandlerInvite.removeCallbacksAndMessages(null);
                        if (mLLInvited != null) {
                            if (mLLInvited.getVisibility() == View.VISIBLE) {
                                disMissList();
                            } else {
                                mLLInvited.setVisibility(View.VISIBLE);
                                Utils.getAnimationSet(mLLInvited, 200, 1, Utils.screenHeight(this) - mRLChangeRoom.getWidth());
                                Utils.getAnimationSet(mIVCGRoomBtn, 200, 2, mRLChangeRoom.getHeight());
                                Utils.getAnimationSet(mIVLeave, 200, 2, mRLChangeRoom.getHeight());
                                Utils.adAnim(mIVInvited, 200, 9);
                            }
                        } else {
                            // Without the list view nothing else runs.
                            return;
                        }
                    }
                    break;
                case R.id.mIVCGRoomBtn:
                    if (Utils.notShortTime(400, "change_room")) {
                        // Switching needs no pending switch, a joined engine channel (mSWLeaveRoom
                        // false) and a closed invite list.
                        if (!mClickChange && !mSWLeaveRoom && (mLLInvited != null && mLLInvited.getVisibility() == View.GONE)) {
                            if (AppUtils.isBalanceEnough()) {
                                //计算房间数
                                if (AppSetting.getInRoomCount() == 2 && UserInfoManager.getInstance().getCurrentUserInfo().getGender() == 1 && UserInfoManager.getInstance().getBalance() == 0 && AppSetting.getStartCount() == 1) {
                                    // On the second room entry, for gender 1, zero balance and
                                    // start count 1, the gender dialog shows instead of switching.
                                    // The entry count is then raised, so the same condition does
                                    // not match again.
                                    if (mSelectDialog == null) {
                                        mSelectDialog = new FeatureGenderDialog(ChatNewActivity.this);
                                        mSelectDialog.setOnDismissListener(dialog -> {
                                            mPreTopView.changeBalance();
                                            mPreTopView.changeChoose();
                                        });
                                    }
                                    mSelectDialog.show();
                                    AppSetting.updateInRoomCount();
                                    return;
                                }

                                // The switch is marked first so the watchdog and back press cannot
                                // interfere.
                                preChange();
                                EventLogUtil.logEvent("聊天室V2-点击切换房间");
                                changRoom(0);
                            } else {
                                // Recorded so that dismissing the account dialog still switches
                                // room.
                                mPayType = 2;
                                AccountDialog.showAccountDialog(getSupportFragmentManager(), this, 6);
                                EventLogUtil.logEvent("聊天室-点击进入商店");
                            }
                        }
                    }
                    break;
                case R.id.mIvClose:
                    EventLogUtil.logEvent("聊天室V2-点击Loading返回");
                    preFinish();
                    break;
                default:
                    break;
            }

            // Open banners absorb the tap for the second switch.
            if (mPreTopView.hideTopBannel())
                return;

            switch (view.getId()) {
                case R.id.mChooseGender:
                    if (Utils.notShortTime(400, "select_gender")) {
                        mPreTopView.showGenderView();
                    }
                    break;
                case R.id.mChooseMode:
                    if (Utils.notShortTime(400, "select_gender")) {
                        mPreTopView.showChatView();
                    }
                    break;
                case R.id.mIVLeave:
                    EventLogUtil.logEvent("聊天室V2-点击返回");
                    if (mLLInvited != null && mLLInvited.getVisibility() == View.GONE) {
                        preFinish();
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * Dispatches engine events on the UI thread. Data-channel payloads are at data[1]; media
     * errors finish the room; the leave-channel event drives the next step.
     */
    private void doHandleExtraCallback(int event, Object... data) {
        switch (event) {
            // data[1] holds the message bytes.
            case AGEventHandler.EVENT_TYPE_ON_DATA_CHANNEL_MSG:
                roomMsg(data[1]);
                break;
            case AGEventHandler.EVENT_TYPE_ON_USER_VIDEO_MUTED:
                onUserMuteVideo((int) data[0], (boolean) data[1]);
                break;
            case AGEventHandler.EVENT_TYPE_ON_SPEAKER_STATS:
                setVolume(data);
                break;
            // Only the LEAVE code sets mSWLeaveRoom to true, so only that path makes preFinish
            // notify the server. Every other listed code sets it false and skips the server call.
            case AGEventHandler.EVENT_TYPE_ON_AGORA_MEDIA_ERROR: {
                int error = (int) data[0];
                if (error == Constants.SW_ERROR_CODE_LEAVE) {
                    mSWLeaveRoom = true;
                    preFinish();
                } else if (error == Constants.SW_ERROR_CODE_JOIN) {
                    EventLogUtil.logEvent("聊天室V2-加入声网失败");
                    mSWLeaveRoom = false;
                    preFinish();
                } else if (error == Constants.SW_ERROR_CODE_CAMERA) {
                    mSWLeaveRoom = false;
                    preFinish();
                } else if (error == Constants.SW_ERROR_CODE_MEDIA) {
                    mSWLeaveRoom = false;
                    preFinish();
                } else if (error == Constants.SW_ERROR_CODE_KEY) {
                    mSWLeaveRoom = false;
                    preFinish();
                } else if (error == Constants.SW_ERROR_CODE_MEDIA_RECORD) {
                    mSWLeaveRoom = false;
                    preFinish();
                } else if (error == Constants.SW_ERROR_CODE_MEDIA_PLAY) {
                    mSWLeaveRoom = false;
                    preFinish();
                }
            }
            break;
            // A lost network ends the room.
            case AGEventHandler.EVENT_TYPE_ON_APP_ERROR:
                if ((int) data[0] == Constants.NO_NETWORK_CONNECTION) {
                    showLongToast(getString(R.string.network_fail));
                    preFinish();
                }
                break;
            // The engine has left, so the next local tile will join again.
            case AGEventHandler.EVENT_TYPE_ON_LEAVE_CHANNEL:
                mSWLeaveRoom = true;
                // The reason stored by changRoom chooses: accept the invite, rejoin mDate for
                // private video, or ask the presenter for a new room.
                if (mLeaveType == 1) {
                    EventLogUtil.logEvent("聊天室V2-接受邀请声网退出成功");
                    mChat.agreeInvied(mInviteId);
                } else if (mLeaveType == 2) {
                    joinSuc(mDate);
                } else {
                    EventLogUtil.logEvent("聊天室V2-切换房间声网退出成功");
                    mChat.changeRoom();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Handles app events on the main thread until destroy: network loss, friend list changes,
     * invites, vote kicks, screenshots, private messages, video call errors and virtual
     * participants.
     */
    private void registerEvent() {
        RxBus.getDefault().toObserverable(ResultEvent.class).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(data -> {
                    switch (data.event) {
                        // Each friend list event reloads the full list.
                        case ResultEvent.EVENT_CODE_NET_CONNECT_LOSE:
                            showLongToast(getString(R.string.network_fail));
                            preFinish();
                            break;
                        case ResultEvent.EVENT_CODE_FRIEND_UPDATE_LIST:
                            setUserInfoList(FriendManager.getInstance().getFriendList());
                            break;
                        case ResultEvent.EVENT_CODE_FRIEND_UPDATE_FRIEND:
                            setUserInfoList(FriendManager.getInstance().getFriendList());
                            break;
                        case ResultEvent.EVENT_CODE_FRIEND_ADD:
                            setUserInfoList(FriendManager.getInstance().getFriendList());
                            break;
                        case ResultEvent.EVENT_CODE_FRIEND_REMOVE:
                            setUserInfoList(FriendManager.getInstance().getFriendList());
                            break;
                        // Invites get isOnline 11, which setInfo and agreeBack treat as an invite
                        // rather than a friend request.
                        case ResultEvent.EVENT_CODE_INVITE_NOTICE:
                            mRLMsg.setVisibility(View.VISIBLE);
                            UserInfo model = (UserInfo) data.obj;
                            model.setIsOnline(11);
                            setInfo((UserInfo) data.obj, true);
                            break;
                        case ResultEvent.EVENT_CODE_VOTE_OUT:
                            EventLogUtil.logEvent("聊天室V2-SOCKET踢出房间");
                            VoteModel vote = (VoteModel) data.obj;
                            // Kicks are honored only for the current room.
                            if (vote.getRoomId().equals(mDate.getRoomId())) {
                                preFinish();
                            }
                            break;
                        // LightObservable runs with the application context, and its result is
                        // pushed with the face data, the last local decibel value and the file
                        // path.
                        case ResultEvent.EVENT_CODE_BITMAP:
                            Observable.create(new LightObservable(mApp)).subscribe(suc -> {
                                EnvModel env = (EnvModel) data.obj;
                                mChat.pushData(env.getFace(), volume_fb, suc, env.getFilePath());
                            }, error -> {
                                EventLogUtil.logEvent("聊天室V6_2-上传截图出错", "获取明亮度", error.toString());
                            });
                            break;
                        case ResultEvent.EVENT_CODE_SEND_MAIL:
                            if (mLeaveType == 2) {
                                event("发送私信", "点击", "私人聊天室");
                            } else {
                                event("发送私信", "点击", "聊天室");
                            }
                            UserInfo mod = (UserInfo) data.obj;
                            mChat.sendMail(mod.getUid(), data.extra);
                            break;
                        case ResultEvent.EVENT_CODE_VIDEO_REJECT:
                            String reject = getResources().getString(R.string.wait_reject);
                            reject(reject);
                            break;

                        case ResultEvent.EVENT_CODE_VIDEO_ERROR:
                            String info = getResources().getString(R.string.offline);
                            String forb = getResources().getString(R.string.forbid);
                            String serv = getResources().getString(R.string.service_error);
                            switch (data.extra) {
                                case "offline":
                                    reject(info);
                                    break;
                                case "forbid":
                                    reject(forb);
                                    break;
                                default:
                                    reject(serv);
                                    break;
                            }
                            break;

                        // Creates a virtual participant under a random unused Agora id, records it
                        // under both keys and adds its tile.
                        case ResultEvent.EVENT_CODE_VIDEO_VIRTUAL: {
                            VirtualModel virtual = (VirtualModel) data.obj;
                            virtual.setIsOnline(18);
                            Random random = new Random();
                            // nextInt(100000) yields 0 to 99999, so ids fall in 100000 to 199999;
                            // the loop redraws while an id is already used.
                            int vId = random.nextInt(100000) + 100000;
                            while (getUserLive(vId)) {
                                vId = random.nextInt(100000) + 100000;
                            }

                            virtual.setAgoraId(vId);

                            // Stored before adUser, because bindView checks the model to choose
                            // the video player.
                            mUidUserInfo.put(vId, virtual);
                            mSignUserInfo.put(virtual.getUser().getUid(), virtual);
                            EventLogUtil.logEvent("聊天室V3_接收假视频");
                            adUser(vId);
                            AppSetting.addMeetUserId(virtual.getUser().getUid());
                        }
                        break;
                        default:
                            break;
                    }
                }, (e) -> {
                    EventLogUtil.logEvent("聊天室V6_2-上传截图出错", "rx_bus", e.toString());
                });
    }


    /**
     * Handles signaling events on the main thread until destroy. event.obj is an Object array
     * whose layout depends on the event.
     */
    private void registerSignEvent() {
        RxBus.getDefault().toObserverable(SignEvent.class).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe((o) -> {
                            SignEvent event = (SignEvent) o;
                            Object[] data = (Object[]) event.obj;
                            switch (event.event) {

                                case SignEvent.SIGN_SELF_JOIN:
                                    EventLogUtil.logEvent("聊天室V3-信令加入频道成功");
                                    break;
                                case SignEvent.SIGN_OTHER_JOIN:
                                    mSignUserNum++;
                                    event("聊天室V3-信令当前频道人数", "人数", mSignUserNum + "");
                                    break;
                                // data[0] is the departed account; its tile is removed by its
                                // Agora id.
                                case SignEvent.SIGN_OTHER_LEAVE: {
                                    mSignUserNum--;
                                    event("聊天室V3-信令当前频道人数", "人数", mSignUserNum + "");
                                    String account = (String) data[0];
                                    UserInfo model = mSignUserInfo.get(account);
                                    if (model != null) {
                                        int id = model.getAgoraId();
                                        delUser(id);
                                    }
                                }
                                break;
                                case SignEvent.SIGN_SELF_JOIN_FAIL:
                                    event("聊天室V3-信令加入频道失败", "CODE", "" + data[1]);
                                    break;
                                // data[0] is the account and data[1] its model. A new account gets
                                // a tile with the avatar shown until video arrives.
                                case SignEvent.SIGN_USER_INFO: {
                                    String account = (String) data[0];
                                    ChatGiftModel user = (ChatGiftModel) data[1];

                                    if (!mSignUserInfo.containsKey(account)) {
                                        handleUser(user, true);
                                    }
                                }
                                break;
                                case SignEvent.SIGN_LOGIN_FAIL:
                                    event("聊天室V3-信令登录失败", "CODE", "" + data[0]);
                                    break;
                                // A known account's model is replaced in both maps with the
                                // updated one; an unknown account is added as a new tile.
                                case SignEvent.SIGN_USER_GIFT: {
                                    ChatGiftModel user = (ChatGiftModel) data[0];
                                    if (mSignUserInfo.containsKey(user.getUid())) {
                                        mSignUserInfo.put(user.getUid(), user);
                                        mUidUserInfo.put(user.getAgoraId(), user);
                                    } else {
                                        handleUser(user, true);
                                    }
                                }
                                break;
                                // data[0] holds the channel's member count.
                                case SignEvent.SIGN_USER_SIZE_DEFAULT:
                                    mSignUserNum = (int) data[0];
                                    break;
                                // data[0] is the channel or account and data[1] the JSON text;
                                // only messages for the current room id are handled.
                                case SignEvent.SIGN_RECEIVE_MSG:
                                    EventLogUtil.logEvent("聊天室V3-信令收到消息");
                                    String userAcc = (String) data[0];
                                    String info = (String) data[1];
                                    if (mDate.getRoomId().equals(userAcc)) {
                                        Gson gson = new Gson();
                                        SingMsgModel msg = gson.fromJson(info, SingMsgModel.class);
                                        // GIFT messages set mModel to the received gift and
                                        // animate it when both sender and receiver resolve.
                                        if (msg != null && "GIFT".equals(msg.getCode())) {
                                            mModel = msg.getData();
                                            UserInfo from = getUserInfo(msg.getSend_id());
                                            UserInfo to = getUserInfo(msg.getReceive_id());
                                            if (from != null && to != null) {
                                                playGiftAnim(from, to);
                                            }
                                        }
                                    }

                                    break;
                                default:
                                    break;
                            }
                        }
                        , o -> {
                        });
    }


}
