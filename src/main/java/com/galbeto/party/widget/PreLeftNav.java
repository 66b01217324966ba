/*
 * The friend list comes from FriendManager and is redrawn by refresh. refresh runs on each attach
 * and whenever RxBus brings a refresh or friend-change event. New or sent letters go to the
 * adapter instead. Long presses reach onLongClick through the adapter, and the chosen action goes
 * to PreLeftPresenter, which answers through the IPreLeftView callbacks. Detach stops the bus
 * subscription and releases the presenter.
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galbeto.party.R;
import com.galbeto.party.adapter.FriendAdapter;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.letter.LetterListModel;
import com.galbeto.party.presenter.PreLeftPresenter;
import com.galbeto.party.ui.IPreLeftView;
import com.galbeto.party.ui.activity.MainActivity;
import com.galbeto.party.ui.activity.RequestListActivity;
import com.galbeto.party.ui.manager.FriendManager;
import com.galbeto.party.utils.AppSetting;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Left drawer: the friend list, kept in step with FriendManager, and the count of friend requests
 * waiting, which opens the request list. A friend row held down offers the friend actions.
 */
public class PreLeftNav extends FrameLayout implements IPreLeftView, IMultiplyClickListener {
    PreRecyclerView mRecyclerView;
    View mEmpty;
    ProgressBar mProgress;
    View top_bar;
    TextView empty_tips;
    View btn_new_friend;
    TextView tv_top_count;

    private final FriendAdapter mAdapter = new FriendAdapter();
    /**
     * Created with the field initializers, before the constructor body runs, and kept for the
     * view's whole life.
     */
    private final PreLeftPresenter mPresenter = new PreLeftPresenter(this);
    private Subscription mSubscription;

    public PreLeftNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_pre_left_nav, this);
        // Binding must follow inflate, since the bound views exist only once the layout is in this
        // frame.
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        // The adapter calls onLongClick below when a row is held down.
        mAdapter.setOnMultiplyClickListener(this);
        btn_new_friend.setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), RequestListActivity.class)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshing before subscribing shows the current list even if no event comes.
        refresh();
        mSubscription = RxBus.getDefault().toObserverable(ResultEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            switch (event.event) {
                case ResultEvent.EVENT_CODE_REFRESH:
                case ResultEvent.EVENT_CODE_FRIEND_UPDATE_LIST:
                case ResultEvent.EVENT_CODE_FRIEND_UPDATE_FRIEND:
                case ResultEvent.EVENT_CODE_FRIEND_ADD:
                case ResultEvent.EVENT_CODE_FRIEND_REMOVE:
                    refresh();
                    break;
                case ResultEvent.EVENT_CODE_LETTER_NEW:
                case ResultEvent.EVENT_CODE_SEND_LETTER:
                    // Letter events carry a LetterListModel in obj, which the adapter takes
                    // without a full refresh.
                    mAdapter.newMessage((LetterListModel) event.obj);
                    break;
            }
        }, throwable -> {
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mPresenter.release();
    }

    @Override
    public void onLongClick(FriendModel friend) {
        Context context = getContext();
        // The array order is the order of the switch cases below: 0 follow, 1 remind toggle, 2
        // delete, 3 report, and the fifth, notice, falls to default. The second label reads
        // remindState, and a state of 1 offers turning reminders off.
        String[] actions = {context.getString(R.string.friend_follow),
                context.getString(friend.getRemindState() == 1 ? R.string.friend_unremind : R.string.friend_remind),
                context.getString(R.string.friend_delete), context.getString(R.string.friend_report),
                context.getString(R.string.friend_notice)};
        new AlertDialog.Builder(context).setTitle(friend.getName()).setItems(actions, (dialog, which) -> {
            switch (which) {
                // Following needs the host to be MainActivity for this cast to hold.
                case 0:
                    ((MainActivity) context).followRoom(friend);
                    break;
                case 1:
                    // A state of 1 sends false and any other state sends true, which matches the
                    // label the menu showed.
                    mPresenter.remindState(friend, friend.getRemindState() != 1);
                    break;
                case 2:
                    mPresenter.removeFriend(friend);
                    break;
                case 3:
                    mPresenter.reportFriend(friend);
                    break;
                default:
                    mPresenter.notifyFriend(friend);
                    break;
            }
        }).show();
    }

    @Override
    public void remindSucc(FriendModel module) {
        // the row shows no reminder; the next menu reads it from the model
    }

    @Override
    public void deleteSucc(FriendModel module) {
        // the list follows FriendManager's remove event
        FriendManager.getInstance().removeFriend(module);
    }

    @Override
    public Context context() {
        return getContext();
    }

    /**
     * Shows the friends FriendManager holds now and the number of requests waiting.
     */
    public void refresh() {
        // A null list means FriendManager has nothing loaded yet, so the spinner stays and the
        // empty view stays hidden. With a list, the empty view shows only when the adapter reports
        // an empty state.
        List<FriendModel> friends = FriendManager.getInstance().getFriendList();
        if (friends != null) {
            mProgress.setVisibility(View.GONE);
            mAdapter.updateFriend(friends);
        }
        mEmpty.setVisibility(mAdapter.isEmptyState() && friends != null ? View.VISIBLE : View.GONE);
        // The request count comes from AppSetting: 0 hides the badge, and 3 shows "3".
        int requests = AppSetting.getRequestNum();
        tv_top_count.setText(String.valueOf(requests));
        tv_top_count.setVisibility(requests > 0 ? View.VISIBLE : View.GONE);
    }
}
