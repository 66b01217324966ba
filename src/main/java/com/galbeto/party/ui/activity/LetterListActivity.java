/*
 * Shows the list of letters and keeps the screen's loading, error and empty states in step with a
 * LetterListPresenter. init sets up the refresh spinner, recycler, adapter, presenter and an RxBus
 * subscription. The presenter answers through the ILetterList callbacks onListSucc, onListFail and
 * isLetterEmpty. Each callback first stops the spinner, then shows or hides overlays. The error
 * and empty overlays are hidden by setting alpha 0 and scale 0.5 at once, and shown by animating
 * both back to 1 over 500 ms. Reloads start from the error-refresh button, onRestart and
 * onNewIntent, and each one turns the spinner on first.
 */
package com.galbeto.party.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.galbeto.party.R;
import com.galbeto.party.adapter.LetterListAdapter;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.letter.LetterListModel;
import com.galbeto.party.presenter.LetterListPresenter;
import com.galbeto.party.ui.ILetterList;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.EventLogUtil;

import java.util.List;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;


public class LetterListActivity extends BaseActivity
       implements LetterListAdapter.OnItemClickListener, ILetterList {

    /**
     * view
     */
    @BindView(R.id.mTVFriendList)
    TextView mTitle;
    @BindView(R.id.letter_refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.letter_recycler)
    RecyclerView mRecyclerView;
    /**
     * Its alpha, not its visibility, tells whether it is showing; the code checks alpha > 0 for
     * that.
     */
    @BindView(R.id.letter_error_tips)
    View mErrorTips;
    @BindView(R.id.letter_empty)
    View mEmptyView;

    private LetterListAdapter mAdapter;
    private LetterListPresenter mPresenter;
    /**
     * Created in registerEvent and unsubscribed in onDestroy.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_list);
    }

    @Override
    protected void init() {
        mTitle.setText(R.string.letter_list_title);
        // Disabling the layout blocks the pull gesture, but the spinner can still be shown from
        // code. It is shown here and cleared by hideLoading when the first presenter callback
        // arrives.
        mRefresh.setEnabled(false);
        mRefresh.setRefreshing(true);
        mRefresh.setColorSchemeResources(R.color.chat_room_main_bac);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new LetterListAdapter();
        // Taps on rows come back to onItemClick.
        mAdapter.addOnClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new LetterListPresenter(this);
        registerEvent();
    }

    /**
     * Optional lets binding succeed when either view is missing from the layout.
     */
    @OnClick({R.id.mIVBack, R.id.letter_errot_refresh})
    @Optional
    void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.mIVBack:
                // finish below also sets the slide-out transition, and this call sets it again
                // after finish.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                overridePendingTransition(R.anim.hold, R.anim.out_to_right);
                break;
            case R.id.letter_errot_refresh:
                if (mPresenter != null) {
                    mRefresh.setRefreshing(true);
                    mPresenter.requestList();
                }
                // Hides the error overlay at once rather than animating it, so it does not sit
                // over the reload.
                if (mErrorTips.getAlpha() > 0) {
                    mErrorTips.setAlpha(0);
                    mErrorTips.setScaleX(0.5f);
                    mErrorTips.setScaleY(0.5f);
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The spinner is shown before the presenter reloads; the null checks allow for a restart
        // before init has run.
        if (mPresenter != null) {
            if (mRefresh != null) {
                mRefresh.setRefreshing(true);
            }
            mPresenter.onRestart();
        }
    }

    @Override
    public void onItemClick(LetterListModel bean) {
        Intent intent = new Intent(this, LetterActivity.class);
        // The bean goes in as an extra under "Letter_bean", so it must be Serializable or
        // Parcelable.
        intent.putExtra("Letter_bean", bean);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.hold);
        // Subtracts this item's unread count from the stored total, e.g. a total of 5 and an item
        // with 2 unread stores 3.
        AppSetting.putLetterNum(AppSetting.getLetterNum() - bean.getUnread());
        EventLogUtil.logEvent("私信点击Item进入详情");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mPresenter != null) {
            // The spinner is only started if it is not already running.
            if (mRefresh != null && !mRefresh.isRefreshing()) {
                mRefresh.setRefreshing(true);
            }
            mPresenter.requestList();
        }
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
        // Unsubscribing stops RxBus from delivering events after the activity is destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    @Override
    public void finish() {
        // Every finish, including the one from the back button, ends with the slide-out
        // transition.
        super.finish();
        this.overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    @Override
    public void onListSucc(List<LetterListModel> list) {
        hideLoading();
        // Clears the error overlay left by an earlier failure at once...
        if (mErrorTips != null && mErrorTips.getAlpha() > 0) {
            mErrorTips.setAlpha(0);
            mErrorTips.setScaleX(0.5f);
            mErrorTips.setScaleY(0.5f);
        }
        // ...and the empty view left by an earlier empty load.
        if (mEmptyView != null && mEmptyView.getAlpha() > 0) {
            mEmptyView.setAlpha(0);
            mEmptyView.setScaleX(0.5f);
            mEmptyView.setScaleY(0.5f);
        }
        // This undoes the GONE set by onListFail.
        mRecyclerView.setVisibility(View.VISIBLE);
        if (mRecyclerView != null && mAdapter != null) {
            mAdapter.update(list);
        }
    }

    @Override
    public void onListFail() {
        hideLoading();
        // The list is removed so the error overlay fades in over an empty area.
        mRecyclerView.setVisibility(View.GONE);
        if (mErrorTips != null) {
            mErrorTips.animate()
                      .alpha(1)
                      .scaleY(1)
                      .scaleX(1)
                      .setDuration(500)
                      .start();
        }
    }

    @Override
    public void isLetterEmpty() {
        hideLoading();
        // The recycler's visibility is left as it is; the empty overlay animates in on top.
        if (mEmptyView != null) {
            mEmptyView.animate()
                      .alpha(1)
                      .scaleX(1)
                      .scaleY(1)
                      .setDuration(500)
                      .start();
        }
    }

    @Override
    public void hideLoading() {
        // Stops the spinner only if it is running, so every callback can call this freely.
        if (mRefresh != null && mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
        }
    }

    /**
     * 注册 ResultEvent 事件监听
     */
    private void registerEvent() {
        // Events are handled on the main thread. Each one only reads event.event into a local. The
        // empty second lambda handles stream errors, so an error ends the subscription without a
        // crash.
        mSubscription = RxBus.getDefault().toObserverable(ResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    try {
                        int count = event.event;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, o -> {});
    }
}
