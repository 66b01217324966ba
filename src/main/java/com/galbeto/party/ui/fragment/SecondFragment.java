/*
 * Collects the user's age on the second onboarding page. The age label mirrors the wheel: initData
 * copies the wheel's current value, and a listener updates the label on every change. A tap on the
 * age row shows the wheel's container, and done or the background hides it. Next stores the
 * wheel's value in AppSetting and posts the next-page ResultEvent.
 */
package com.galbeto.party.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.galbeto.party.R;
import com.galbeto.party.base.BaseFragment;
import com.galbeto.party.event.ResultEvent;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.widget.WheelView;

/**
 * Onboarding page 1: the age, picked on the wheel. Next saves it and moves the pager on.
 */
public class SecondFragment extends BaseFragment {

    @BindView(R.id.second_describe)
    TextView mDescribe;
    @BindView(R.id.second_age)
    TextView mAge;
    @BindView(R.id.second_next)
    Button mNext;
    @BindView(R.id.second_title)
    View mTitle;
    @BindView(R.id.second_iam)
    View mIm;
    @BindView(R.id.second_yearold)
    View mYearOld;
    /**
     * The wheel holds the age itself; mAge only displays it.
     */
    @BindView(R.id.second_view)
    WheelView mNumberView;
    @BindView(R.id.second_wheel_root)
    View mWheelRoot;
    @BindView(R.id.second_age_root)
    View mInputRoot;

    @Override
    protected View init(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second, container, false);
    }

    @Override
    protected void initData() {
        // Shows the starting value at once, since the listener fires only on later changes.
        mAge.setText(String.valueOf(mNumberView.getValue()));
        // The new value is written as plain text: turning to 25 shows "25".
        mNumberView.setOnValueChangedListener((picker, oldVal, newVal) -> mAge.setText(String.valueOf(newVal)));
    }

    @Override
    protected void lazyLoad() {
    }

    @OnClick({R.id.second_next, R.id.second_age_root, R.id.second_done, R.id.second_root})
    @Optional
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.second_age_root:
                // Only visibility changes, so the wheel keeps its value while hidden.
                mWheelRoot.setVisibility(View.VISIBLE);
                break;
            case R.id.second_done:
            case R.id.second_root:
                mWheelRoot.setVisibility(View.GONE);
                break;
            case R.id.second_next:
                // Reads the wheel, not the label, so the stored age is the picked value even when
                // the wheel is hidden.
                AppSetting.putAge(mNumberView.getValue());
                RxBus.getDefault().post(new ResultEvent(ResultEvent.EVENT_CODE_NEXT));
                break;
        }
    }
}
