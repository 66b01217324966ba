/*
 * Full-screen coin shop dialog. onViewCreated shows the cached balance and the avatar, then
 * creates ConsumePresenter, which answers the product query with querySuccess, queryError or
 * noSupportApply. Tapping a product shows the spinner and calls buyGoods, and the presenter hands
 * back a PendingIntent through buyCallback. The purchase screen's result returns to
 * onActivityResult, a completed purchase goes to consumeGoods, and the new balance arrives through
 * consumeSuccess. The SwipeRefreshLayout serves only as the busy indicator for all of these steps.
 */
package com.galbeto.party.ui.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galbeto.party.R;
import com.galbeto.party.adapter.GoodsAdapter;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.pay.GoodsModel;
import com.galbeto.party.presenter.ConsumePresenter;
import com.galbeto.party.ui.IConsumeView;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AvatarUtil;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.ToastUtils;

import java.util.List;

/**
 * Coin shop. Lists the products through ConsumePresenter; a tap starts the store purchase, whose
 * result is handed back to the presenter to be checked and credited.
 */
public class AccountDialog extends DialogFragment implements IConsumeView {
    private static final String TAG = "AccountDialogTag";
    /**
     * Request code that links the purchase screen launched in buyCallback to its result in
     * onActivityResult.
     */
    private static final int REQUEST_BUY = 1001;

    RecyclerView mRecycler;
    View mGoogleView;
    View mErrorView;
    SwipeRefreshLayout mRefreshLayout;
    TextView mConsumeDiamond;
    ImageView mAvatar;

    private Unbinder mUnbinder;
    private ConsumePresenter mPresenter;
    private GoodsAdapter mAdapter;
    /**
     * Set by showAccountDialog before show, so it is in place before any dismiss can happen.
     */
    private DialogInterface.OnDismissListener mDismissListener;

    public static void showAccountDialog(FragmentManager manager, int type) {
        showAccountDialog(manager, null, type);
    }

    /**
     * type only says where the shop was opened from; listener hears when the shop closes.
     */
    public static void showAccountDialog(FragmentManager manager, DialogInterface.OnDismissListener listener, int type) {
        // Only one shop at a time: if a fragment with this tag is already attached, a second call
        // does nothing and its listener is not stored.
        if (manager.findFragmentByTag(TAG) != null) {
            return;
        }
        AccountDialog dialog = new AccountDialog();
        dialog.mDismissListener = listener;
        try {
            // show can throw, for example after the activity's state is saved; in that case the
            // open event is not logged either.
            dialog.show(manager, TAG);
            EventLogUtil.logEvent("账户-打开", "source", String.valueOf(type));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background, so only the layout's own shape shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_account, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size is set in onStart, once the dialog's window is up, so the dialog fills the
        // screen.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Pull gestures are off; the layout only shows the spinner through showProgress and
        // hideProgress.
        mRefreshLayout.setEnabled(false);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new GoodsAdapter(null);
        mAdapter.addOnClickListener(item -> {
            showProgress();
            mPresenter.buyGoods(item);
        });
        mRecycler.setAdapter(mAdapter);
        // The cached balance appears at once; the presenter can report a newer one later through
        // balanceResult.
        balanceResult(UserInfoManager.getInstance().getBalance());
        UserInfo user = UserInfoManager.getInstance().getCurrentUserInfo();
        if (user != null) {
            AvatarUtil.loadAvatar(getContext(), user.getAvatar(), user.getGender() == 1, mAvatar);
        }
        // Created after the adapter and views are set up, because callbacks such as querySuccess
        // write to them.
        mPresenter = new ConsumePresenter(this);
        mPresenter.postMatchHistory();
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.consume_error_refresh:
                mErrorView.setVisibility(View.GONE);
                // The error view is hidden before asking again; queryError shows it again if the
                // request fails.
                mPresenter.refreshInit();
                break;
            case R.id.consume_return:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_BUY) {
            return;
        }
        // A purchase counts only with RESULT_OK, a response code of 0 (a missing code also reads
        // as 0) and purchase data present. The signature is passed on as given, even when it is
        // null.
        if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", 0) == 0
                && data.getStringExtra("INAPP_PURCHASE_DATA") != null) {
            mPresenter.consumeGoods(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
        } else {
            // Every other outcome, including the user backing out, clears the spinner that the
            // product tap started.
            hideProgress();
            ToastUtils.showToast(getString(R.string.consume_cancel));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released first, while the views are still bound.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public Context context() {
        return getActivity();
    }

    @Override
    public void balanceResult(int coins) {
        // queryList reports the balance from its worker thread.
        Activity activity = getActivity();
        // With no activity the dialog is detached, and the update is dropped.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // Checked again inside the runnable, which may run after the view has gone.
                if (mConsumeDiamond != null) {
                    mConsumeDiamond.setText(String.valueOf(coins));
                }
            });
        }
    }

    @Override
    public void querySuccess(List<GoodsModel> skuList) {
        hideProgress();
        mErrorView.setVisibility(View.GONE);
        mAdapter.update(skuList);
    }

    @Override
    public void buyCallback(PendingIntent pendingIntent) {
        try {
            // Launched from the fragment, so the result comes back to this fragment's
            // onActivityResult with REQUEST_BUY. Any failure to launch is handled as a failed buy.
            startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_BUY, new Intent(), 0, 0, 0, null);
        } catch (Exception e) {
            buyError();
        }
    }

    @Override
    public void buyError() {
        hideProgress();
        ToastUtils.showToast(getString(R.string.consume_error));
    }

    @Override
    public void consumeSuccess(int position) {
        // The value passed in is shown as the new coin balance.
        balanceResult(position);
    }

    @Override
    public void queryError() {
        hideProgress();
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void noSupportApply() {
        hideProgress();
        // Stops the spinner and reveals mGoogleView; nothing here hides it again.
        mGoogleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showProgress() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void showRefresh() {
        showProgress();
    }
}
