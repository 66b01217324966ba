/*
 * Full-screen gift picker. onViewCreated shows the cached balance and the count, shows the
 * expression row if asked, then creates GiftPresenter and requests the gift list; onSuccess,
 * onEmpty or onError ends the load. The list is split into pages of eight GiftFragments, and the
 * count comes from a drop-down of fixed values. send looks up the gift whose id AppSetting holds
 * as chosen, checks its cost against the balance, and either calls onSend or opens the coin shop.
 * The dialog does not close itself after onSend.
 */
package com.galbeto.party.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galbeto.party.R;
import com.galbeto.party.adapter.CountAdapter;
import com.galbeto.party.adapter.holder.ExpressionAdapter;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.presenter.GiftPresenter;
import com.galbeto.party.ui.IGiftView;
import com.galbeto.party.ui.fragment.GiftFragment;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gift picker: pages of gifts from GiftPresenter, a count, and (in rooms) the expression row.
 * The chosen gift id and count go to the listener; the host sends and closes.
 */
public class GiftDialog extends DialogFragment implements IGiftView {
    private static final String TAG = "GiftDialogTag";
    private static final int PAGE_SIZE = 8;
    /**
     * The only counts the drop-down offers, largest first; the default count of 1 is last.
     */
    private static final List<Integer> COUNTS = Arrays.asList(99, 66, 30, 10, 1);

    TextView mConsumeBalance;
    TextView mTVCount;
    ProgressBar mGiftRefresh;
    ViewPager mViewPager;
    View mGiftEmpty;
    View mGiftError;
    RelativeLayout mGiftNumber;
    RelativeLayout mRoodViewGift;
    RelativeLayout mRLChatTop;
    ImageView mIVCount;
    RecyclerView mRVExpression;

    private Unbinder mUnbinder;
    private GiftPresenter mPresenter;
    /**
     * Returned by context() for the presenter, instead of the fragment's own context.
     */
    private Context mContext;
    private IDialogListener2 mListener;
    /**
     * Set only by the four-argument showGiftDialog; it controls whether the expression row shows.
     */
    private boolean mExpression;
    private List<GiftModel> mGifts;
    private int mCount = 1;
    /**
     * Kept so the item click can close the popup and onDestroyView can dismiss one that is still
     * open.
     */
    private PopupWindow mCountPopup;

    public static GiftDialog showGiftDialog(Context context, FragmentManager manager, IDialogListener2 listener) {
        return showGiftDialog(context, manager, listener, false);
    }

    public static GiftDialog showGiftDialog(Context context, FragmentManager manager, IDialogListener2 listener, boolean expression) {
        GiftDialog dialog = new GiftDialog();
        dialog.mContext = context;
        dialog.mListener = listener;
        dialog.mExpression = expression;
        try {
            dialog.show(manager, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even if show threw, in which case the dialog is not on screen.
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_gift, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mRLChatTop.setVisibility(mExpression ? View.VISIBLE : View.GONE);
        if (mExpression) {
            mRVExpression.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // With expressions on, mListener must be set, because this lambda calls it without a
            // check.
            mRVExpression.setAdapter(new ExpressionAdapter(type -> mListener.onExpressionOnClick(type)));
        }
        mConsumeBalance.setText(String.valueOf(UserInfoManager.getInstance().getBalance()));
        mTVCount.setText(String.valueOf(mCount));
        mPresenter = new GiftPresenter(this);
        requestGifts();
    }

    private void requestGifts() {
        // The error and empty views are cleared before the spinner shows, so a retry shows only
        // the spinner.
        resetView();
        mGiftRefresh.setVisibility(View.VISIBLE);
        mPresenter.requestData();
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.mGiftError:
                requestGifts();
                break;
            case R.id.mGiftNumber:
                showCount();
                break;
            case R.id.mRoodViewGift:
                dismissAllowingStateLoss();
                break;
            case R.id.mGiftSend:
                send();
                break;
            case R.id.mGiftAccount:
                // 9 is the source type passed to the coin shop for its event log.
                AccountDialog.showAccountDialog(getFragmentManager(), 9);
                break;
        }
    }

    private void send() {
        // The chosen id comes from AppSetting, not from this dialog.
        int gid = AppSetting.getGiftChooseID();
        // Nothing happens before the list has loaded or when no listener is set.
        if (mGifts == null || mListener == null) {
            return;
        }
        for (GiftModel gift : mGifts) {
            if (gift.getGid() == gid) {
                // Cost is gold times count: a 10-gold gift sent 30 times needs 300, so a balance
                // of 250 shows the toast and opens the coin shop instead of sending.
                if (gift.getGold() * mCount > UserInfoManager.getInstance().getBalance()) {
                    ToastUtils.showToast(getString(R.string.gold_error_toast));
                    AccountDialog.showAccountDialog(getFragmentManager(), 9);
                } else {
                    mListener.onSend(gid, mCount);
                }
                // Stops at the first matching id; if no gift matches, the tap does nothing.
                return;
            }
        }
    }

    private void showCount() {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        CountAdapter adapter = new CountAdapter(getContext());
        adapter.setmClicker((view, msgs) -> {
            mCount = (Integer) msgs[0];
            mTVCount.setText(String.valueOf(mCount));
            mCountPopup.dismiss();
        });
        adapter.addAll(COUNTS, 0);
        // Marks the current count; for the default of 1 that is index 4.
        adapter.setSelect(COUNTS.indexOf(mCount));
        list.setAdapter(adapter);
        // The popup is as wide as the count button and focusable, so a tap outside closes it.
        mCountPopup = new PopupWindow(list, mGiftNumber.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCountPopup.setBackgroundDrawable(new ColorDrawable(0));
        // mIVCount is selected while the popup is open and cleared however the popup closes.
        mCountPopup.setOnDismissListener(() -> mIVCount.setSelected(false));
        mIVCount.setSelected(true);
        mCountPopup.showAsDropDown(mGiftNumber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCountPopup != null) {
            mCountPopup.dismiss();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public Context context() {
        return mContext;
    }

    @Override
    public void onError() {
        hideLoading();
        mGiftError.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEmpty() {
        hideLoading();
        mGiftEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(List<GiftModel> list) {
        hideLoading();
        // Kept for send, which looks up the chosen gift's price here.
        mGifts = list;
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page p covers items p*8 up to (p+1)*8, cut off at the list's end: with 17 gifts
                // there are 3 pages, and the last one holds only item 16.
                int end = Math.min(list.size(), (position + 1) * PAGE_SIZE);
                // Each page gets its own copy of the slice, because subList is only a view onto
                // the list.
                return GiftFragment.newInstance(new ArrayList<>(list.subList(position * PAGE_SIZE, end)));
            }

            @Override
            public int getCount() {
                // Ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages, and 16 gifts give
                // exactly 2.
                return (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            }
        });
    }

    @Override
    public void resetView() {
        mGiftEmpty.setVisibility(View.GONE);
        mGiftError.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        mGiftRefresh.setVisibility(View.GONE);
    }

    /**
     * onExpressionOnClick has a default so that a host without expressions can pass a lambda.
     */
    public interface IDialogListener2 {
        void onSend(int id, int num);

        default void onExpressionOnClick(int type) {
        }
    }
}
