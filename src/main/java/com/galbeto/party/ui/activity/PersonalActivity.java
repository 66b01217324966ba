/*
 * Shows one friend's profile and lets the user like the friend, turn reminders on or off, or
 * delete the friend. goActivity puts a FriendModel into the Intent extras. init reads it back,
 * fills the bound views and creates a PersonalPresenter. Clicks send requests to the presenter,
 * which reports results through the IPersonalView callbacks remindSucc, unRemindSucc, deleteSucc
 * and deleteFail. The like action changes the screen before the request is sent. A delete plays a
 * progress animation that deleteFail undoes.
 */
package com.galbeto.party.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.galbeto.party.R;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.model.FriendModel;
import com.galbeto.party.presenter.PersonalPresenter;
import com.galbeto.party.ui.IPersonalView;
import com.galbeto.party.ui.manager.FriendManager;
import com.galbeto.party.utils.AvatarUtil;
import com.galbeto.party.utils.EventLogUtil;
import com.haipq.android.flagkit.FlagImageView;

import java.util.Locale;


public class PersonalActivity extends BaseActivity implements IPersonalView {

    /**
     * goActivity writes the model under this key and init reads it under the same key, so the two
     * must match.
     */
    private static final String USER_INFO_KEY = "USER_INFO_KEY";
    @BindView(R.id.mUserAvatar)
    ImageView mUserAvatar;
    @BindView(R.id.mUserName)
    TextView mUserName;
    @BindView(R.id.mUserAge)
    TextView mUserAge;
    @BindView(R.id.mUserCountry)
    TextView mUserCountry;
    @BindView(R.id.mUserSwitch)
    SwitchCompat mUserSwitch;
    @BindView(R.id.mUserProgress)
    ProgressBar mUserProgress;
    @BindView(R.id.mUserDelete)
    View mUserDelete;
    @BindView(R.id.mUserFlag)
    FlagImageView mUserFlag;
    @BindView(R.id.mUserGroup)
    RelativeLayout mUserGroup;
    @BindView(R.id.mCountryGroup)
    View mCountryGroup;
    @BindView(R.id.mUserGender)
    View mUserGender;
    @BindView(R.id.mUserDiable)
    View mUserDiable;
    @BindView(R.id.mUserLike)
    View mUserLike;
    @BindView(R.id.mPraiseText)
    TextView mPraiseText;

    /**
     * Created on the first loadView call and reused for every later delete attempt.
     */
    private ValueAnimator mValueLoad;

    private PersonalPresenter mPresenter;

    /**
     * Set once in init. If it is still null there, the activity finishes, and the click handlers
     * check it again before use.
     */
    private FriendModel mUserModel;

    /**
     * Opens the profile with a slide-in transition. The transition is applied only when context is
     * a BaseActivity, because a plain Context cannot override activity transitions.
     */
    public static void goActivity(Context context, FriendModel userModel) {
        Intent intent = new Intent(context, PersonalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(USER_INFO_KEY, userModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).overridePendingTransition(R.anim.promote_in_bottom, R.anim.hold);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mUserModel = intent.getParcelableExtra(USER_INFO_KEY);
        }
        // With no model there is nothing to show, so the method returns before it touches any view
        // or creates the presenter.
        if (mUserModel == null) {
            finish();
            return;
        }
        // The avatar group becomes a square as wide as the screen. For example, a screen 1080 px
        // wide gives a 1080×1080 group.
        int screenW = getResources().getDisplayMetrics().widthPixels;

        ViewGroup.LayoutParams layoutParams = mUserGroup.getLayoutParams();
        layoutParams.height = screenW;
        layoutParams.width = screenW;
        mUserGroup.setLayoutParams(layoutParams);

        // The same gender-based default drawable is shown while the image loads and stays if
        // loading fails.
        int defaultAvatarResId = AvatarUtil.getDefaultAvatarRes(mUserModel.isBoy());
        Glide.with(this).load(mUserModel.getAvatar()).dontAnimate().error(defaultAvatarResId).placeholder(defaultAvatarResId).into(mUserAvatar);
        // When the model has no like state, the like and liked views keep the visibility set in
        // the layout.
        if (mUserModel.getHas() != null) {
            if (mUserModel.getHas().hasLiked()) {
                mUserLike.setVisibility(View.GONE);
                mUserDiable.setVisibility(View.VISIBLE);
            } else {
                mUserDiable.setVisibility(View.GONE);
                mUserLike.setVisibility(View.VISIBLE);
            }
        }
        if (mUserModel.getCounter() != null) {
            mPraiseText.setText(String.valueOf(mUserModel.getCounter().getLike()));
        }
        // String.valueOf shows a null name as the text "null" and does not throw.
        mUserName.setText(String.valueOf(mUserModel.getName()));
        mUserAge.setText(getString(R.string.years_old, mUserModel.getAge()));
        mUserGender.setSelected(mUserModel.isBoy());
        // A remind state of 1 turns the switch on. Any other value turns it off.
        mUserSwitch.setChecked(mUserModel.getRemindState() == 1);
        String countryCode = mUserModel.getCountry();
        if (!TextUtils.isEmpty(countryCode)) {
            mUserFlag.setCountryCode(countryCode);
            // A Locale with an empty language and the upper-cased code as its region gives the
            // country name in the device's language. For example, "us" becomes "US", which shows
            // as "United States" on an English device.
            String code = countryCode.toUpperCase();
            Locale locale = new Locale("", code);
            String country = locale.getDisplayCountry();
            mUserCountry.setText(country);
            mCountryGroup.setVisibility(View.VISIBLE);
        }
        mPresenter = new PersonalPresenter(this);

        // Both views share one touch listener, so whichever of the two is showing shrinks while
        // pressed.
        mUserDiable.setOnTouchListener(mTouchListener);
        mUserLike.setOnTouchListener(mTouchListener);
    }

    /**
     * Shrinks the view to 90% on press and restores it on release. It returns false so the event
     * is not consumed and the click listener still fires.
     */
    private View.OnTouchListener mTouchListener = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setScaleX(0.9f);
            v.setScaleY(0.9f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setScaleX(1f);
            v.setScaleY(1f);
        }
        return false;
    };

    @OnClick({R.id.mUserBack,R.id.mUserLike, R.id.mUserReminder, R.id.mUserDelete})
    @Optional
    public void onClick(View v) {
        if(v==null){
            return;
        }
        switch (v.getId()) {
            case R.id.mUserBack:
                finish();
                break;
            case R.id.mUserLike:
                // Updates the screen before the request is sent. The like button is hidden, the
                // liked view is shown, and the count shows the model's count plus one: a count of
                // 4 shows "5", and no counter shows "1". The model's own counter is not changed.
                if (mUserModel != null && !TextUtils.isEmpty(mUserModel.getUid()) && mPresenter != null) {
                    mUserLike.setVisibility(View.GONE);
                    mUserDiable.setVisibility(View.VISIBLE);
                    int tempCount = 1;
                    if (mUserModel.getCounter() != null) {
                        tempCount = mUserModel.getCounter().getLike() + 1;
                    }
                    mPraiseText.setText(String.valueOf(tempCount));
                    mPresenter.tagLikes(mUserModel.getUid());
                }
                break;
            case R.id.mUserReminder:
                if (mUserModel != null && !TextUtils.isEmpty(mUserModel.getUid()) && mPresenter != null) {
                    // The switch state decides the direction: checked sends unRemind, unchecked
                    // sends remind. The switch itself changes only when remindSucc or unRemindSucc
                    // is called.
                    if (mUserSwitch.isChecked()) {
                        mPresenter.unRemind(mUserModel.getUid());
                    } else {
                        mPresenter.remind(mUserModel.getUid());
                    }
                    EventLogUtil.logEvent("\u7528\u6237\u4e2d\u5fc3-\u70b9\u51fbReminder");
                }
                break;
            case R.id.mUserDelete:
                if (mUserModel != null && !TextUtils.isEmpty(mUserModel.getUid()) && mPresenter != null) {
                    // Starts the animation that swaps the delete button for the progress bar
                    // before sending the request. deleteFail restores the button through
                    // resetView.
                    loadView();
                    mPresenter.removeFriend(mUserModel.getUid());
                    EventLogUtil.logEvent("\u7528\u6237\u4e2d\u5fc3-\u70b9\u51fb\u5220\u9664\u597d\u53cb");
                }
                break;
        }
    }

    /**
     * Animates a value from 1 to 0 over 300 ms. The delete button shrinks sideways and fades by
     * that value, and the progress bar grows by one minus it, so at the halfway point both are at
     * scale 0.5. The null checks keep the callbacks from acting on view fields that have been
     * cleared.
     */
    @Override
    public void loadView() {
        if (mValueLoad == null) {
            mValueLoad = ValueAnimator.ofFloat(1f, 0f);
            mValueLoad.addUpdateListener(animation -> {
                if (mUserDelete != null && mUserProgress != null) {
                    float value = (float) animation.getAnimatedValue();
                    mUserDelete.setScaleX(value);
                    mUserDelete.setAlpha(value);
                    mUserProgress.setScaleX(1 - value);
                }
            });
            mValueLoad.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (mUserProgress != null) {
                        mUserProgress.setVisibility(View.VISIBLE);
                    }
                }

                // Restoring the scale and alpha after hiding the button means resetView can bring
                // it back at full size.
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mUserDelete != null) {
                        mUserDelete.setVisibility(View.GONE);
                        mUserDelete.setScaleX(1f);
                        mUserDelete.setAlpha(1f);
                    }
                }
            });
            mValueLoad.setDuration(300);
        }
        mValueLoad.start();
    }

    @Override
    public void resetView() {
        // Undoes loadView: it hides the progress bar and shows the delete button again at full
        // size.
        if (mUserProgress != null && mUserProgress.getVisibility() == View.VISIBLE) {
            mUserProgress.setVisibility(View.GONE);
        }
        if (mUserDelete != null && mUserDelete.getVisibility() != View.VISIBLE) {
            mUserDelete.setScaleX(1f);
            mUserDelete.setAlpha(1f);
            mUserDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the early one in init, so the screen always leaves
        // with the closing transition.
        overridePendingTransition(R.anim.hold, R.anim.promote_out_bottom);
    }

    @Override
    public void remindSucc() {
        if (mUserSwitch != null) {
            mUserSwitch.setChecked(true);
        }
    }

    @Override
    public void unRemindSucc() {
        if (mUserSwitch != null) {
            mUserSwitch.setChecked(false);
        }
    }

    @Override
    public void deleteFail() {
        resetView();
    }

    @Override
    public void deleteSucc() {
        // mUserModel is not null here because a delete is requested only when the model is
        // present. The friend is removed from the shared FriendManager before MainActivity is
        // opened.
        FriendManager.getInstance().removeFriend(mUserModel);
        Intent intent = new Intent(PersonalActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter can be null when init finished early without creating it.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
