/*
 * Shows a non-cancellable progress dialog while the name given to setName is saved together with
 * the stored gender and age. The request starts in onStart and ends in close, which dismisses the
 * dialog. Only a success answer with user data is stored and reported to the callback; every other
 * outcome shows a network toast.
 */
package com.galbeto.party.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galbeto.party.R;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.EditAPIService;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.http.RetrofitManager;

import rx.Subscription;

/**
 * Progress shown while the new name is saved to the profile; closes itself when the server has
 * answered.
 */
public class EditNameDialog extends DialogFragment {
    private String mName;
    private OnProgressListener mCallback;
    private Subscription mSubscription;

    public void setName(String name) {
        mName = name;
    }

    public void setCallback(OnProgressListener callback) {
        mCallback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // While a request is running, a second one is not started when onStart runs again, for
        // example after the app returns to the foreground.
        if (mSubscription != null) {
            return;
        }
        mSubscription = RetrofitManager.getDefault().create(EditAPIService.class)
                .updateUser(UserInfoManager.getInstance().getCurrentUserAuth(),
                        AppUtils.filterEmoji(mName), AppSetting.getGender(), AppSetting.getAge())
                .compose(RxUtil.<WrapData<UserInfo>>ioThreadAndMainThread())
                .subscribe(data -> {
                    // Success needs both the success code and non-null data; a wrong code or empty
                    // data is handled like a network failure.
                    if (data != null && data.getCode() == Constants.CODE_SUCCESS && data.getData() != null) {
                        AppSetting.putUserInfo(data.getData());
                        if (mCallback != null) {
                            mCallback.onSuccess();
                        }
                    } else {
                        ToastUtils.showToast(getString(R.string.network_fail));
                    }
                    // Reached on both paths, so the dialog always closes once the server answers.
                    close();
                }, e -> {
                    ToastUtils.showToast(getString(R.string.network_fail));
                    close();
                });
    }

    private void close() {
        // Cleared so that a later onStart could send again.
        mSubscription = null;
        dismissAllowingStateLoss();
    }

    public interface OnProgressListener {
        void onSuccess();
    }
}
