/*
 * Shows the user's incoming friend requests and lets them accept or reject each one. init builds a
 * RequestPresenter that fetches pages into a RequestAdapter and reports back through the
 * IFriendRequestView callbacks. Those callbacks wait for the presenter's delayPost before stopping
 * the spinner, appending rows and toggling the empty view. A bus subscription appends requests
 * that arrive while the screen is alive. The request count kept in AppSetting is overwritten by
 * the server count and lowered once per answered request.
 */
package com.galbeto.party.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galbeto.party.R;
import com.galbeto.party.adapter.RequestAdapter;
import com.galbeto.party.adapter.holder.OnClickItem;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.RequestModel;
import com.galbeto.party.presenter.RequestPresenter;
import com.galbeto.party.ui.IFriendRequestView;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.widget.Refresh;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;


public class RequestListActivity extends BaseActivity implements OnClickItem, IFriendRequestView {

    @BindView(R.id.mLLEmpty)
    LinearLayout mLLEmpty;
    @BindView(R.id.mTVEmpty)
    TextView mTVEmpty;
    @BindView(R.id.mRVMeetList)
    RecyclerView mRVMeetList;
    @BindView(R.id.mTVFriendList)
    TextView mTVFriendList;
    @BindView(R.id.mRLTitle)
    RelativeLayout mRLTitle;
    @BindView(R.id.mRefresh)
    Refresh mRefresh;
    @BindView(R.id.consume_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Created in init and owns the paging state; onLoadMore asks it through isLoadEnd whether
     * another page exists.
     */
    RequestPresenter mServer;
    RequestAdapter mAdapter;
    private int mScaleDistance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure in super.onCreate or in inflating the layout, including native-link,
        // class-loading and out-of-memory errors, closes the screen instead of crashing it, and
        // the stack trace is printed.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.meet_list);
        } catch (UnsatisfiedLinkError | NoClassDefFoundError | OutOfMemoryError e) {
            finish();
            e.printStackTrace();
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back always goes through preFinish and its MainActivity jump and
        // exit animation.
        preFinish();
    }

    @OnClick({R.id.mIVBack})
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.mIVBack:
                preFinish();
                break;
        }
    }

    private void preFinish() {
        // Always opens MainActivity before finishing, then sets the hold and slide-right
        // transition for this exit.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    @Override
    protected void init() {
        // The swipe gesture is turned off, so this SwipeRefreshLayout only shows a spinner until
        // the first list callback clears it.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setRefreshing(true);
        mRefreshLayout.setColorSchemeResources(R.color.request_activity_refresh);
        mServer = new RequestPresenter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRVMeetList.setLayoutManager(manager);
        mAdapter = new RequestAdapter(this);
        mAdapter.setmClicker(this);
        mRVMeetList.setAdapter(mAdapter);

        // 初始化数据
        mServer.getRequestList();
        // Runs alongside the first list request, and its result arrives through getRequestNumSuc.
        mServer.getRequestNum();

        // Header and footer use the same layout. Only the footer shows its loading text, set to
        // the load-more string; the header leaves that text as the layout declares it.
        mRefresh.setHeaderView(createFooterView(false));
        mRefresh.setFooterView(createFooterView(true));
        // Pulling down only closes the header and never reloads; new data comes only from pushing
        // up to load more.
        mRefresh.setOnPullRefreshListener(refreshNew());
        mRefresh.setOnPushLoadMoreListener(loadMore());
        mTVEmpty.setText(getString(R.string.request_empty));

        registerEvent();
    }

    @NonNull
    private Refresh.OnPushLoadMoreListener loadMore() {
        return new Refresh.OnPushLoadMoreListener() {
            @Override
            public void onPushEnable(boolean over) {
            }

            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onLoadMore() {
                // The indicator is closed at once. The next page is requested unless the presenter
                // says the end is reached, in which case a no-more toast is shown instead.
                mRefresh.setLoadMore(false);
                if (!mServer.isLoadEnd()) {
                    mServer.getRequestList();
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.no_more), RequestListActivity.this);
                }
            }
        };
    }

    @NonNull
    private Refresh.OnPullRefreshListener refreshNew() {
        return new Refresh.OnPullRefreshListener() {

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }

            @Override
            public void onRefresh() {
                mRefresh.setRefreshing(false);
            }
        };
    }

    private View createFooterView(boolean isLoading) {
        // Inflating with a null parent drops the root's layout attributes, so WRAP_CONTENT params
        // are set explicitly.
        View footerView = LayoutInflater.from(mRefresh.getContext()).inflate(R.layout.footer, null);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView mLoadingText = footerView.findViewById(R.id.mTVLoading);
        if (isLoading) {
            mLoadingText.setVisibility(View.VISIBLE);
            mLoadingText.setText(getResources().getString(R.string.loading_more));
        }
        return footerView;
    }


    @Override
    public void sendResultSuc(int position, boolean succ) {
        // The adapter updates the row at the clicked position with the accept flag. The stored
        // count then drops by one per answered request, for example from 3 to 2.
        mAdapter.notifyItemSend(position, succ);


        AppSetting.putRequestNum(AppSetting.getRequestNum() - 1);
    }

    @Override
    public void sendResultError() {
    }

    @Override
    public void getFriendRequestListSuc(List<RequestModel> list) {
        // UI work waits for the presenter's delayPost emission. Each page is inserted at the
        // current item count, so pages pile up at the end. The empty view is recomputed after the
        // insert.
        mServer.delayPost().subscribe(o -> {
            // View fields are nulled on unbind, and the delayed emission can come after that.
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            mAdapter.addAll(list, mAdapter.getItemCount());

            setEmpty();
        });
    }

    @Override
    public void getFriendRequestListError() {
        // On failure the rows already shown stay. The spinner stops, and the empty view appears
        // only if there are still zero rows.
        mServer.delayPost().subscribe(o -> {
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            setEmpty();
        });
    }

    private void setEmpty() {
        // Unbinding clears the field too, and a delayed callback may run after that.
        if (mLLEmpty == null) {
            return;
        }
        // The empty view depends only on the adapter's row count, so it also shows after a failed
        // first load.
        if (mAdapter.getItemCount() == 0) {
            mLLEmpty.setVisibility(View.VISIBLE);
        } else {
            mLLEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void getRequestNumSuc(int num) {
        // The server's count replaces whatever was stored locally.
        AppSetting.putRequestNum(num);
    }

    @Override
    public Context context() {
        return this;
    }

    /**
     * 接受申请或拒绝申请
     * @param v View
     * @param objects objects
     */
    @Override
    public void onClickItem(View v, Object... objects) {
        // objects must be a RequestModel followed by its boxed Integer position. Missing or
        // mistyped entries throw, the catch swallows the exception, and the click does nothing.
        try {
            RequestModel model = (RequestModel) objects[0];
            int position = (int) objects[1];
            if (v == null) {
                return;
            }
            switch (v.getId()) {
            case R.id.mTVSendRequest:
                // Accepting sends true and rejecting sends false, each with the request's uid and
                // aid. The outcome comes back through sendResultSuc with the same position.
                mServer.sendResult(model.getUid(), position, true, model.getAid());
                break;
            case R.id.mTVReject:
                mServer.sendResult(model.getUid(), position, false, model.getAid());
                break;
            }
        }catch (Exception e){

        }
    }

    /**
     * 注册交互事件
     */
    public void registerEvent() {
        // The subscription lasts until DESTROY and delivers on the main thread. Only
        // friend-request events are handled. An error ends the subscription without any report.
        RxBus.getDefault().toObserverable(ResultEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    ResultEvent event = (ResultEvent) o;
                    switch (event.event) {
                    case ResultEvent.EVENT_CODE_REQUEST_FRIEND:
                        EventLogUtil.logEvent("好友申请列表-收到好友申请");
                        RequestModel obj = (RequestModel)event.obj;
                        // Adds the single pushed request through the adapter. The empty view is
                        // not recomputed on this path.
                        mAdapter.addAll(obj);
                        break;
                    }
                }, ignored -> {});
    }
}
