/*
 * Shows the gifts the user has received in a four-column grid, with a spinner, an empty view and
 * an error view over it. init builds the views and the presenter. The presenter then calls
 * onReceiveList, onEmpty or onError, and each of these stops the spinner and shows one state. The
 * retry button clears both overlays, restarts the spinner and calls requestReceive again.
 * onDestroy releases the presenter.
 */
package com.galbeto.party.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbeto.party.R;
import com.galbeto.party.adapter.ReceiveAdapter;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.presenter.ReceivePresenter;
import com.galbeto.party.ui.IReceiveView;

import java.util.List;

/**
 * The gifts the user has received. The presenter answers with onReceiveList, onEmpty or onError;
 * the error view's retry asks again.
 */
public class ReceiveActivity extends BaseActivity implements IReceiveView {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    // Declared here so the binding does not reach Activity's own private mTitle.
    @BindView(R.id.edit_title)
    TextView mTitle;
    @BindView(R.id.mReceiveEmpty)
    View mReceiveEmpty;
    @BindView(R.id.mReceiveRefresh)
    SwipeRefreshLayout mReceiveRefresh;
    @BindView(R.id.mReceiveError)
    View mReceiveError;

    private ReceiveAdapter mAdapter;
    private ReceivePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive);
    }

    @Override
    protected void init() {
        mTitle.setText(R.string.receive_title);
        // Pull-to-refresh is off; the spinner only shows that a request is running.
        mReceiveRefresh.setEnabled(false);
        mReceiveRefresh.setColorSchemeResources(R.color.chat_room_main_bac);
        // The spinner starts here, before the presenter exists, and hideLoading stops it in every
        // one of the three answers.
        mReceiveRefresh.setRefreshing(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter starts with no data; update fills it when the list arrives.
        mAdapter = new ReceiveAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new ReceivePresenter(this);
    }

    @OnClick({R.id.edit_return, R.id.mReceiveTry})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_return:
                finish();
                break;
            case R.id.mReceiveTry:
                // Both overlays are hidden first, because onError and onEmpty only show their own
                // view and never hide the other one.
                resetView();
                mReceiveRefresh.setRefreshing(true);
                mPresenter.requestReceive();
                break;
        }
    }

    @Override
    public void onReceiveList(List<GiftModel> list) {
        hideLoading();
        // A successful answer after a retry has to clear any error or empty view left by the
        // earlier answer.
        resetView();
        mRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.update(list);
    }

    @Override
    public void onError() {
        hideLoading();
        mRecyclerView.setVisibility(View.GONE);
        mReceiveError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEmpty() {
        hideLoading();
        mRecyclerView.setVisibility(View.GONE);
        mReceiveEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Calling this again when the spinner is already stopped does nothing.
        if (mReceiveRefresh != null && mReceiveRefresh.isRefreshing()) {
            mReceiveRefresh.setRefreshing(false);
        }
    }

    @Override
    public void resetView() {
        mReceiveError.setVisibility(View.GONE);
        mReceiveEmpty.setVisibility(View.GONE);
    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
        // This runs on every finish, including the back arrow, so every exit uses the same exit
        // animation.
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked because the presenter is only set in init.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
