package com.galbeto.party.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galbeto.party.adapter.MainMatchHistoryAdapter;
import com.galbeto.party.model.MatchUserModel;
import com.galbeto.party.presenter.MatchHistoryPresenter;
import com.galbeto.party.ui.IMatchHistoryView;
import com.galbeto.party.ui.activity.LetterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the people met lately; a page opens the letters with that person.
 */
public class MainMatchHistoryView extends FrameLayout implements IMatchHistoryView {
    private final ViewPager mPager;
    private final List<MatchUserModel> mList = new ArrayList<>();
    private MatchHistoryPresenter mPresenter;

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
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPresenter.onDestroy();
    }

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void onHistoryNotify(List<MatchUserModel> list, boolean isLoadMore) {
        if (!isLoadMore) {
            mList.clear();
            mList.addAll(list);
        } else {
            for (MatchUserModel user : list) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getUid().equals(user.getUid())) {
                        user.setTimestamp(mList.get(i).getTimestamp());
                        mList.set(i, user);
                    }
                }
            }
        }
        MainMatchHistoryAdapter adapter = new MainMatchHistoryAdapter(mList);
        adapter.setOnItemClickListener(position -> LetterActivity.goActivity(getContext(), mList.get(position)));
        mPager.setAdapter(adapter);
    }

    @Override
    public void onAddFriendSuccess() {
    }

    @Override
    public void onAddFriendError(int position) {
    }

    @Override
    public void onGoodLikeFriendSuccess(MatchUserModel module) {
    }

    @Override
    public void onGoodLikeFriendError(int position) {
    }
}
