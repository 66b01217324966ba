/*
 * Owns a ViewPager built in code and a MatchHistoryPresenter made anew on each attach. The
 * presenter fetches the history and calls back onHistoryNotify, which rebuilds the pager's adapter
 * over mList. Button events from the item pages arrive over RxBus and become presenter calls. The
 * presenter's success and error callbacks show toasts or the account dialog. Detach releases both
 * the presenter and the subscription, which attach sets up.
 */
package com.galbeto.party.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galbeto.party.R;
import com.galbeto.party.adapter.MainMatchHistoryAdapter;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.model.MatchUserModel;
import com.galbeto.party.presenter.MatchHistoryPresenter;
import com.galbeto.party.ui.IMatchHistoryView;
import com.galbeto.party.ui.activity.LetterActivity;
import com.galbeto.party.ui.dialog.AccountDialog;
import com.galbeto.party.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Pages through the people met lately; a page opens the letters with that person, and its
 * like, add friend and report go to the server.
 */
public class MainMatchHistoryView extends FrameLayout implements IMatchHistoryView {
    private final ViewPager mPager;
    /**
     * Holds the models the pager shows; the RxBus filter and the page click both read from it.
     */
    private final List<MatchUserModel> mList = new ArrayList<>();
    private MatchHistoryPresenter mPresenter;
    private Subscription mSubscription;

    public MainMatchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPresenter = new MatchHistoryPresenter(this);
        mPresenter.getMatchHistoryList();
        // observeOn moves delivery to the main thread, the same thread on which onHistoryNotify
        // changes mList.
        mSubscription = RxBus.getDefault().toObserverable(ResultEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            // only the taps on this view's own pages
            if (!mList.contains(event.obj)) {
                return;
            }
            // The cast holds because only objects found in mList get past the check above.
            MatchUserModel user = (MatchUserModel) event.obj;
            switch (event.event) {
                case ResultEvent.EVENT_CODE_USER_GOOD_LIKE:
                    mPresenter.goodLike(user);
                    break;
                case ResultEvent.EVENT_CODE_USER_ADD_FRIEND:
                    mPresenter.addFriend(user.getUid());
                    break;
                case ResultEvent.EVENT_CODE_USER_REPORT:
                    mPresenter.reportUser(user.getUid());
                    break;
            }
        }, throwable -> {
        });
    }

    /**
     * The people met since the last look (a room in between) show when the view opens again.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The null check covers visibility changes that come before the first attach, when no
        // presenter exists yet.
        if (changedView == this && visibility == VISIBLE && mPresenter != null) {
            mPresenter.getMatchHistoryList();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both fields come from onAttachedToWindow, which runs before any detach.
        mPresenter.onDestroy();
        mSubscription.unsubscribe();
    }

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void onHistoryNotify(List<MatchUserModel> list, boolean isLoadMore) {
        // A fresh load replaces the whole list.
        if (!isLoadMore) {
            mList.clear();
            mList.addAll(list);
        } else {
            // A load-more only refreshes people already listed: each one matched by uid is
            // replaced in place and keeps its old timestamp, and new uids are not added. For mList
            // [A at 5] and a page [A' at 9, B], mList becomes [A' at 5].
            for (MatchUserModel user : list) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getUid().equals(user.getUid())) {
                        user.setTimestamp(mList.get(i).getTimestamp());
                        mList.set(i, user);
                    }
                }
            }
        }
        // A new adapter on every notify makes the pager redraw all pages from mList. A page click
        // opens the letters with the person at that position.
        MainMatchHistoryAdapter adapter = new MainMatchHistoryAdapter(mList);
        adapter.setOnItemClickListener(position -> LetterActivity.goActivity(getContext(), mList.get(position)));
        mPager.setAdapter(adapter);
    }

    @Override
    public void onAddFriendSuccess() {
        ToastUtils.showToast(getContext().getString(R.string.sendsuc));
    }

    /**
     * Gets the server's code; CODE_GOLD_COINS_ERROR is a balance too short for the request's price.
     */
    @Override
    public void onAddFriendError(int code) {
        // Other codes show nothing.
        if (code == Constants.CODE_GOLD_COINS_ERROR) {
            // The cast holds only when the view lives in a FragmentActivity.
            AccountDialog.showAccountDialog(((FragmentActivity) getContext()).getSupportFragmentManager(), 1);
        }
    }

    @Override
    public void onGoodLikeFriendSuccess(MatchUserModel module) {
        ToastUtils.showToast(getContext().getString(R.string.praise_send, module.getName()));
    }

    @Override
    public void onGoodLikeFriendError(int code) {
    }
}
