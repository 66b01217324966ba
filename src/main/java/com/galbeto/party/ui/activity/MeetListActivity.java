/*
 * Shows the people the user has met as a paged RecyclerView filled by MeetPresenter, which reports
 * back through the IMeetView callbacks. init sets a loading spinner and the adapter, attaches the
 * pull-down and push-up listeners, requests the first page and subscribes to PayEvents.
 * getMeetListSuc and getMeetListError stop the spinner after the presenter's delayPost emits,
 * append any rows and show or hide the empty panel. A row click on mail or video sends friends
 * straight into a PayEvent and shows everyone else a PayDialog with a cost. A friend-request click
 * stores the uid and position in mSendInfo, and onDismiss reads them back to send the request when
 * the balance check passes.
 */
package com.galbeto.party.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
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
import com.galbeto.party.adapter.MeetListAdapter;
import com.galbeto.party.adapter.holder.OnClickItem;
import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.event.PayEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.MeetModel;
import com.galbeto.party.presenter.MeetPresenter;
import com.galbeto.party.ui.IMeetView;
import com.galbeto.party.ui.dialog.AccountDialog;
import com.galbeto.party.ui.dialog.PayDialog;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.Utils;
import com.galbeto.party.widget.Refresh;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.List;
import rx.android.schedulers.AndroidSchedulers;


public class MeetListActivity extends BaseActivity implements DialogInterface.OnDismissListener, OnClickItem, IMeetView {

    @BindView(R.id.mTVFriendList) TextView mTVFriendList;

    @BindView(R.id.mRVMeetList) RecyclerView mRVMeetList;

    /**
     * Serves only as a loading spinner: init turns off its pull gesture and starts it refreshing,
     * and the list callbacks stop it.
     */
    @BindView(R.id.consume_refresh) SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.mRLTitle) RelativeLayout         mRLTitle;
    /**
     * A custom pull/push container whose header and footer come from createFooterView; pushing up
     * loads the next page.
     */
    @BindView(R.id.mRefresh) Refresh                mRefresh;
    @BindView(R.id.mTVEmpty) TextView               mTVEmpty;
    @BindView(R.id.mLLEmpty) LinearLayout           mLLEmpty;

    /**
     * The adapter owns the rows; new pages are appended at its current item count.
     */
    MeetListAdapter   mAdapter;
    MeetPresenter     mServer;

    /**
     * After an add-user click this holds an Object[] of {uid String, position Integer}; onDismiss
     * casts it back to that shape.
     */
    private Object mSendInfo;

    private int mScaleDistance = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_list);

        mTVFriendList.setText(getString(R.string.meet));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        preFinish();
    }

    private void preFinish() {
        // overridePendingTransition has to follow finish directly so that the exit slide to the
        // right replaces the default transition.
        finish();
        overridePendingTransition(R.anim.hold, R.anim.out_to_right);
    }

    @Override
    protected void init() {
        // The swipe gesture is disabled while refreshing is switched on, so the spinner runs only
        // until the first page answers.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setRefreshing(true);
        mRefreshLayout.setColorSchemeResources(R.color.chat_room_main_bac);
        mServer = new MeetPresenter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRVMeetList.setLayoutManager(manager);
        mAdapter = new MeetListAdapter(this);
        mAdapter.setmClicker(this);
        mRVMeetList.setAdapter(mAdapter);
        // The first page is requested before the Refresh listeners are attached, so later pages
        // come only from onLoadMore.
        mServer.getMeetList();

        // The header and the footer use the same layout; only the footer shows its loading text.
        mRefresh.setHeaderView(createFooterView(false));
        mRefresh.setFooterView(createFooterView(true));
        mRefresh.setOnPullRefreshListener(refreshNew());
        mRefresh.setOnPushLoadMoreListener(loadMore());

        mTVEmpty.setText(getString(R.string.meet_empty));

        registerEvent();
    }

    /**
     * Paid or free actions on a row come back as PayEvents: a letter opens the compose screen,
     * a video call the waiting screen, or the store when the coins are short.
     */
    public void registerEvent() {
        // The subscription lasts until DESTROY and delivers on the main thread. Its empty error
        // handler means an error ends it silently, so no later PayEvents are handled.
        RxBus.getDefault().toObserverable(PayEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    PayEvent event = (PayEvent) o;
                    switch (event.event) {
                        case PayEvent.EVENT_PAY_SEND_MAIL:
                            LetterInputActivity.showLetter(this, event.obj);
                            break;
                        case PayEvent.EVENT_PAY_SEND_VIDEO:
                            MeetModel model = (MeetModel) event.obj;
                            // Friends always continue to the call. A non-friend needs enough
                            // balance: with a balance of 5 and a video cost of 10, the account
                            // dialog opens with 3 instead of the waiting screen.
                            if (model.getmIsFriend() != 1
                                    && UserInfoManager.getInstance().getBalance() < AppSetting.getVideoChatConsume()) {
                                AccountDialog.showAccountDialog(getSupportFragmentManager(), 3);
                            } else {
                                // WaitVideoActivity receives from_type 1 and the whole MeetModel
                                // as from_data.
                                startActivity(new Intent(this, WaitVideoActivity.class).putExtra("from_type", 1)
                                        .putExtra("from_data", model));
                                overridePendingTransition(R.anim.promote_in_bottom, R.anim.hold);
                            }
                            break;
                    }
                }, ignored -> {});
    }

    @NonNull private Refresh.OnPushLoadMoreListener loadMore() {
        return new Refresh.OnPushLoadMoreListener() {
            @Override public void onLoadMore() {
                // The footer is closed at once, before the request finishes; new rows appear later
                // through getMeetListSuc.
                mRefresh.setLoadMore(false);
                if (mServer.isLoadEnd()) {
                    // When the presenter reports the end of the list, no request is made and only
                    // a toast is shown.
                    ToastUtils.showToast(getResources().getString(R.string.no_more), MeetListActivity.this);
                } else {
                    mServer.getMeetList();
                }
            }

            @Override public void onPushEnable(boolean enable) {

            }

            @Override public void onPushDistance(int distance) {
            }
        };
    }

    @NonNull private Refresh.OnPullRefreshListener refreshNew() {
        return new Refresh.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down only hides the header again; it neither reloads nor clears the list.
                mRefresh.setRefreshing(false);
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        };
    }

    /**
     * Builds the header when footer is false and the footer when true; the loading text is made
     * visible and set only for the footer.
     */
    private View createFooterView(boolean footer) {
        View view = LayoutInflater.from(mRefresh.getContext()).inflate(R.layout.footer, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv = view.findViewById(R.id.mTVLoading);
        if (footer) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(getResources().getString(R.string.loading_more));
        }
        return view;
    }

    /**
     * Only the back icon is handled; it leaves with the same animation as the system back key.
     */
    @OnClick({R.id.mIVBack})
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.mIVBack:
                    preFinish();
                    break;
            }
        }
    }


    @Override
    public void sendFriendRequestSuc(int pos) {
        // The presenter is told to record the payment, then the adapter marks the row at pos as
        // sent.
        mServer.pay();
        mAdapter.notifyItemSend(pos);
    }

    @Override
    public void sendFriendRequestError(int pos) {

    }

    @Override
    public void getMeetListSuc(final List<MeetModel> models) {
        // Both list callbacks wait for delayPost before touching the UI, and the spinner is
        // checked for null before it is stopped.
        mServer.delayPost().subscribe(o -> {
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            // Rows are inserted at the end, so each successful page adds to those already shown.
            mAdapter.addAll(models, mAdapter.getItemCount());
            setEmpty();
        });
    }

    @Override
    public void getMeetListError() {
        mServer.delayPost().subscribe(o -> {
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            setEmpty();

        });
    }

    private void setEmpty() {
        // The empty panel depends on the total row count, so a failed page after earlier successes
        // keeps the list visible.
        if (mAdapter.getItemCount() == 0) {
            mLLEmpty.setVisibility(View.VISIBLE);
        } else {
            mLLEmpty.setVisibility(View.GONE);
        }
    }


    @Override
    public Context context() {
        return this;
    }

    /**
     * ob must hold a MeetModel at index 0 and an Integer position at index 1; a wrong shape
     * throws, and the catch discards the error, so the click does nothing.
     */
    @Override public void onClickItem(View v, Object... ob) {
        try {
            MeetModel model = (MeetModel) ob[0];
            int pos = (int) ob[1];
            if (v != null) {
                switch (v.getId()) {
                    case R.id.mLLMail:
                        // Each action is gated by Utils.notShortTime with 400 and its own key, so
                        // the three buttons are gated separately.
                        if (Utils.notShortTime(400, "mLLMail")) {
                            // A friend skips payment: the posted PayEvent reaches the subscriber
                            // in registerEvent, which opens the letter screen. A non-friend gets a
                            // type 2 PayDialog priced at the letter cost.
                            if (model.getmIsFriend() == 1) {
                                RxBus.getDefault().post(new PayEvent(PayEvent.EVENT_PAY_SEND_MAIL, model));
                            } else {
                                PayDialog dialog = new PayDialog(this, true);
                                dialog.setData(model);
                                dialog.setType(2,
                                        AppSetting.getLetterSendConsume());
                                dialog.show();
                            }
                        }
                        break;
                    case R.id.mLLVideo:
                        if (Utils.notShortTime(400, "mLLVideo")) {
                            // Same split as mail, but the event leads to the video path, where the
                            // balance check is made again for non-friends.
                            if (model.getmIsFriend() == 1) {
                                RxBus.getDefault().post(new PayEvent(PayEvent.EVENT_PAY_SEND_VIDEO, model));
                            } else {
                                PayDialog dialog = new PayDialog(this, true);
                                dialog.setData(model);
                                dialog.setType(3,
                                        AppSetting.getVideoChatConsume());
                                dialog.show();
                            }
                        }
                        break;
                    case R.id.mTVReport:
                        // Records an event through EventLogUtil, then asks the presenter to report
                        // this user by uid.
                        EventLogUtil.logEvent("\u9047\u5230\u8fc7\u7684\u4eba-\u4e3e\u62a5");
                        mServer.reportFriend(model.getUid());
                        break;
                    case R.id.mLLAddUser:
                        if (Utils.notShortTime(400, "mLLAddUser")) {
                            // The same array is stored in mSendInfo and passed to the dialog, so
                            // onDismiss can read the uid and position without help from the
                            // dialog.
                            Object[] sendInfo = new Object[]{model.getUid(), pos};
                            mSendInfo = sendInfo;
                            PayDialog dialog = new PayDialog(this, true);
                            dialog.setData(sendInfo);
                            dialog.setType(0,
                                    AppSetting.getFriendApplyConsume());
                            dialog.show();
                        }
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs when a dialog reports dismissal to this activity. If AppUtils.isRich(1) passes, the
     * request goes out with the stored uid and position; otherwise only a toast about gold is
     * shown.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        if (AppUtils.isRich(1)) {
            Object[] obj = (Object[]) mSendInfo;
            String uid = (String) obj[0];
            Integer pos = (Integer) obj[1];
            mServer.sendRequest(uid, pos);
        } else {
            ToastUtils.showToast(getResources().getString(R.string.gold_error_toast));
        }
    }
}
