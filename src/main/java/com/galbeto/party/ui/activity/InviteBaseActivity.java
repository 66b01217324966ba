/*
 * Abstract base for screens that can receive invitations: it sets a shared layout holding an
 * invitation banner and a frame into which subclasses inflate their own content through init(int).
 * onCreate binds the views, runs the subclass init(), prepares the banner animations, creates an
 * InviteBasePresenter and listens on RxBus for ResultEvents until destroy. An
 * EVENT_CODE_INVITE_NOTICE carrying a UserInfo slides the banner in and fills it; accepting hands
 * that user to the presenter's acceptInvite, and the IInviteView callbacks open ChatNewActivity on
 * requestSuccess or show a toast on failure. Flurry sessions follow onStart and onStop.
 */
package com.galbeto.party.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.RoomModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.presenter.InviteBasePresenter;
import com.galbeto.party.ui.IInviteView;
import com.galbeto.party.utils.ToastUtils;
import com.flurry.android.FlurryAgent;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;

public abstract class InviteBaseActivity extends BaseActivity implements IInviteView{


    @BindView(R.id.mRLmsg)
    RelativeLayout mRLmsg;

    @BindView(R.id.mIVMsggender)
    ImageView mIVMsggender;

    @BindView(R.id.mTVMsguser)
    TextView mTVMsguser;

    @BindView(R.id.invite_content)
    FrameLayout mRootView;

    @BindView(R.id.mTVok)
    View mTVok;

    @BindView(R.id.mTVnot)
    View mTVnot;

    protected Animation mEnterAnim;
    protected Animation mExitAnim;
    private View mContentView;

    /**
     * Replaces any earlier content; inflating with attachToRoot false and then calling addView
     * applies the frame's layout params. Nothing happens if mRootView is not bound.
     */
    protected void init(@LayoutRes int resId)
    {
        if(null != mRootView)
        {
            if(mRootView.getChildCount()>0)
            {
                mRootView.removeAllViews();
            }
            mContentView = LayoutInflater.from(this).inflate(resId, mRootView,false);
            mRootView.addView(mContentView);
            inflateView(mContentView);
        }
    }
    /**
     * Receives the content view just inflated by init(int), for subclasses to look up their own
     * children.
     */
    protected abstract void inflateView(View view);


    /**
     * Each animation is loaded once; the exit listener sets the banner GONE when the slide-out
     * ends so it stays hidden afterwards.
     */
    private void initAnim() {
        if (null == mEnterAnim)
        {
            mEnterAnim = AnimationUtils.loadAnimation(this, R.anim.glide_top_to_center);
        }
        if (null == mExitAnim)
        {
            mExitAnim = AnimationUtils.loadAnimation(this, R.anim.anim_center_to_top);
            mExitAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mRLmsg != null && mRLmsg.isShown())
                    {
                        mRLmsg.setVisibility(View.GONE);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_invite);
        ButterKnife.bind(this);
        // Subclass init() runs after binding, so mRootView and the other bound views are available
        // to it.
        init();
        initAnim();
        mPresenter = new InviteBasePresenter(this);
        registerEvent();

        // Accept slides the banner out and hands the current user to the presenter; mUserInfo is
        // cleared after being handed over.
        mTVok.setOnClickListener((v) ->{
            mRLmsg.startAnimation(mExitAnim);
            if (null != mPresenter)
            {
                mPresenter.acceptInvite(mUserInfo);
                mUserInfo = null;
            }
        });
        // Decline only hides the banner and sends nothing to the presenter.
        mTVnot.setOnClickListener((v) ->{
            mRLmsg.startAnimation(mExitAnim);
        });
    }

    @Override
    protected abstract void init();

    private void registerEvent() {
        // Events are handled on the main thread until DESTROY; exceptions are caught inside the
        // handler so an error in one event does not end the subscription.
        RxBus.getDefault().toObserverable(ResultEvent.class).compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            try {
                switch (event.event) {
                    // an invitation from another user
                    case ResultEvent.EVENT_CODE_INVITE_NOTICE:
                        if (null != event.obj) {
                            mUserInfo = (UserInfo) event.obj;
                            // A notice arriving while the banner is visible replaces mUserInfo and
                            // its text without replaying the enter animation.
                            if (!mRLmsg.isShown()) {
                                mRLmsg.setVisibility(View.VISIBLE);
                                mRLmsg.startAnimation(mEnterAnim);
                            }
                            mTVMsguser.setText(mUserInfo.getName() + " " + mUserInfo.getAge());
                            // The tag keeps the inviter's uid alongside the shown name and age.
                            mTVMsguser.setTag(mUserInfo.getUid());
                            mIVMsggender.setBackgroundResource(R.mipmap.invite);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }, throwable -> {

        });
    }


    private UserInfo mUserInfo;


    private InviteBasePresenter mPresenter;

    public void hideSoft(View view)
    {
        // The input method manager can be null, in which case nothing is hidden or shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    public void showSoft(View view)
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            imm.showSoftInput(view, 0);
        }
    }

    @Override
    public void networkError() {
        ToastUtils.showToast(getString(R.string.network_fail));
    }

    @Override
    public void requestSuccess(RoomModel model) {
        Intent intent = new Intent(this, ChatNewActivity.class);
        // The whole RoomModel is passed under the "pChat_key_uid" key.
        intent.putExtra("pChat_key_uid", model);
        startActivity(intent);
        overridePendingTransition(R.anim.start_enter_anim, R.anim.hold);
    }

    @Override
    public void requestFail() {
        ToastUtils.showToast(getString(R.string.join_error));

    }

    @Override
    public void finish() {
        super.finish();
        // Every finish plays the slide-out-to-right transition.
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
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
        if (null != mPresenter)
        {
            mPresenter.onDestroy();
        }
        // Animations are cancelled and released only if they were started.
        if (null != mEnterAnim && mEnterAnim.hasStarted())
        {
            mEnterAnim.cancel();
            mEnterAnim = null;
        }
        if (null != mExitAnim && mExitAnim.hasStarted())
        {
            mExitAnim.cancel();
            mExitAnim = null;
        }
    }
}
