/*
 * Sends friend actions for the current user (toggling reminders, deleting, reporting and notifying
 * a friend) through a service built from the shared Retrofit setup, each request carrying the
 * current user's auth and the friend's uid. Each request is registered through addSubscription so
 * that release or onDestroy cancels it. The returned WrapData code picks a success toast or view
 * callback, a failure toast, or nothing at all. Toast text comes from getContext, so it still
 * resolves after the view has been unbound.
 */
package com.galbeto.party.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galbeto.party.R;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.constant.FriendAPIService;
import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.IPreLeftView;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.RxUtil;
import com.galbeto.party.utils.ToastUtils;
import com.galbeto.party.utils.http.RetrofitManager;
import rx.functions.Action1;


public class PreLeftPresenter extends Presenter<IPreLeftView> {
    /**
     * Created once in the constructor and reused by every request method.
     */
    private FriendAPIService mAPIService ;

    public PreLeftPresenter(@NonNull IPreLeftView view) {
        this.mAPIService = RetrofitManager.getDefault().create(FriendAPIService.class);
        // bindView stores the view and runs the init hook, so the view is set before any request
        // can be made.
        this.bindView(view);
    }
    public void remindState(final FriendModel friendModel, final boolean newRemindState) {
        // The server takes the direction as a string: true sends add, false sends remove.
        String type = newRemindState ? "add" : "remove";
        // The filter drops null responses and any code other than CODE_SUCCESS, so a server-side
        // refusal shows no toast and leaves the model untouched; only a thrown error reaches the
        // failure toast below.
        addSubscription(mAPIService.remindState(UserInfoManager.getInstance().getCurrentUserAuth(),
                friendModel.getUid(), type)
            .compose(RxUtil.<WrapData<Object>>ioThreadAndMainThread())
            .filter(data -> data!= null && data.getCode() == Constants.CODE_SUCCESS)
            .subscribe(new Action1<WrapData<Object>>() {
                @Override
                public void call(WrapData<Object> data) {
                    if(newRemindState){
                        // The model changes locally only after success, 1 for reminded and 0 for
                        // not, so the view receives the already-updated object.
                        friendModel.setRemindState(1);
                        ToastUtils.showToast(getContext().getString(R.string.remind_success),getContext());
                    }else{
                        friendModel.setRemindState(0);
                        ToastUtils.showToast(getContext().getString(R.string.unremind_success),getContext());
                    }
                    // onDestroy nulls the view; the toast above still shows through the
                    // application context fallback.
                    if(view!=null){
                        view.remindSucc(friendModel);
                    }
                }
            },new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if(newRemindState){
                        ToastUtils.showToast(getContext().getString(R.string.remind_fail),getContext());
                    }else{
                        ToastUtils.showToast(getContext().getString(R.string.unremind_fail),getContext());
                    }
                }
            }));
    }

    public void removeFriend(final FriendModel friendModel) {
        // As with reminders, only a CODE_SUCCESS response reaches deleteSucc; other codes and
        // errors leave the view unchanged with no message.
        addSubscription(mAPIService.deleteFriend(UserInfoManager.getInstance().getCurrentUserAuth(),
                friendModel.getUid())
                .compose(RxUtil.<WrapData<Object>>ioThreadAndMainThread())
                .filter(data -> data!= null && data.getCode() == Constants.CODE_SUCCESS)
                .subscribe(new Action1<WrapData<Object>>() {
                    @Override
                    public void call(WrapData<Object> stringWrapData) {
                        if(view!=null){
                            view.deleteSucc(friendModel);
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // failures are ignored
                    }
                }));
    }

    public void reportFriend(final FriendModel friendModel) {
        // The third argument is the fixed value 1. Only null responses are filtered here, so every
        // code reaches the switch below.
        addSubscription(mAPIService.reportFriend(UserInfoManager.getInstance().getCurrentUserAuth(),
                friendModel.getUid(),1)
                .compose(RxUtil.<WrapData<Object>>ioThreadAndMainThread())
                .filter(data -> data!= null)
                .subscribe(new Action1<WrapData<Object>>() {
                    @Override
                    public void call(WrapData<Object> dataWrapData) {
                        switch (dataWrapData.getCode()){
                            case Constants.CODE_SUCCESS:
                                ToastUtils.showToast(getContext().getString(R.string.report_succ),getContext());
                                break;
                            case Constants.CODE_FAIL_MSG:
                                // Because the break sits inside the if, a CODE_FAIL_MSG with an
                                // empty message falls through to default and shows the generic
                                // report_fail text.
                                if(!TextUtils.isEmpty(dataWrapData.getMessage())){
                                    ToastUtils.showToast(String.valueOf(dataWrapData.getMessage()),getContext());
                                    break;
                                }
                            default:
                                ToastUtils.showToast(getContext().getString(R.string.report_fail),getContext());
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable thr) {
                        // Errors share the generic failure text with unknown codes.
                        ToastUtils.showToast(getContext().getString(R.string.report_fail),getContext());
                    }
                }));
    }

    public void notifyFriend(final FriendModel friendModel) {
        // Unlike reportFriend, only success or a non-empty server message is shown; other codes
        // and errors give no feedback.
        addSubscription(mAPIService.notifyFriend(UserInfoManager.getInstance().getCurrentUserAuth(),
                friendModel.getUid())
                .compose(RxUtil.<WrapData<Object>>ioThreadAndMainThread())
                .filter(data -> data!= null)
                .subscribe(new Action1<WrapData<Object>>() {
                    @Override
                    public void call(WrapData<Object> dataWrapData) {
                        switch (dataWrapData.getCode()){
                            case Constants.CODE_SUCCESS:
                                ToastUtils.showToast(getContext().getString(R.string.notify_success),getContext());
                                break;
                            case Constants.CODE_FAIL_MSG:
                                if(!TextUtils.isEmpty(dataWrapData.getMessage())){
                                    ToastUtils.showToast(String.valueOf(dataWrapData.getMessage()),getContext());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable thr) {
                        // failures are ignored
                    }
                }));
    }
}
