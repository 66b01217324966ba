package com.galbeto.party.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.presenter.SplashPresenter;
import com.galbeto.party.ui.ILoginView;

/**
 * Launcher. Also what FCM and local notifications open: SplashPresenter signs in again with the
 * saved account and this screen hands over to the main screen or the login screen.
 */
public class SplashActivity extends BaseActivity implements ILoginView {

    private SplashPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void init() {
        mPresenter = new SplashPresenter(this);
    }

    @Override
    public void loginSuccess() {
        mPresenter.getSwSignKey();
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.start_enter_anim, R.anim.hold);
        finish();
    }

    @Override
    public void loginFail() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
