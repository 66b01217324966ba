/*
 * Shows a login screen over a looping background video and offers three sign-ins: a Facebook
 * button set up through FacebookLoginManager, an Instagram button, and a phone-number flow through
 * Digits. Provider results come back through the ILoginActivityView callbacks and the Digits
 * AuthCallback. Each path either hands off to the LoginPresenter for the app's own server login or
 * puts the buttons back on screen. Every button press shrinks the pressed view and then fades the
 * whole button group out, and the failure paths fade it back in. The progress HUD is shared state:
 * it is shown when a server login starts and dismissed on failure, on cancel, on navigation to
 * MainActivity and on destroy.
 */
package com.galbeto.party.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.model.GoodLikeModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.presenter.LoginPresenter;
import com.galbeto.party.ui.manager.ILoginActivityView;
import com.galbeto.party.ui.manager.login.FacebookLoginManager;
import com.galbeto.party.ui.manager.login.InstagramLoginUtil;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.TCommUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.widget.TextureVideoView;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.AuthConfig;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.facebook.login.LoginManager;
import com.flurry.android.FlurryAgent;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.promote.io.FbRequest;
import com.promote.io.PromoteUtil;

import java.util.HashMap;
import java.util.Map;
import rx.Subscription;


public class LoginActivity extends BaseActivity implements ILoginActivityView, AuthCallback ,FbRequest{

    @BindView(R.id.fb_login_button)
    View fbLoginButton;
    @BindView(R.id.instagram_login_button)
    ImageView instagramLoginButton;
    @BindView(R.id.phone_login_button)
    View phoneLoginButton;
    @BindView(R.id.splash_logo)
    ImageView splashLogo;
    @BindView(R.id.splash_text)
    TextView splashText;
    @BindView(R.id.mTVGuide)
    TextView mTVGuide;
    @BindView(R.id.videoview)
    TextureVideoView videoview;
    @BindView(R.id.video_one)
    View videoOne;
    /**
     * Empty by default, so playLocalVideo falls back to the bundled raw video; a value set before
     * playback starts is played instead.
     */
    String videoUrl;

    private LoginPresenter presenter;

    /**
     * Holds only the most recently created HUD, and dismissProgressbar acts on that instance
     * alone.
     */
    private KProgressHUD progressbar;
    private Subscription mRegisteSubscription;
    /**
     * Created on the first Instagram tap and reused for later taps.
     */
    private InstagramLoginUtil instagramLoginUtil;


    /**
     * Created in loginSuccess; onDestroy releases it and drops the reference.
     */
    private PromoteUtil mPromoteUtil;

    /**
     * Intent extra key under which toMain passes isShowAge to MainActivity.
     */
    public static final String EDIT_AGE_TAG = "edit_age_tag";
    /**
     * Set to true only when registerMyselfServer starts a server login with the network available.
     */
    private boolean isShowAge = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @Override
    protected void init() {
        // The presenter must exist before the Facebook setup below, because it is passed into that
        // setup.
        presenter = new LoginPresenter(this);
        // Ends any existing Facebook session, so a login from this screen starts fresh.
        LoginManager.getInstance().logOut();
        FacebookLoginManager.setFaceBookLoginParams(this, fbLoginButton, Constants.FACEBOOK_PERMISSION_TERE, presenter);

        initData();
    }


    private void initData() {
        playLocalVideo();
    }

    /**
     * Playback is deferred through the callback. The URI is set only once the texture is ready. On
     * prepare the video seeks to 0, and the view turns opaque and the videoOne cover is hidden
     * only when the first frame actually renders.
     */
    private void playLocalVideo() {
        if (TextUtils.isEmpty(videoUrl)) {
            // Builds an android.resource URI from the package name and the raw resource id.
            videoUrl = "android.resource://" + getPackageName() + "/" + R.raw.office;
        }

        if (!TextUtils.isEmpty(videoUrl)) {

            videoview.setMediaPlayerCallback(new TextureVideoView.MediaPlayerEventCallback() {
                @Override
                public void onTexturePrepared() {
                    videoview.playVideo(Uri.parse(videoUrl));
                }

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoview.startFromAssignProgress(0);
                    mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoview.setAlpha(1.0f);
                            videoOne.setVisibility(View.GONE);
                        }
                        // Returning false reports the info event as not handled.
                        return false;
                    });
                }

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Restarting on completion makes the background video loop.
                    mediaPlayer.start();

                }

                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    return false;
                }

                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    return false;
                }
            });
            if (videoview != null && videoview.getVisibility() != View.VISIBLE) {
                videoview.setVisibility(View.VISIBLE);
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Passes the screen size in pixels together with fixed 408 by 720 dimensions, so the
            // view can size the video against the screen.
            videoview.configureVideoViewBounds(metrics.widthPixels, metrics.heightPixels,
                    408, 720);
        }
    }

    /**
     * The network check comes first: with no connection, a tap only shows a toast, with no
     * animation and no provider call.
     */
    @OnClick({R.id.instagram_login_button, R.id.phone_login_button})
    public void onClick(View view) {

        if (!TCommUtil.checkNetWorkConnection(this)) {
            ToastUtils.showToast(getResources().getString(R.string.network_fail));
            return;
        }

        if (view != null) {
            switch (view.getId()) {
                case R.id.instagram_login_button:
                    startScaleAnimation(instagramLoginButton);
                    EventLogUtil.logEvent("登陆按钮点击一次","登陆平台","instagram");

                    if (instagramLoginUtil == null)
                        instagramLoginUtil = new InstagramLoginUtil(this);
                    instagramLoginUtil.login();
                    break;
                case R.id.phone_login_button:
                    startScaleAnimation(phoneLoginButton);
                    EventLogUtil.logEvent("登陆按钮点击一次","登陆平台","phone");
                    //手机号码登录
                    Digits.authenticate(new AuthConfig.Builder().withAuthCallBack(this).build());
                    break;
            }
        }

    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the presenter, which the Facebook button was given during
        // init.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public void showProgressbar() {
        // English fallback label, used if the string resource cannot be found.
        String loggingIn = "Logging in...";
        try {
            loggingIn = getResources().getString(R.string.logging_in);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        progressbar = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(loggingIn)
                .setDimAmount(0.5f);

        try {
            progressbar.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressbar() {
        if (progressbar != null) {
            progressbar.dismiss();
        }
    }

    /**
     * Saves the provider's user with a fixed age of 20 and a fresh counter before checking the
     * network, so the user is stored even when offline. Offline, it restores the buttons and shows
     * a toast. Online, it marks isShowAge and starts the server login. A null userInfo does
     * nothing.
     */
    @Override
    public void registerMyselfServer(UserInfo userInfo) {
        if (null != userInfo) {

            Map<String, String> map = new HashMap<>();
            map.put("第三方平台类型", userInfo.getType() + "");
            EventLogUtil.logEvent("成功从第三方拿到用户信息，去注册自己的服务器", map);

            userInfo.setAge(20);
            userInfo.setCounter(new GoodLikeModel());
            AppSetting.putUserInfo(userInfo);

            if(!AppUtils.checkNetWork(PartyApp.getContext())){
                dismissProgressbar();
                startVisibilityAnimation(true);
                ToastUtils.showToast(getString(R.string.network_fail));
            }else{

                isShowAge = true;
                if (null != presenter) {
                    presenter.login();
                }

                EventLogUtil.logEvent("注册流程 完成");

            }

        }

    }

    /**
     * Requests the sign key, then shows PromoteUtil with this activity as its FbRequest listener.
     * If any of these steps throws, the code goes straight to toMain and logs that the promotion
     * was not shown.
     */
    @Override
    public void loginSuccess() {

        try {
            presenter.getSwSignKey();
            mPromoteUtil = PromoteUtil.create(this);
            mPromoteUtil.setListener(this);
            mPromoteUtil.show();
            EventLogUtil.logEvent("登陆页面--登陆自己的服务器", "是否成功", "true");

        } catch (Exception e) {
            toMain();
            EventLogUtil.logEvent("FACEBOOK_V2_是否展示", "是否展示", "S-False");
        }

    }


    /**
     * Restores the buttons, ends the Facebook session and clears the current user, so a retry
     * starts from scratch.
     */
    @Override
    public void loginFail() {
        dismissProgressbar();
        startVisibilityAnimation(true);
        EventLogUtil.logEvent("登陆页面--登陆自己的服务器", "是否成功", "false");
        LoginManager.getInstance().logOut();
        ToastUtils.showToast(getResources().getString(R.string.network_fail));
        UserInfoManager.getInstance().clearCurrentUser();
    }

    /**
     * Unlike loginFail, this clears the current user only when the network is up. Offline, it only
     * shows the network toast and keeps the stored user.
     */
    @Override
    public void loginCancel() {
        dismissProgressbar();
        startVisibilityAnimation(true);
        EventLogUtil.logEvent("登陆页面--登陆自己的服务器", "是否成功", "false");
        LoginManager.getInstance().logOut();
        if (!TCommUtil.checkNetWorkConnection(this)) {
            ToastUtils.showToast(getResources().getString(R.string.network_fail));
        } else {
            ToastUtils.showToast(getResources().getString(R.string.login_failed));
            UserInfoManager.getInstance().clearCurrentUser();
        }
    }

    /**
     * Facebook button click path; it runs the same press animation as the other buttons.
     */
    @Override
    public void OnLoginButtonOnClick(View view) {
        startScaleAnimation(view);
        EventLogUtil.logEvent("登陆按钮点击一次","登陆平台","facebook");
    }

    @Override
    public void showProgress() {
        showProgressbar();
    }

    /**
     * Shows the HUD, then sends the verified phone number to the presenter for the server login.
     */
    @Override
    public void success(DigitsSession digitsSession, String phoneNumber) {
        //收集了手机号码
        EventLogUtil.logEvent("成功获取到手机号");
        showProgressbar();
        presenter.phoneLoginMyServer(phoneNumber);

    }

    @Override
    public void failure(DigitsException exception) {
        // The press animation has already hidden the buttons, so they are faded back in.
        startVisibilityAnimation(true);
        Map<String, String> map = new HashMap<>();
        map.put("errorCode", "" + exception.getErrorCode());
        EventLogUtil.logEvent("获取手机号失败");
    }


    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.onPageView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Dismisses the HUD before super.onDestroy while the window still exists, then releases the
     * promotion, stops the video and ends the subscription.
     */
    @Override
    protected void onDestroy() {
        dismissProgressbar();

        if (null != presenter)
            presenter.onDestroy();

        if(mPromoteUtil != null) {
            mPromoteUtil.release();
            mPromoteUtil = null;
        }

        if (videoview != null) {
            videoview.stopPlayback();
        }

        if (mRegisteSubscription != null && !mRegisteSubscription.isUnsubscribed()) {
            mRegisteSubscription.unsubscribe();
            mRegisteSubscription = null;
        }

        super.onDestroy();
    }

    /**
     * Scales the view from 1.0 down to 0.8 and back to 1.0 over 400 ms. When the animation ends,
     * the whole button group starts fading out.
     */
    public void startScaleAnimation(final View view) {
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.8f, 1.0f);
        scaleAnimator.addUpdateListener(animation -> {
            float value = (Float) animation.getAnimatedValue();
            view.setScaleX(value);
            view.setScaleY(value);
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startVisibilityAnimation(false);
            }
        });
        scaleAnimator.setDuration(400);
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        scaleAnimator.start();
    }

    /**
     * Animates from 0 to 1 over 400 ms. When showing, the value is used directly; when hiding, 1
     * minus the value is used, so the views go from 1 down to 0. The overshoot interpolator pushes
     * the raw value briefly past 1 before it settles. Any exception is swallowed, so a failed
     * animation leaves the views as they were.
     */
    public void startVisibilityAnimation(final boolean isShow) {
        try {
            ValueAnimator visibilityAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            visibilityAnimator.setDuration(400);
            visibilityAnimator.setInterpolator(new OvershootInterpolator());
            visibilityAnimator.addUpdateListener(animation -> {
                float value = (Float) animation.getAnimatedValue();
                changeViewState(isShow ? value : 1.0f - value);
            });
            visibilityAnimator.start();
        } catch (Exception e) {
        }
    }

    /**
     * All six views get the same alpha and scale, so a hidden group is both invisible and shrunk
     * to zero.
     */
    private void changeViewState(float value) {
        setViewState(fbLoginButton, value);
        setViewState(instagramLoginButton, value);
        setViewState(phoneLoginButton, value);
        setViewState(splashLogo, value);
        setViewState(splashText, value);
        setViewState(mTVGuide, value);
    }

    private void setViewState(View view, float value) {
        view.setAlpha(value);
        view.setScaleX(value);
        view.setScaleY(value);
    }


    @Override
    public void toMain() {
        dismissProgressbar();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(EDIT_AGE_TAG, isShowAge);
        startActivity(intent);

        overridePendingTransition(R.anim.start_enter_anim, R.anim.hold);
        // Finishing removes the login screen, so Back from MainActivity does not return here.
        finish();

    }

}
