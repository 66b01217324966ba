/*
 * Acts as the view side of MainPresenter: clicks and drawer events call the presenter, which
 * answers through the IMainView methods below. The screen moves between an idle state, with Go
 * showing, and a loading state, with Go hidden and the loading overlay playing. A join runs
 * loadView() and then a presenter call, and ends in joinRoom() or an error method; each of these
 * returns to idle through resetView(). Each preview frame replaces mFrame, which the face check
 * and the compressed image read, and mIdentify lets only the first frame after showCamera() start
 * that check. RxBus events for invitations, friend requests and socket reconnects are handled on
 * the main thread until the activity is destroyed.
 */
package com.galbeto.party.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.airbnb.lottie.LottieAnimationView;
import com.galbeto.party.R;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.identify.CompressUitls;
import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.MatchRecordModel;
import com.galbeto.party.model.MatchUserModel;
import com.galbeto.party.model.RoomModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.VideoModel;
import com.galbeto.party.presenter.MainPresenter;
import com.galbeto.party.service.SocketService;
import com.galbeto.party.ui.IMainView;
import com.galbeto.party.ui.dialog.AccountDialog;
import com.galbeto.party.ui.dialog.EditAgeDialog;
import com.galbeto.party.ui.dialog.ForbitInRoomBottomDialog;
import com.galbeto.party.ui.dialog.VideoCallDialog;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.AvatarUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.Utils;
import com.galbeto.party.widget.DrawerLayout;
import com.galbeto.party.widget.MainMatchHistoryView;
import com.galbeto.party.widget.PreGoViewV2;
import com.galbeto.party.widget.PreLeftNav;
import com.galbeto.party.widget.PreLoadView;
import com.galbeto.party.widget.PreRightNav;
import com.galbeto.party.widget.PreTopView;
import com.galbeto.party.widget.camera.PreCamera;
import com.haipq.android.flagkit.FlagImageView;
import com.trello.rxlifecycle.ActivityEvent;

import io.agora.OpencvConfig;
import io.agora.YuvData;
import io.agora.rx.transformation.CombinationYuvRecognitionTransformer;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;


/**
 * The main screen: the camera preview and Go, the friends drawer on the left and the user's own
 * drawer on the right, the invitation banner and the people met lately. MainPresenter does the
 * server work and answers through IMainView.
 */
public class MainActivity extends BaseActivity implements IMainView, Camera.PreviewCallback {

    /**
     * Fragment tag under which init() shows the age dialog.
     */
    private static final String EDIT_AGE_DIALOG_TAG = "EditAgeDialogTag";
    /**
     * Source code of the coin store opened from this screen, for its logs.
     */
    private static final int ACCOUNT_TYPE_MAIN = 1;

    @BindView(R.id.main_camera)
    PreCamera mPreCamera;
    @BindView(R.id.main_name)
    TextView mName;
    @BindView(R.id.main_go)
    PreGoViewV2 goViewV2;
    @BindView(R.id.main_destript)
    TextView mDescript;
    @BindView(R.id.main_loading)
    PreLoadView mLoadView;
    @BindView(R.id.main_nav_left)
    PreLeftNav mLeftNav;
    @BindView(R.id.main_nav_right)
    PreRightNav mRightNav;
    @BindView(R.id.main_go_root)
    LinearLayout mGoRoot;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.main_root_group)
    View mRootGroup;
    @BindView(R.id.nav_left_button)
    RadioButton mLeftView;
    @BindView(R.id.nav_right_button)
    RadioButton mRightView;
    @BindView(R.id.nav_center_button)
    RadioButton mCenterView;
    @BindView(R.id.nav_left_group)
    View mMoveLeft;
    @BindView(R.id.nav_right_group)
    View mMoveRight;
    @BindView(R.id.mRLmsg)
    RelativeLayout mRLmsg;
    @BindView(R.id.mIVMsggender)
    ImageView mIVMsggender;
    /**
     * Hidden by loadView() at the start of a join and shown again only through showClose().
     */
    @BindView(R.id.main_close)
    ImageView mClose;
    @BindView(R.id.mTVMsguser)
    TextView mTVMsguser;
    /**
     * Its visibility marks a join in progress: loadView() shows it, cancelLoading() hides it, and
     * onBackPressed() ignores Back while it shows.
     */
    @BindView(R.id.main_load_control)
    View mLoadControl;
    @BindView(R.id.consume_root)
    View mConsumeRoot;
    @BindView(R.id.main_load)
    LottieAnimationView mLottieAnimationView;
    /**
     * Shown by showDot() when AppSetting reports more than zero friend requests.
     */
    @BindView(R.id.nav_left_dot)
    View mDot;
    @BindView(R.id.panel_match_history)
    View panel_match_history;
    @BindView(R.id.view_match_history)
    MainMatchHistoryView view_match_history;
    /**
     * The five avatar slots that showMatchHistory() fills in order.
     */
    @BindView(R.id.iv_avatar1)
    ImageView iv_avatar1;
    @BindView(R.id.iv_avatar2)
    ImageView iv_avatar2;
    @BindView(R.id.iv_avatar3)
    ImageView iv_avatar3;
    @BindView(R.id.iv_avatar4)
    ImageView iv_avatar4;
    @BindView(R.id.iv_avatar5)
    ImageView iv_avatar5;
    @BindView(R.id.iv_user_avatar)
    ImageView iv_user_avatar;
    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.country_flag)
    FlagImageView country_flag;
    @BindView(R.id.tv_country)
    TextView tv_country;
    @BindView(R.id.tv_good_count)
    TextView tv_good_count;
    @BindView(R.id.activity_main)
    View activity_main;
    /**
     * First-run guide; showGlide() shows it until its Go button has recorded the index state.
     */
    @BindView(R.id.mGuideRoot)
    View mGuideRoot;
    @BindView(R.id.mPreTopView)
    PreTopView mPreTopView;

    /**
     * Created first in init() because the click and event handlers call it.
     */
    private MainPresenter mPresenter;
    /**
     * The sender of the invitation the banner shows; cleared once it is accepted.
     */
    private UserInfo mInviteUser;
    /**
     * Kept so updateVersion() does not open a second dialog while one is still showing.
     */
    private AlertDialog mUpdateDialog;
    /**
     * The preview's last frame, and whether the next one starts the camera check.
     */
    private YuvData mFrame;
    private boolean mIdentify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; the rest of the setup lives in init().
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void init() {
        // The presenter must exist before registerEvent() runs, since every event handler calls
        // it.
        mPresenter = new MainPresenter(this);
        mPreCamera.setPreviewCallback(this);
        SocketService.startService(this);
        mDrawerLayout.addDrawerListener(new android.support.v4.widget.DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Any drawer other than the left counts as the right one for the radio buttons.
                checkNav(drawerView == mLeftNav ? mLeftView : mRightView);
                if (drawerView == mRightNav) {
                    // the age or the coins may have changed since the screen came back
                    mRightNav.refresh();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing either drawer returns the selection to the centre button.
                checkNav(mCenterView);
            }
        });
        registerEvent();
        // A first sign-in registered the user with a default age, which is asked for here.
        if (getIntent().getBooleanExtra(LoginActivity.EDIT_AGE_TAG, false)) {
            new EditAgeDialog().show(getSupportFragmentManager(), EDIT_AGE_DIALOG_TAG);
        }
    }

    @OnClick({R.id.main_go, R.id.nav_center_button, R.id.nav_left_group, R.id.nav_right_group,
            R.id.main_close, R.id.consume_root, R.id.panel_match_history, R.id.mGuideGo, R.id.mTVok,
            R.id.mTVnot, R.id.mChooseGender, R.id.mConsumeGroup, R.id.mChooseMode})
    @Optional
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.mGuideGo:
                mGuideRoot.setVisibility(View.GONE);
                // Recording the index state keeps showGlide() from showing the guide again.
                AppSetting.setIndexState(true);
                // and goes on as Go
            case R.id.main_go:
                // Go only asks for permissions here; a granted result under REQUEST_CHAT_CODE goes
                // on through networkTips() to requestRoom().
                if (Utils.notShortTime(400, "main_go")) {
                    mPresenter.requestPermission();
                }
                break;
            case R.id.nav_left_group:
                mDrawerLayout.openDrawer(GravityCompat.START, false);
                break;
            case R.id.nav_right_group:
                mDrawerLayout.openDrawer(GravityCompat.END, false);
                break;
            case R.id.nav_center_button:
                closeDrawers();
                // checkNav() is called directly because onDrawerClosed only fires when a drawer
                // was actually open.
                checkNav(mCenterView);
                break;
            case R.id.main_close:
                // A room the server still hands out for this join is left at once.
                AppSetting.setNeedLeave(true);
                resetView();
                break;
            case R.id.consume_root:
            case R.id.mConsumeGroup:
                if (Utils.notShortTime(400, "account")) {
                    AccountDialog.showAccountDialog(getSupportFragmentManager(), ACCOUNT_TYPE_MAIN);
                }
                break;
            case R.id.panel_match_history:
                view_match_history.setVisibility(view_match_history.getVisibility() == View.VISIBLE
                        ? View.GONE : View.VISIBLE);
                break;
            case R.id.mTVok:
                mRLmsg.setVisibility(View.GONE);
                // Clearing the leave flag undoes an earlier main_close, so the room returned for
                // this invitation is kept; nulling mInviteUser stops the same invitation from
                // being accepted twice.
                if (mInviteUser != null) {
                    AppSetting.setNeedLeave(false);
                    loadView();
                    mPresenter.acceptInvite(mInviteUser);
                    mInviteUser = null;
                }
                break;
            case R.id.mTVnot:
                // Declining only hides the banner; mInviteUser stays until the next showInvite()
                // replaces it.
                mRLmsg.setVisibility(View.GONE);
                break;
            case R.id.mChooseGender:
                // When hideTopBannel() returns true the tap ends there; only a false result opens
                // the gender panel.
                if (!mPreTopView.hideTopBannel()) {
                    mPreTopView.showGenderView();
                }
                break;
            case R.id.mChooseMode:
                if (!mPreTopView.hideTopBannel()) {
                    mPreTopView.showChatView();
                }
                break;
        }
    }

    /**
     * Drawers open and close without the slide, which only moves while frames are drawn.
     */
    private void closeDrawers() {
        mDrawerLayout.closeDrawer(GravityCompat.START, false);
        mDrawerLayout.closeDrawer(GravityCompat.END, false);
    }

    private void checkNav(RadioButton button) {
        // Exactly one button ends up checked; a button that is none of the three unchecks all of
        // them.
        mLeftView.setChecked(button == mLeftView);
        mCenterView.setChecked(button == mCenterView);
        mRightView.setChecked(button == mRightView);
    }

    private void registerEvent() {
        // bindUntilEvent(DESTROY) ends the subscription with the activity, and observeOn moves the
        // handlers to the main thread because they touch views. The try/catch keeps a throwing
        // handler from ending the stream, and the empty error callback stops RxJava from raising
        // an unhandled-error exception.
        RxBus.getDefault().toObserverable(ResultEvent.class)
                .compose(this.<ResultEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    try {
                        switch (event.event) {
                            case ResultEvent.EVENT_CODE_INVITE_NOTICE:
                                if (event.obj != null) {
                                    // event.obj is cast to UserInfo; a wrong type is caught below
                                    // and the event is dropped.
                                    showInvite((UserInfo) event.obj);
                                }
                                break;
                            case ResultEvent.EVENT_CODE_REQUEST_FRIEND:
                                mPresenter.readSetting();
                                break;
                            case ResultEvent.EVENT_CODE_SOCKET_SUC:
                                // A room left while the socket was down is reported now.
                                if (Utils.getModel() != null) {
                                    mPresenter.sendLeaveSocket();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, o -> {
                });
    }

    private void showInvite(UserInfo user) {
        // A newer invitation replaces the stored sender, so only the latest one can be accepted.
        mInviteUser = user;
        // Shown as the name and age joined by one space, e.g. "Ana 24".
        mTVMsguser.setText(user.getName() + " " + user.getAge());
        mIVMsggender.setBackgroundResource(R.mipmap.invite);
        mRLmsg.setVisibility(View.VISIBLE);
    }

    private void showUser() {
        UserInfo user = UserInfoManager.getInstance().getCurrentUserInfo();
        // With no signed-in user the views keep whatever they showed before.
        if (user == null) {
            return;
        }
        mName.setText(user.getName());
        tv_username.setText(user.getName());
        AvatarUtil.loadAvatar(this, user.getAvatar(), user.getGender() == 1, iv_user_avatar);
        if (!TextUtils.isEmpty(user.getCountry())) {
            country_flag.setCountryCode(user.getCountry());
            // A Locale built with only a country code gives that country's name in the device
            // language, e.g. "us" becomes "US" and then "United States" in English.
            tv_country.setText(new Locale("", user.getCountry().toUpperCase()).getDisplayCountry());
        }
        // A missing counter shows 0 likes.
        tv_good_count.setText(String.valueOf(user.getCounter() == null ? 0 : user.getCounter().getLike()));
    }

    /**
     * The avatars of the last five people met, newest first, from the cache the match history
     * keeps.
     */
    private void showMatchHistory() {
        List<MatchRecordModel> meets = AppSetting.getMeetList();
        Map<String, MatchUserModel> cache = AppSetting.getMatchHistoryCache();
        ImageView[] avatars = {iv_avatar1, iv_avatar2, iv_avatar3, iv_avatar4, iv_avatar5};
        // Visible slots follow meets.size(): with three records, slots 0 to 2 show and 3 and 4 are
        // hidden; records after the fifth are not shown.
        for (int i = 0; i < avatars.length; i++) {
            if (i < meets.size()) {
                MatchUserModel user = cache.get(meets.get(i).getUserId());
                avatars[i].setVisibility(View.VISIBLE);
                // A user missing from the cache still takes the slot, loaded with a null avatar
                // and a true gender flag.
                AvatarUtil.loadAvatar(this, user == null ? null : user.getAvatar(),
                        user == null || user.getGender() == 1, avatars[i]);
            } else {
                avatars[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the camera again and checks for a newer version.
        mPresenter.onResume();
        // Refreshes what may have changed while another screen was on top: balance, profile, right
        // drawer, match history, then the request dot and the left drawer.
        mPreTopView.changeBalance();
        showUser();
        mRightNav.refresh();
        showMatchHistory();
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video room needs the camera.
        mPreCamera.stopPreview();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent() makes later getIntent() calls return this intent rather than the one that
        // started the activity.
        setIntent(intent);
        // An incoming call's notification reaches this screen when it is already open.
        VideoModel videoModel = intent.getParcelableExtra(Constants.FCM_ACTION_VIDEO_EXTRA);
        if (videoModel != null) {
            VideoCallDialog dialog = new VideoCallDialog(this);
            dialog.setData(videoModel);
            dialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which Android returns when the request is cancelled, counts as denied;
        // [GRANTED, DENIED] also gives false.
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // Denied with "don't ask again": the next try sends the user to the settings.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    AppSetting.setPermissionState(true);
                }
            }
        }
        // REQUEST_CHAT_CODE is shared with the chat screen's startActivityForResult(); here only a
        // full grant goes on to the network check.
        if (requestCode == MainPresenter.REQUEST_CHAT_CODE) {
            if (granted) {
                networkTips();
            }
        } else if (requestCode == Constants.REQUEST_GLIDE_CODE) {
            mPresenter.startCamera();
            showGlide();
        }
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START) || mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            closeDrawers();
        } else if (mPreTopView.hideTopBannel() || mLoadControl.getVisibility() == View.VISIBLE) {
            // A join in progress is left through main_close.
            return;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Follows a friend from the left drawer into the room they are in.
     */
    public void followRoom(FriendModel friend) {
        closeDrawers();
        // Clearing the leave flag undoes a main_close from an earlier attempt, so the room
        // returned now is kept.
        AppSetting.setNeedLeave(false);
        loadView();
        mPresenter.followRoom(friend);
    }

    @Override
    public void requestRoom() {
        AppSetting.setNeedLeave(false);
        loadView();
        mPresenter.joinRoom();
    }

    @Override
    public void resetView() {
        // Returns to idle: invalidateClose() runs first, the loading overlay stops and Go shows
        // again. mClose keeps its visibility until the next loadView() hides it.
        mPresenter.invalidateClose();
        cancelLoading();
        mGoRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void networkError() {
        resetView();
        ToastUtils.showToast(getString(R.string.network_fail));
    }

    @Override
    public void goldCoinsError() {
        resetView();
        // Lack of coins sends the user to the store under this screen's source code.
        AccountDialog.showAccountDialog(getSupportFragmentManager(), ACCOUNT_TYPE_MAIN);
    }

    @Override
    public void onRefresh() {
        // The dot shows when AppSetting counts one or more friend requests.
        showDot(AppSetting.getRequestNum() > 0);
        mLeftNav.refresh();
    }

    @Override
    public void joinError() {
        resetView();
        ToastUtils.showToast(getString(R.string.join_error));
    }

    @Override
    public void joinRoom(RoomModel data) {
        Intent intent = new Intent(this, ChatNewActivity.class);
        intent.putExtra(Constants.EXTRA_CHAT_DATA, data);
        // The transition must follow startActivityForResult() directly to apply to this launch;
        // resetView() then leaves Go ready for when the chat screen returns.
        startActivityForResult(intent, MainPresenter.REQUEST_CHAT_CODE);
        overridePendingTransition(R.anim.start_enter_anim, R.anim.hold);
        resetView();
    }

    @Override
    public void loadView() {
        mGoRoot.setVisibility(View.GONE);
        // Hidden so that only a later showClose() offers leaving the join.
        mClose.setVisibility(View.GONE);
        mLoadControl.setVisibility(View.VISIBLE);
        mLoadView.setVisibility(View.VISIBLE);
        mLottieAnimationView.playAnimation();
    }

    /**
     * A 403 on joining: the server's reason why this user may not enter.
     */
    @Override
    public void showMessage(String msg) {
        resetView();
        ForbitInRoomBottomDialog.showForbitDialog(getSupportFragmentManager(), msg);
    }

    @Override
    public void cancelLoading() {
        mLottieAnimationView.cancelAnimation();
        // mLoadView's own visibility is not reset here; loadView() sets it again on the next join.
        mLoadControl.setVisibility(View.GONE);
    }

    @Override
    public void showCamera() {
        // Set before the preview starts so that the first frame delivered starts the face check in
        // onPreviewFrame().
        mIdentify = true;
        mPreCamera.setVisibility(View.VISIBLE);
        mPreCamera.startPreview();
    }

    @Override
    public void showGlide() {
        // The guide shows only until mGuideGo has recorded the index state.
        if (!AppSetting.getIndexState()) {
            mGuideRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The server has a newer version. Declining stops the optional prompts; a forced update is
     * asked for on every resume.
     */
    @Override
    public void updateVersion(boolean isDownload) {
        // isDownload false means there is nothing to prompt.
        if (!isDownload || (mUpdateDialog != null && mUpdateDialog.isShowing())) {
            return;
        }
        mUpdateDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.update_tips)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> AppSetting.setCheckedAppUpdate(false))
                .show();
    }

    @Override
    public void showClose() {
        mClose.setVisibility(View.VISIBLE);
    }

    /**
     * All permissions are granted: Go goes on when there is a network.
     */
    @Override
    public void networkTips() {
        // With no network the screen resets and shows the network toast instead of joining.
        if (AppUtils.checkNetWork(this)) {
            requestRoom();
        } else {
            networkError();
        }
    }

    @Override
    public void permissionSetting(int requestCode) {
        // Opens this app's system settings page, where denied permissions can be granted by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps the preview's frame; the first after showCamera() starts the camera check.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read on each frame, so the frame always carries the preview's current width
        // and height and the camera's orientation.
        Camera.Size size = camera.getParameters().getPreviewSize();
        mFrame = new YuvData(data, size.width, size.height, mPreCamera.getOrientation());
        if (mIdentify) {
            // Cleared before identify() so that later frames only refresh mFrame.
            mIdentify = false;
            mPresenter.identify();
        }
    }

    /**
     * Whether the last frame shows a face, through the room's face recognition.
     */
    @Override
    public boolean getIdentifyState() {
        // toBlocking().first() waits on the caller's thread for the transformer's first result on
        // the last stored frame; OpencvConfig.init() runs on every call.
        OpencvConfig.init();
        return rx.Observable.just(mFrame).compose(new CombinationYuvRecognitionTransformer())
                .toBlocking().first().isVaildRecognition();
    }

    /**
     * The last frame as a compressed JPEG's path.
     */
    @Override
    public Observable<String> getIdentifyImg() {
        // Uses the same last frame as getIdentifyState(), with its width, height and rotation.
        return CompressUitls.compressImg(mFrame.getData(), mFrame.getWidth(), mFrame.getHeight(), mFrame.getRotate());
    }

    @Override
    public void showDot(boolean show) {
        mDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The RxBus subscription ends on its own through bindUntilEvent(DESTROY); only the
        // presenter and the loading view are released here.
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mLoadView != null) {
            mLoadView.onDestroy();
        }
    }
}
