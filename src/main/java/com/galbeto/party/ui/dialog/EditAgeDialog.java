/*
 * Non-cancellable dialog that reads the chosen age from the wheel and sends a profile update with
 * the saved name (emoji filtered out) and the saved gender. The dialog closes as soon as the
 * request is sent; a successful answer is stored through AppSetting.putUserInfo.
 */
package com.galbeto.party.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galbeto.party.R;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.EditAPIService;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.http.RetrofitManager;
import com.galbeto.party.widget.WheelViewAge;

/**
 * Asks a new user for the age on the wheel and saves it to the profile.
 */
public class EditAgeDialog extends DialogFragment {
    Unbinder unbinder;

    WheelViewAge mNumberView;
    View mWheelRoot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setWindowAnimations(R.style.permission_dialog_style);
        View mView = inflater.inflate(R.layout.dialog_edit_age, container, false);
        unbinder = ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The back key and outside taps do not close it; onClick does.
        setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    void onClick() {
        int age = mNumberView.getValue();
        // Name and gender come from AppSetting, so the update keeps them and changes only the age.
        RetrofitManager.getDefault().create(EditAPIService.class)
                .updateUser(UserInfoManager.getInstance().getCurrentUserAuth(),
                        AppUtils.filterEmoji(AppSetting.getName()), AppSetting.getGender(), age)
                .compose(RxUtil.<WrapData<UserInfo>>ioThreadAndMainThread())
                .subscribe(data -> {
                    // Only a success code with user data is stored; any other answer is dropped.
                    // The empty error handler swallows failures and stops RxJava from throwing on
                    // an unhandled error.
                    if (data != null && data.getCode() == Constants.CODE_SUCCESS && data.getData() != null) {
                        AppSetting.putUserInfo(data.getData());
                    }
                }, e -> {
                });
        // This runs right after subscribing, so the dialog is gone before the answer arrives and
        // the user sees neither success nor failure.
        dismissAllowingStateLoss();
    }
}
