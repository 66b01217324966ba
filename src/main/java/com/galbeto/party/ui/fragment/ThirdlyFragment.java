/*
 * Collects the gender and then registers the user. Next stores the gender, disables itself, shows
 * the progress bar, creates a RegisterPresenter, calls forRegister and schedules a fallback on the
 * button. A location, a location error or the timeout all lead to register, which lets only the
 * first through and cancels the fallback. Success posts the next-page ResultEvent; failure
 * restores the button, releases the presenter and shows a toast so Next can start over.
 */
package com.galbeto.party.ui.fragment;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseFragment;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.presenter.RegisterPresenter;
import com.galbeto.party.ui.IRegisterView;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.ToastUtils;

/**
 * Onboarding page 2: the gender, then registration with the location when one is found.
 */
public class ThirdlyFragment extends BaseFragment implements IRegisterView {

    /**
     * The location sources complete silently when none has a fix, so registration goes on
     * without one after this wait.
     */
    private static final int LOCATION_WAIT = 5000;

    @BindView(R.id.thirld_describe)
    TextView mDescribe;
    @BindView(R.id.thirdly_next)
    View mNext;
    @BindView(R.id.thirdly_gender)
    RadioGroup genderGroup;
    @BindView(R.id.thirdly_progress)
    ProgressBar mProgress;
    @BindView(R.id.thirdly_gender_boy)
    RadioButton mBoy;
    @BindView(R.id.thirdly_gender_girl)
    RadioButton mGirl;

    /**
     * Non-null while an attempt runs; onNext refuses to start another until registerFail or
     * onDestroy releases it.
     */
    private RegisterPresenter mPresenter;
    /**
     * Set by the first register call of an attempt so later callbacks are ignored; onNext clears
     * it for each new attempt.
     */
    private boolean mRegistering;
    /**
     * The fallback registers with no location; it is one fixed instance so removeCallbacks can
     * find it again.
     */
    private final Runnable mNoLocation = () -> register(null);

    @Override
    protected View init(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thirdly, container, false);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void lazyLoad() {
    }

    @OnClick(R.id.thirdly_next)
    void onNext() {
        // Gives 1 for boy, 2 for girl, or 0 when neither is checked; with only girl checked, the
        // result is 2.
        int gender = mBoy.isChecked() ? 1 : mGirl.isChecked() ? 2 : 0;
        // A tap with no gender chosen, or while an attempt is running, is ignored.
        if (gender == 0 || mPresenter != null) {
            return;
        }
        // Saved before registering, so the gender stays stored even if registration fails.
        AppSetting.putGender(gender);
        mNext.setEnabled(false);
        mProgress.setVisibility(View.VISIBLE);
        // Cleared so a retry after a failure accepts its first location result.
        mRegistering = false;
        mPresenter = new RegisterPresenter(this);
        mPresenter.forRegister();
        // Runs on the main thread through the button. If forRegister reports a location at once,
        // this post comes after register's removeCallbacks, but the mRegistering guard turns the
        // late fallback into a no-op.
        mNext.postDelayed(mNoLocation, LOCATION_WAIT);
    }

    private void register(Location location) {
        // The sources may each report a fix; only the first one registers.
        if (mRegistering || mPresenter == null) {
            return;
        }
        mRegistering = true;
        // Cancels the timeout so it cannot start a second registration.
        mNext.removeCallbacks(mNoLocation);
        // location is null when this comes from a location error or from the timeout.
        mPresenter.register(location);
    }

    @Override
    public void requesetPermission(String[] permissions) {
        // The system delivers the answer to this fragment's onRequestPermissionsResult under
        // LOCATION_PERMISSION_CODE.
        requestPermissions(permissions, Constants.LOCATION_PERMISSION_CODE);
    }

    @Override
    public void locationError(String error) {
        // An error registers at once without a position instead of waiting out the five seconds.
        register(null);
    }

    @Override
    public void locationSuccess(Location location) {
        register(location);
    }

    @Override
    public void registerSuccess() {
        // The presenter is kept and the button stays disabled, so Next cannot start a second
        // registration after success.
        mProgress.setVisibility(View.GONE);
        RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_NEXT));
    }

    @Override
    public void registerFail() {
        mProgress.setVisibility(View.GONE);
        // Re-enabling the button and dropping the presenter together let the next tap pass
        // onNext's guard and start over.
        mNext.setEnabled(true);
        releasePresenter();
        ToastUtils.showToast(getString(R.string.network_fail));
    }

    private void releasePresenter() {
        if (mPresenter != null) {
            // The presenter's onDestroy runs before the reference is dropped.
            mPresenter.onDestroy();
            mPresenter = null;
        }
    }

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void onDestroy() {
        // mNext is a bound view and may already be null at this point, hence the check.
        if (mNext != null) {
            mNext.removeCallbacks(mNoLocation);
        }
        // After release, any late location callback stops at register's null check.
        releasePresenter();
        super.onDestroy();
    }
}
